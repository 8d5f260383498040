/*
 * Runs a two-phase install acceptance screen: it fetches a device's SIM, signal, position and
 * three camera snapshots from the server, then gathers plate, phone and team details from the user
 * and submits everything as one JSON record. The accept button is the single driver, and which
 * branch it takes depends on how many snapshots are held, whether the three text fields are
 * filled, whether a request is in flight and the isStep flag. Fetched snapshots are decoded to
 * local files so ImageLoader and the photo viewer can show them, while their server URLs go into
 * the submission. A successful submit clears the list, the position and the display, so the next
 * accept click starts a new fetch.
 */
package com.ad.adas.adasaid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.retrofitapi.ApiClient;
import com.ad.adas.adasaid.api.retrofitapi.IGpsServiceApi;
import com.ad.adas.adasaid.model.FaceRegInfo;
import com.ad.adas.adasaid.widget.FancyProgress2;
import com.ad.adas.adasaid.widget.MyDialog2;
import com.ad.adas.adasaid.widget.MyTextView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Activity_NewLoadingAcceptance extends AppCompatActivity implements View.OnClickListener {
    private HashMap<String, String> datas=new HashMap<>();
    private ImageView ivFcwDes;
    private ImageView ivDbwDes ;
    private ImageView ivOurDes;
    private View reBack;
    private ImageButton ibLook;
    private Button btnStep;
    private Button btnAcc;
    private TextView tvFcwDes;
    private TextView tvDbwDdes;
    private TextView tvOurDes;
    private FancyProgress2 loadView;
    private IGpsServiceApi apiService;
    private Context mContext;
    private String depId;
    private DisplayImageOptions displayImageOptions;
    private static final int WRITE_PHONE_PLATE=3;
    private static final int UPLOAD_ACC_DATE=4;
    private static final int REQUEST_EQUIPMENT = 0;
    /**
     * Holds the front, face and third camera snapshots in that order; this code only ever leaves
     * it empty or with exactly three entries, which is what the size checks of 0 and 3 rely on.
     */
    private List<FaceRegInfo> faceRegInfoList=new ArrayList<>();
    private MyTextView mtvTeamName;
    private MyTextView mtvPlateNo;
    private MyTextView mtvPhoneNo;
    private MyTextView mtvSignal4G;
    private MyTextView mtvLatitude;
    private MyTextView mtvLongitude;
    private MyTextView mtvICCID;
    private String userId;
    /**
     * Set only by the step button so that its forced click on the accept button opens the edit
     * dialog even though the fields are already filled; the dialog callbacks reset it.
     */
    private boolean isStep = false;

    /**
     * Raw latitude at index 0 and longitude at index 1 from the last fetch, sent unformatted in
     * the submission and zeroed after a successful submit.
     */
    private double[] location=new double[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_new_acceptance);
        Intent intent = getIntent();
        depId = intent.getStringExtra("depId");
        userId = intent.getStringExtra("userId");
        // Both ids go into every submission, so the screen is closed when either extra is missing
        // or empty.
        if (TextUtils.isEmpty(depId) || TextUtils.isEmpty(userId)) {
            finish();
        }
        // Disk and memory caching let the three snapshot files be shown again without decoding
        // them again.
        displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
        apiService = ApiClient.getClient();
        mContext = this;

        initView();

        reBack.setOnClickListener(this);
        btnAcc.setOnClickListener(this);
        btnStep.setOnClickListener(this);
        ibLook.setOnClickListener(this);
        ivFcwDes.setOnClickListener(this);
        ivDbwDes.setOnClickListener(this);
        ivOurDes.setOnClickListener(this);
    }

    private void initView() {
        reBack = findViewById(R.id.tb_back);
        ibLook = (ImageButton) findViewById(R.id.ib_look);
        btnStep = (Button) findViewById(R.id.btn_step);
        btnAcc = (Button) findViewById(R.id.btn_Acc);
        tvFcwDes = (TextView) findViewById(R.id.tv_fcwDes);
        tvDbwDdes = (TextView) findViewById(R.id.tv_dbwDdes);
        tvOurDes = (TextView) findViewById(R.id.tv_ourDes);
        ivFcwDes = (ImageView) findViewById(R.id.iv_fcwDes);
        ivDbwDes = (ImageView) findViewById(R.id.iv_dbwDes);
        ivOurDes =(ImageView) findViewById(R.id.iv_ourDes);
        mtvTeamName = (MyTextView) findViewById(R.id.mtv_teamName);
        mtvPlateNo = (MyTextView) findViewById(R.id.mtv_plateNo);
        mtvPhoneNo = (MyTextView) findViewById(R.id.mtv_phoneNo);
        mtvSignal4G = (MyTextView) findViewById(R.id.mtv_signal4G);
        mtvLatitude = (MyTextView) findViewById(R.id.mtv_Latitude);
        mtvLongitude = (MyTextView) findViewById(R.id.mtv_Longitude);
        mtvICCID = (MyTextView) findViewById(R.id.mtv_ICCID);
        loadView = (FancyProgress2) findViewById(R.id.load_view);
        // The progress view's loading state gates every button branch, so it starts dismissed to
        // leave the first click free to fetch.
        loadView.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_back:
                finish();
                break;
            case R.id.ib_look:
                Intent intent=new Intent(mContext,Activity_Acc_Details.class);
               startActivity(intent);
                break;
            // The step button reopens the edit dialog for details that are already filled, and
            // only when all three snapshots are present and nothing is loading.
            case R.id.btn_step:{
                int size = faceRegInfoList.size();
                String plate = mtvPlateNo.getMyText().trim();
                String num = mtvPhoneNo.getMyText().trim();
                String teamName = mtvTeamName.getMyText().trim();
                boolean isLoading = loadView.getIsLoading();
                if (size == 3 &&
                        !TextUtils.isEmpty(plate) &&
                        !TextUtils.isEmpty(num) &&
                        !TextUtils.isEmpty(teamName) &&
                        !isLoading){
                    isStep = true;
                    btnStep.setVisibility(View.GONE);
                    // Because isStep is now true, the accept handler reaches its dialog branch
                    // before the submit branch, even though every field is filled.
                    btnAcc.performClick();
                }
            }
                break;
            // Branches by state: no snapshots means fetch; three snapshots with empty details, or
            // a step request, means edit dialog; three snapshots with all details filled means
            // submit. Three snapshots with only some fields filled matches no branch, so the click
            // does nothing.
            case R.id.btn_Acc:{
                int size = faceRegInfoList.size();
                String plate = mtvPlateNo.getMyText().trim();
                String num = mtvPhoneNo.getMyText().trim();
                String teamName = mtvTeamName.getMyText().trim();
                boolean isLoading = loadView.getIsLoading();
                //1、判断当前是否是点击下一步
                //2、判断下一步或提交状态
                //3、下一步状态执行编辑状态
                //4、提交状态执行提交到服务器数据
                if (size == 0 && !isLoading){
                    requestDataForEquipment();
                }else if(size == 3 &&
                        TextUtils.isEmpty(plate) &&
                        TextUtils.isEmpty(num) &&
                        TextUtils.isEmpty(teamName) &&
                        !isLoading || isStep){
                    new MyDialog2(mContext, new MyDialog2.OnMyDialogListener() {
                        @Override
                        public void onMyDialog(String plate, String num, String teamName) {
                            if (
                                    !TextUtils.isEmpty(plate) &&
                                            !TextUtils.isEmpty(num) &&
                                            !TextUtils.isEmpty(teamName)
                                    ){
                                btnAcc.setText("提交");
                                mtvPlateNo.setMyText(plate);
                                mtvPhoneNo.setMyText(num);
                                mtvTeamName.setMyText(teamName);
                                btnStep.setVisibility(View.VISIBLE);
                            }
                            if (isStep){
                                isStep = false;
                            }
                        }

                        @Override
                        public void onCancle() {
                            if (isStep){
                                btnAcc.setText("提交");
                                btnStep.setVisibility(View.VISIBLE);
                                isStep = false;
                            }
                        }
                    }).show();
                }else if (size == 3 &&
                        !TextUtils.isEmpty(plate) &&
                        !TextUtils.isEmpty(num) &&
                        !TextUtils.isEmpty(teamName) &&
                        !isLoading){
                    submitAcceptanceResult();
                }
            }
                break;
            // Each snapshot view opens the viewer only if the list holds an entry at its position,
            // so before a fetch these clicks are ignored.
            case R.id.iv_fcwDes:{
                if (faceRegInfoList.size() > 0){
                    ivDesClick(0);
                }
            }
                break;
            case R.id.iv_dbwDes:{
                if (faceRegInfoList.size() > 1){
                    ivDesClick(1);
                }
            }
                break;
            case R.id.iv_ourDes:{
                if (faceRegInfoList.size() > 2){
                    ivDesClick(2);
                }
            }
                break;
        }
    }

    /**
     * Fetches device state with the "getData" call and, when it succeeds and a usable set of
     * snapshots comes back, fills the readouts and the snapshot list and relabels the accept
     * button as the next step.
     */
    private void requestDataForEquipment() {
        loadView.show();
        retrofit2.Call<ResponseBody> call = apiService.loadAcceptance("getData");
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        JSONObject homeObj = new JSONObject(json);
                        // getInt throws when "result" is missing, which lands in the catch below
                        // and shows the exception text.
                        int result = homeObj.getInt("result");
                        // A non-zero result, or a missing "data" object, ends the handler with no
                        // message; the finally block still hides the loader.
                        if (result == 0 && homeObj.has("data")) {
                            JSONObject dataObj = homeObj.getJSONObject("data");
                            //str：iccid，int ：4g信号值，str ：信号值名称，double：纬度，double：经度
                            String iccid = dataObj.optString("iccid");
                            int g4 = dataObj.optInt("4g");
                            String signalName = dataObj.optString("signalName");
                            double latitude = dataObj.optDouble("latitude", 0);
                            double longitude = dataObj.optDouble("longitude", 0);
                            //图片
                            String fcwImage = dataObj.optString("FcwImage");
                            String dbwImage = dataObj.optString("DbwImage");
                            String ourImage = dataObj.optString("OurImage");
                            String deviceModel = dataObj.optString("deviceModel");
                            boolean isCheck3Camera;
                            // A "G6" device is accepted without a third camera image; any other
                            // model needs OurImage non-empty. For example, model "G6" with an
                            // empty OurImage passes, while model "X" with an empty OurImage fails
                            // and shows the failure toast.
                            if ("G6".equals(deviceModel)){
                                isCheck3Camera = false;
                            }else{
                                isCheck3Camera = TextUtils.isEmpty(ourImage);
                            }
                            if (!TextUtils.isEmpty(fcwImage) &&
                                    !TextUtils.isEmpty(dbwImage) &&
                                    !isCheck3Camera) {
                                mtvICCID.setMyText(iccid);
                                // Signal name and value are joined without a separator, so "Good"
                                // and 25 show as "Good25", and this combined text is what the
                                // submission sends as 4G.
                                mtvSignal4G.setMyText(signalName + g4);
                                // Six decimals are shown, so 31.2304167 displays as 31.230417; the
                                // unrounded value is kept in location for the submission.
                                mtvLatitude.setMyText(String.format("%.6f", latitude));
                                mtvLongitude.setMyText(String.format("%.6f", longitude));
                                // Clearing before adding keeps the list at exactly three entries
                                // when a fetch is repeated.
                                faceRegInfoList.clear();
                                // Each entry pairs the server URL, which is submitted, with the
                                // local file URI written from the base64 data, which is displayed.
                                FaceRegInfo fcwImageData = new FaceRegInfo(fcwImage,saveBase64ImageFile(fcwImage, dataObj.optString("FcwImageData")));
                                faceRegInfoList.add(fcwImageData);
                                FaceRegInfo dbwImageData = new FaceRegInfo(dbwImage,saveBase64ImageFile(dbwImage, dataObj.optString("DbwImageData")));
                                faceRegInfoList.add(dbwImageData);
                                FaceRegInfo ourImageData = new FaceRegInfo(ourImage,saveBase64ImageFile(ourImage, dataObj.optString("OurImageData")));
                                faceRegInfoList.add(ourImageData);
                                ImageLoader.getInstance().displayImage(fcwImageData.getImagePath(), ivFcwDes,displayImageOptions);
                                ImageLoader.getInstance().displayImage(dbwImageData.getImagePath(), ivDbwDes,displayImageOptions);
                                ImageLoader.getInstance().displayImage(ourImageData.getImagePath(), ivOurDes,displayImageOptions);
                                tvFcwDes.setText("前向");
                                tvDbwDdes.setText("人脸");
                                tvOurDes.setText("第三路");
                                location[0] = latitude;location[1] = longitude;
                                btnAcc.setText("下一步");
                            }else{
                                Toast.makeText(mContext, "失败",Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "失败",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "s" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } finally {
                    // Dismissing in finally runs on every path of this handler, including the
                    // early exits, so the loading gate on the buttons is always released after a
                    // response.
                    loadView.dismiss();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                loadView.dismiss();
                Toast.makeText(mContext, "失败",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Writes decoded image bytes into the app's own Pictures directory and returns a file URI that
     * ImageLoader can load. The file name is the MD5 of the server URL, so the same URL overwrites
     * the same file. If the write fails, the URI is still returned.
     */
    private String saveBase64ImageFile(String url,String base64Data) {
        // Naming files by the MD5 of the URL gives a stable name that is valid on the file system,
        // whatever characters the URL contains.
        Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
        File picturePathFile = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!picturePathFile.exists()){
            picturePathFile.mkdirs();
        }
        String fileName = md5FileNameGenerator.generate(url);
        File file = new File(picturePathFile, fileName);
        //首先通过BASE64解码图片数据
        byte[] imageData = Base64.decode(base64Data, Base64.URL_SAFE);
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(imageData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath());
    }

    /**
     * Posts the JSON from getPutJson and, on a zero code, resets the screen to its initial state
     * so the accept button starts a fresh fetch.
     */
    private void submitAcceptanceResult() {
        loadView.show();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The body is built from the current field texts and list when submit is pressed, so edits
        // made through the dialog before this point are what gets sent.
        RequestBody body = RequestBody.create(JSON, getPutJson());
        retrofit2.Call<ResponseBody> call = apiService.submitAcceptanceResult(body);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        // The platform's code 0 alone means the record was saved.
                        JSONObject answer = new JSONObject(json);
                        // getInt throws when "code" is missing, which goes to the JSONException
                        // catch; the early return on a non-zero code still runs the finally block.
                        if (answer.getInt("code") != 0) {
                            Toast.makeText(mContext, "失败" + answer.optString("msg"),Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(mContext, "成功",Toast.LENGTH_LONG).show();
                        // Emptying the list sends the next accept click to the fetch branch, and
                        // hiding the step button blocks editing until a new fetch has filled the
                        // list.
                        faceRegInfoList.clear();
                        location[0] = 0;location[1] = 0;
                        btnStep.setVisibility(View.GONE);
                        btnAcc.setText("效验");
                        clearAllShow();
                    } else {
                        Toast.makeText(mContext, "失败1" + response.message(),Toast.LENGTH_LONG).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "失败" + e.getMessage(),Toast.LENGTH_LONG).show();
                }finally {
                    loadView.dismiss();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                Toast.makeText(mContext, "失败" + t.getMessage(),Toast.LENGTH_LONG).show();
                loadView.dismiss();
            }
        });
    }

    /**
     * Builds the submission body: plateNo, a deviceInfo object with the signal text, ICCID and raw
     * coordinates, installImages with the three server URLs in front, face, third order, then
     * installPhoneNo, userId, depId and depName, which takes the team name field.
     */
    private String getPutJson(){
        JSONObject homeJson = new JSONObject();
        try {
            String plateNo = mtvPlateNo.getMyText().trim();
            homeJson.put("plateNo",plateNo);
            JSONObject deviceInfo = new JSONObject();
            String G4 = mtvSignal4G.getMyText().trim();
            String iccId = mtvICCID.getMyText().trim();
            deviceInfo.put("4G",G4);
            deviceInfo.put("iccid",iccId);
            deviceInfo.put("latitude",location[0]);
            deviceInfo.put("longitude",location[1]);
            homeJson.put("deviceInfo",deviceInfo);
            JSONArray installImages = new JSONArray();
            int index = 0;
            for (FaceRegInfo faceRegInfo:faceRegInfoList
                    ) {
                // The indexes run from 0 upward in list order, so the array order matches the
                // front, face and third order in which the fetch filled the list.
                installImages.put(index++,faceRegInfo.getImageUrl());
            }
            homeJson.put("installImages",installImages);
            String installPhoneNo = mtvPhoneNo.getMyText().trim();
            String teamName = mtvTeamName.getMyText().trim();
            homeJson.put("installPhoneNo",installPhoneNo);
            homeJson.put("userId",userId);
            homeJson.put("depId",depId);
            homeJson.put("depName",teamName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return homeJson.toString();
    }

    /**
     * Opens the photo viewer through an implicit intent with a single-item list holding the
     * snapshot's local file URI, which is why photoIndex is always 0. Callers check the list size
     * first, since get throws for a missing position.
     */
    public void ivDesClick(int position){
        // The list can be refilled while a fetch is running, so viewing is refused until loading
        // ends.
        if (loadView.getIsLoading()){
            Toast.makeText(mContext, "正在加载...",Toast.LENGTH_LONG).show();
        }else {
            Intent intent = new Intent("com.ad.adas.adasaid.photo.activity_photodialog");
            intent.putExtra("photoIndex", 0);
            ArrayList<String> list = new ArrayList<>();
            FaceRegInfo faceRegInfo = faceRegInfoList.get(position);
            String url = faceRegInfo.getImagePath();
            // An empty path would give the viewer nothing to show, so no activity is started in
            // that case.
            if (!TextUtils.isEmpty(url)){
                list.add(url);
                intent.putStringArrayListExtra("photoList", list);
                startActivity(intent);
            }
        }
    }

    /**
     * Blanks every readout, puts the placeholder drawable back in all three snapshot views and
     * clears their captions, leaving the screen as it was before the first fetch; it changes
     * neither the list nor location.
     */
    public void clearAllShow(){
        mtvTeamName.setOriginalText("");
        mtvPlateNo.setOriginalText("");
        mtvPhoneNo.setOriginalText("");
        mtvSignal4G.setOriginalText("");
        mtvLatitude.setOriginalText("");
        mtvLongitude.setOriginalText("");
        mtvICCID.setOriginalText("");
        ivFcwDes.setImageResource(R.drawable.not_photo);
        ivDbwDes.setImageResource(R.drawable.not_photo);
        ivOurDes.setImageResource(R.drawable.not_photo);
        tvFcwDes.setText("");
        tvDbwDdes.setText("");
        tvOurDes.setText("");
    }
}
