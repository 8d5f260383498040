/*
 * Fetches a snapshot for each of six camera channels (four numbered ones, ADAS and DSM) over HTTP,
 * shows it and saves it as a JPEG, then uploads saved files one at a time and collects the URLs
 * that come back. Control runs from a fetch button to loadingCameraChannelPictureFiles, whose
 * reply handler enables that channel's upload button. The upload button goes through
 * uploadChannelPictureFiles to a background task, and uploadAliOssFileListener records each
 * returned URL. The shared fields mChannelIdUpload, uploadPicUrlList and the one loading dialog
 * tie these steps together. A final button hands the collected URLs to the next screen.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpSetting;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.task.UploadAliOssFileTask;
import com.ad.adas.adasaid.utils.NewWorkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles every button, dispatching by view id, so each new button needs both a
 * listener call in init and a case there.
 */
public class Activity_CheckCamera extends Activity implements View.OnClickListener {

    private static final String TAG = "CheckCamera";

    private Context mContext;
    private LoadingDialog dialog;
    /**
     * Channel of the most recent fetch click; the reply handler files the image under the
     * channelId the server returns, not under this field.
     */
    private int mChannelId = 0;
    /**
     * Channel of the most recent upload click; the listener reads it when an upload finishes to
     * pick which buttons to disable, so onClick sets it before queuing the task.
     */
    private int mChannelIdUpload = 0;

    private ImageView channel_picture;
    private Button btn_check_install_camera_picture1;
    private Button btn_check_install_camera_picture2;
    private Button btn_check_install_camera_picture3;
    private Button btn_check_install_camera_picture4;

    private Button btn_check_install_camera_picture_adas;
    private Button btn_check_install_camera_picture_dsm;

    private Button btn_check_install_camera_picture1_upload;
    private Button btn_check_install_camera_picture2_upload;
    private Button btn_check_install_camera_picture3_upload;
    private Button btn_check_install_camera_picture4_upload;
    private Button btn_check_install_camera_picture_adas_upload;
    private Button btn_check_install_camera_picture_dsm_upload;

    private Button btn_picture_upload_server;
    private TextView show_channel;

    /**
     * Channel codes go out as the request's channelId, act as switch keys and form the file name;
     * the numbered channels are 0 to 3, matching the code list at the reply handler.
     */
    private final int CHANNEL_1 = 0;
    private final int CHANNEL_2 = 1;
    private final int CHANNEL_3 = 2;
    private final int CHANNEL_4 = 3;

    private final int CHANNEL_ADAS = 11;
    private final int CHANNEL_DSM = 12;

    /**
     * Built once when the activity is constructed, from whatever path NewWorkUtil.getSDPath()
     * returns at that moment.
     */
    private final String ROOTPATH = NewWorkUtil.getSDPath()+"/AiDriving/picture";

    /**
     * A single worker thread, so queued uploads run one after another in click order.
     */
    private ExecutorService exTask = Executors.newSingleThreadExecutor();
    /**
     * URLs from successful uploads, in order of completion; this list becomes the extra passed to
     * the next screen.
     */
    private ArrayList<String> uploadPicUrlList = null;
    /**
     * findView must run before init, because init wires listeners on the fields findView fills.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_install_camera);

        mContext = this;
        findView();
        init();
    }

    /**
     * Each cast assumes the layout defines that id as the given widget type; a missing id leaves
     * the field null and init then fails.
     */
    private void findView(){
        channel_picture = (ImageView)findViewById(R.id.channel_picture);

        btn_check_install_camera_picture1 = (Button)findViewById(R.id.btn_check_install_camera_picture1);
        btn_check_install_camera_picture2 = (Button)findViewById(R.id.btn_check_install_camera_picture2);
        btn_check_install_camera_picture3 = (Button)findViewById(R.id.btn_check_install_camera_picture3);
        btn_check_install_camera_picture4 = (Button)findViewById(R.id.btn_check_install_camera_picture4);
        btn_check_install_camera_picture_adas = (Button)findViewById(R.id.btn_check_install_camera_picture_adas);
        btn_check_install_camera_picture_dsm = (Button)findViewById(R.id.btn_check_install_camera_picture_dsm);


        btn_check_install_camera_picture1_upload = (Button)findViewById(R.id.btn_check_install_camera_picture1_upload);
        btn_check_install_camera_picture2_upload = (Button)findViewById(R.id.btn_check_install_camera_picture2_upload);
        btn_check_install_camera_picture3_upload = (Button)findViewById(R.id.btn_check_install_camera_picture3_upload);
        btn_check_install_camera_picture4_upload = (Button)findViewById(R.id.btn_check_install_camera_picture4_upload);
        btn_check_install_camera_picture_adas_upload= (Button)findViewById(R.id.btn_check_install_camera_picture_adas_upload);
        btn_check_install_camera_picture_dsm_upload = (Button)findViewById(R.id.btn_check_install_camera_picture_dsm_upload);

        btn_picture_upload_server  =(Button)findViewById(R.id.btn_picture_upload_server);

        show_channel = (TextView)findViewById(R.id.show_channel);

    }
    /**
     * Upload buttons start disabled and are enabled per channel only after that channel's image
     * has been fetched and saved in this session.
     */
    private void init(){

        dialog = new LoadingDialog(this);

        findViewById(R.id.re_back).setOnClickListener(this);
        btn_check_install_camera_picture1.setOnClickListener(this);
        btn_check_install_camera_picture2.setOnClickListener(this);
        btn_check_install_camera_picture3.setOnClickListener(this);
        btn_check_install_camera_picture4.setOnClickListener(this);
        btn_check_install_camera_picture_adas.setOnClickListener(this);
        btn_check_install_camera_picture_dsm.setOnClickListener(this);
        btn_check_install_camera_picture1_upload.setOnClickListener(this);
        btn_check_install_camera_picture2_upload.setOnClickListener(this);
        btn_check_install_camera_picture3_upload.setOnClickListener(this);
        btn_check_install_camera_picture4_upload.setOnClickListener(this);
        btn_check_install_camera_picture_adas_upload.setOnClickListener(this);
        btn_check_install_camera_picture_dsm_upload.setOnClickListener(this);

        btn_check_install_camera_picture1_upload.setEnabled(false);
        btn_check_install_camera_picture2_upload.setEnabled(false);
        btn_check_install_camera_picture3_upload.setEnabled(false);
        btn_check_install_camera_picture4_upload.setEnabled(false);
        btn_check_install_camera_picture_adas_upload.setEnabled(false);
        btn_check_install_camera_picture_dsm_upload.setEnabled(false);

        btn_picture_upload_server.setOnClickListener(this);

        show_channel.setText("");
        channel_picture.setImageDrawable(this.getResources().getDrawable(R.drawable.not_photo));
        Log.d(TAG,"Activity_CheckCamera init ----->1");

        // Created here, so the list is empty rather than null once init has run; onClick still
        // checks for null.
        uploadPicUrlList = new ArrayList<String>();
    }
    /**
     * Sends {"channelId": n} to API.URL_GET_P7_INSTALL_CAMERA_PIC and handles the reply in the
     * getRequest(String) override. Labels: 11 shows "ADAS", 12 "DSM", and anything else "CH" plus
     * one, e.g. 3 shows "CH4".
     */
    private void loadingCameraChannelPictureFiles(int channelId){
        if(channelId == CHANNEL_ADAS){
            show_channel.setText("ADAS");
        } else if(channelId == CHANNEL_DSM){
            show_channel.setText("DSM");
        } else {
            show_channel.setText("CH" + (channelId+1));
        }
        // This dialog is dismissed in the string callback below; the Integer callback only defers
        // to the superclass.
        dialog.show();
        Log.d(TAG,"Activity_CheckCamera loading pic ----->1");
        try {
            JSONObject object = new JSONObject();
            object.put("channelId", channelId);
            new HttpSetting(API.URL_GET_P7_INSTALL_CAMERA_PIC) {
                @Override
                protected void getRequest(Integer code) {
                    super.getRequest(code);
                }

                @Override
                protected void getRequest(String str) {
                    super.getRequest(str);
                    Log.d(TAG,"Activity_CheckCamera loading pic ----->2  str :"+str);
                    dialog.dismiss();

                    // An empty or null reply is treated as a lost connection, and the current
                    // picture is left as it was.
                    if (TextUtils.isEmpty(str)){
                        Toast.makeText(Activity_CheckCamera.this, "Network Disconnect Error", Toast.LENGTH_SHORT).show();
                    }else {
                        // Resetting to the placeholder before parsing keeps a previous channel's
                        // picture from staying on screen when this reply carries no usable image.
                        channel_picture.setImageDrawable(Activity_CheckCamera.this.getResources().getDrawable(R.drawable.not_photo));
                        int code = -1;
                        String msg = null;
                        String result = null;
                        try {
                            // The reply's first and last characters are dropped before parsing, so
                            // the JSON object must sit inside one wrapping character on each side;
                            // a 20-character reply is parsed from index 1 to 18. A one-character
                            // reply makes substring throw an exception that the JSONException
                            // catch does not handle.
                            result = str.substring(1,str.length() - 1);
                            JSONObject object = new JSONObject(result);
                            // code starts at -1, so a reply without "code" goes to the else branch
                            // and shows msg, which is null if "msg" is absent too.
                            if (object.has("code")) {
                                code = object.getInt("code");
                            }
                            if (object.has("msg")) {
                                msg = object.getString("msg");
                            }
                            if (0 == code){
                                if (object.has("data")) {
                                    JSONObject data = object.getJSONObject("data");
                                    int channelId = 0;//CameraID   0x00:通道1, 0x01:通道2,0x02:通道3,0x03:通道4,0x0B:ADAS,0x0C:DSM
                                    // This inner channelId hides the method parameter; when the
                                    // reply omits it, the value stays 0 and the image is filed and
                                    // enabled as channel 1.
                                    if(data.has("channelId")){
                                        channelId = data.getInt("channelId");
                                    }
                                    String imgBase64 = null;
                                    if(data.has("imgData")){
                                        imgBase64 = data.getString("imgData");
                                    }
                                    // If there is no image data, or it is no picture, the
                                    // placeholder stays and the upload button state is left
                                    // unchanged.
                                    if(!TextUtils.isEmpty(imgBase64)) {
                                        byte[] bitmapArray;
                                        // URL_SAFE decodes the alphabet that uses '-' and '_'
                                        // where standard Base64 uses '+' and '/'.
                                        bitmapArray = Base64.decode(imgBase64, Base64.URL_SAFE);
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                                        if (bitmap == null)
                                            return;
                                        channel_picture.setImageBitmap(bitmap);
                                        // Both saving here and uploading later build the path
                                        // through getPictureFile, so the upload finds this file
                                        // only when the server echoes the channel that was
                                        // requested.
                                        String picturePath = getPictureFile(channelId);
                                        saveImage(bitmap,picturePath,100);

                                        setUploadButtonEnableState(channelId,true);
                                    }
                                }

                            }else {
                                Toast.makeText(Activity_CheckCamera.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.sendData(object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The dialog shown here is dismissed by uploadAliOssFileListener when the task reports back;
     * the task gets the saved path for the clicked channel, and the file may hold an older picture
     * or be missing if saveImage failed.
     */
    private void uploadChannelPictureFiles(int channelId){
        dialog.show();
        String picturePath = getPictureFile(channelId);
        exTask.execute(new UploadAliOssFileTask(mContext,mHandler,picturePath,0,uploadAliOssFileListener));
    }
    /**
     * A non-empty URL counts as success: it is stored, and both the fetch and upload buttons of
     * mChannelIdUpload are disabled, so each channel is uploaded at most once per visit. A null or
     * empty URL only shows an error. The dialog is dismissed in both cases.
     */
    private UploadAliOssFileTask.OnUploadAliOssFileListener uploadAliOssFileListener =
            new UploadAliOssFileTask.OnUploadAliOssFileListener(){
                @Override
                public void onUploaded(String url) {
                    if(!TextUtils.isEmpty(url)){
                        uploadPicUrlList.add(url);
                        setPitureButtonEnableState(mChannelIdUpload,false);
                        setUploadButtonEnableState(mChannelIdUpload,false);
                        Log.d(TAG,"upload picture ooss url :"+url);
                        Toast.makeText(mContext, "upload oss success", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(mContext, "error ?? upload oss fial", Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
    };

    /**
     * Any existing file is deleted first, then the bitmap is written as JPEG at the given quality
     * (0 to 100; callers here pass 100). Exceptions are printed and not rethrown, so a failed
     * write leaves no file and the caller is not told.
     */
    public static void saveImage(Bitmap bmp, String pathName, int quality) {
        File file = new File(pathName);
        if (file.exists()){
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates the picture folder if it is absent and returns an absolute path such as
     * ROOTPATH/ChannelId_11.jpg for channel 11; the same channel always maps to the same file, so
     * a new fetch overwrites the old picture.
     */
    private String getPictureFile(int channelId){
        String fileName = String.format("ChannelId_%d.jpg",channelId);
        File file = new File(ROOTPATH);
        if (!file.exists()){
            file.mkdirs();
        }
        File saveFile = new File(file,fileName);
        return saveFile.getAbsolutePath();
    }
    /**
     * Codes outside the six channels fall into default and change nothing; the same holds for
     * setUploadButtonEnableState.
     */
    private void setPitureButtonEnableState(int channleId,boolean state){
        switch (channleId){
            case CHANNEL_1:
                btn_check_install_camera_picture1.setEnabled(state);
                break;
            case CHANNEL_2:
                btn_check_install_camera_picture2.setEnabled(state);
                break;
            case CHANNEL_3:
                btn_check_install_camera_picture3.setEnabled(state);
                break;
            case CHANNEL_4:
                btn_check_install_camera_picture4.setEnabled(state);
                break;
            case CHANNEL_ADAS:
                btn_check_install_camera_picture_adas.setEnabled(state);
                break;
            case CHANNEL_DSM:
                btn_check_install_camera_picture_dsm.setEnabled(state);
                break;
            default:
                break;
        }
    }
    private void setUploadButtonEnableState(int channleId,boolean state){
        switch (channleId){
            case CHANNEL_1:
                btn_check_install_camera_picture1_upload.setEnabled(state);
                break;
            case CHANNEL_2:
                btn_check_install_camera_picture2_upload.setEnabled(state);
                break;
            case CHANNEL_3:
                btn_check_install_camera_picture3_upload.setEnabled(state);
                break;
            case CHANNEL_4:
                btn_check_install_camera_picture4_upload.setEnabled(state);
                break;
            case CHANNEL_ADAS:
                btn_check_install_camera_picture_adas_upload.setEnabled(state);
                break;
            case CHANNEL_DSM:
                btn_check_install_camera_picture_dsm_upload.setEnabled(state);
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View v) {
        // Fetch buttons set mChannelId and upload buttons set mChannelIdUpload before calling the
        // matching method; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.btn_check_install_camera_picture1:
                mChannelId = CHANNEL_1;
                loadingCameraChannelPictureFiles(mChannelId);
                break;
            case R.id.btn_check_install_camera_picture1_upload:
                mChannelIdUpload = CHANNEL_1;
                uploadChannelPictureFiles(mChannelIdUpload);
                break;
            case R.id.btn_check_install_camera_picture2:
                mChannelId = CHANNEL_2;
                loadingCameraChannelPictureFiles(mChannelId);
                break;
            case R.id.btn_check_install_camera_picture2_upload:
                mChannelIdUpload = CHANNEL_2;
                uploadChannelPictureFiles(mChannelIdUpload);
                break;
            case R.id.btn_check_install_camera_picture3:
                mChannelId = CHANNEL_3;
                loadingCameraChannelPictureFiles(mChannelId);
                break;
            case R.id.btn_check_install_camera_picture3_upload:
                mChannelIdUpload = CHANNEL_3;
                uploadChannelPictureFiles(mChannelIdUpload);
                break;
            case R.id.btn_check_install_camera_picture4:
                mChannelId= CHANNEL_4;
                loadingCameraChannelPictureFiles(mChannelId);
                break;
            case R.id.btn_check_install_camera_picture4_upload:
                mChannelIdUpload = CHANNEL_4;
                uploadChannelPictureFiles(mChannelIdUpload);
                break;
            case R.id.btn_check_install_camera_picture_adas:
                mChannelId = CHANNEL_ADAS;
                loadingCameraChannelPictureFiles(mChannelId);
                break;
            case R.id.btn_check_install_camera_picture_adas_upload:
                mChannelIdUpload = CHANNEL_ADAS;
                uploadChannelPictureFiles(mChannelIdUpload);
                break;
            case R.id.btn_check_install_camera_picture_dsm:
                mChannelId = CHANNEL_DSM;
                loadingCameraChannelPictureFiles(mChannelId);
                break;
            case R.id.btn_check_install_camera_picture_dsm_upload:
                mChannelIdUpload = CHANNEL_DSM;
                uploadChannelPictureFiles(mChannelIdUpload);
                break;
            case R.id.btn_picture_upload_server:
                Log.d(TAG,"Activity_CheckCamera onClick ----->upload");
                // The next screen opens only after at least one upload has succeeded. It is
                // reached through an implicit intent action, with the URL list under the "UrlData"
                // key.
                if(uploadPicUrlList !=null && uploadPicUrlList.size() > 0) {
                    Intent intent = new Intent();
                    intent.setAction("com.ad.adas.adasaid.ui.CheckParam");
                    intent.putStringArrayListExtra("UrlData", uploadPicUrlList);
                    startActivity(intent);
                }else {
                    Toast.makeText(mContext, "please upload picture", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Field initializers run when the activity is constructed, on the main thread, so this Handler
     * binds to the main looper and is set before any click hands it to an upload task.
     */
    private  Handler mHandler = new Handler();
}
