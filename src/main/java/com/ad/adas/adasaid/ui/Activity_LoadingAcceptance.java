/*
 * Drives a three-step device acceptance screen. The first press of the main button fetches device
 * data and three images from the server. The second opens a dialog for the plate and phone number,
 * and the third posts everything as JSON. Fetched Base64 images are written to app picture storage
 * and shown in a two-column grid; tapping one opens a photo viewer. faceRegInfoList, the four text
 * views, location and the loadView busy state are shared by every click handler, so the button's
 * action is chosen from that state rather than from its label. A successful submit resets it all
 * to the first step.
 */
package com.ad.adas.adasaid.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.adapter.RvLoadAccAdapter;
import com.ad.adas.adasaid.api.retrofitapi.ApiClient;
import com.ad.adas.adasaid.api.retrofitapi.IGpsServiceApi;
import com.ad.adas.adasaid.model.FaceRegInfo;
import com.ad.adas.adasaid.permission.PermissionUtil;
import com.ad.adas.adasaid.task.UploadAliOssFileTask;
import com.ad.adas.adasaid.widget.DividerGridItemDecoration;
import com.ad.adas.adasaid.widget.FancyProgress2;
import com.ad.adas.adasaid.widget.MyDialog;
import com.ad.adas.adasaid.widget.MyTextView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_LoadingAcceptance extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult; a result for any other code does nothing here.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    public static final String FWC_IMAGE = "fwc_Image";

    public static final String DBW_IMAGE = "dbw_Image";

    public static final String OUR_IMAGE = "our_Image";

    public static final String ICCID_IMAGE = "iccid_Image";
    private static final int TACK_PICTURE = 0;
    private static final int WRITE_PHONE_PLATE = 3;
    private static final int UPLOAD_ACC_DATE = 4;
    private static final int REQUEST_EQUIPMENT = 0;
    private RvLoadAccAdapter adapter;
    private RecyclerView rvLoadAcc;
    /**
     * In the shown flow this holds 0 or 3 entries: requestDataForEquipment fills it with exactly
     * three (FCW, DBW, OUR order) and a successful submit clears it, and onClick picks the step by
     * size 0 versus 3.
     */
    private List<FaceRegInfo> faceRegInfoList = new ArrayList<>();
    private Context mContext;
    /**
     * Set by btn_step so that the replayed btn_Acc click reopens the plate/phone dialog even
     * though both fields are already filled; either dialog callback clears it again.
     */
    private boolean isStep = false;
    private Button btnStep;
    private Button btnAcc;
    /**
     * Latitude at index 0 and longitude at index 1, taken from the fetch (0 when absent), sent in
     * deviceInfo and reset to 0,0 after a successful submit.
     */
    private double[] location = new double[2];
    private MyTextView mTvIccId;
    private MyTextView mTv4G;
    private ImageButton ibLook;
    private MyTextView mTvPlate;
    private MyTextView mTvPhoneNum;
    private LinearLayout llDes;
    private View reBack;
    private FancyProgress2 loadView;
    private IGpsServiceApi apiService;
    /**
     * Single thread, so uploads queued from onActivityResult run one at a time in the order they
     * were queued.
     */
    private ExecutorService exTask = Executors.newSingleThreadExecutor();
    /**
     * Passed to the upload task and reset to an empty string after a successful submit.
     */
    private String filePath = "";
    private String userId;
    private String depId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_acceptance);
        PermissionUtil.getInstance(this).lacksPermissions(Manifest.permission.CAMERA);

        Intent intent = getIntent();
        depId = intent.getStringExtra("depId");
        userId = intent.getStringExtra("userId");

        // finish() only schedules the close; onCreate keeps running and still wires up the views
        // and adapter below.
        if (TextUtils.isEmpty(depId) || TextUtils.isEmpty(userId)) {
            finish();
        }


        apiService = ApiClient.getClient();
        mContext = this;
        initView();
        reBack.setOnClickListener(this);
        btnAcc.setOnClickListener(this);
        btnStep.setOnClickListener(this);
        ibLook.setOnClickListener(this);
        // Two columns scrolling vertically; items in each column may differ in height.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        adapter = new RvLoadAccAdapter(faceRegInfoList, this);
        adapter.setOnRvLoadAccAdapterListener(new RvLoadAccAdapter.OnRvLoadAccAdapterListener() {


            @Override
            public void onRvLoadAccImageClickListener(View siv, FaceRegInfo info, int position) {
                //数据跳转
                if(loadView.getIsLoading()){
                    Toast.makeText(mContext,"正在加载...",Toast.LENGTH_LONG).show();
                }else {

                // Opens the viewer through an implicit action string with a one-element list
                // starting at index 0; when the entry has no image path nothing is launched.
                Intent intent = new Intent("com.ad.adas.adasaid.photo.activity_photodialog");
                intent.putExtra("photoIndex", 0);
                ArrayList<String> list = new ArrayList<>();
                FaceRegInfo faceRegInfo = faceRegInfoList.get(position);
                String url = faceRegInfo.getImagePath();
                if(!TextUtils.isEmpty(url)) {
                    list.add(url);
                    intent.putStringArrayListExtra("photoList", list);
                    startActivity(intent);
                }
                }
            }
        });
        rvLoadAcc.setAdapter(adapter);
        rvLoadAcc.setLayoutManager(manager);
        rvLoadAcc.addItemDecoration(new DividerGridItemDecoration(this));
    }

    private void initView() {
        reBack = findViewById(R.id.tb_back);
        ibLook = (ImageButton) findViewById(R.id.ib_look);
        rvLoadAcc = (RecyclerView) findViewById(R.id.rv_load_acc);
        mTvPlate = (MyTextView) findViewById(R.id.mtv_plate);
        mTvPhoneNum = (MyTextView) findViewById(R.id.mtv_phone_num);
        llDes = (LinearLayout) findViewById(R.id.ll_des);
        btnStep = (Button) findViewById(R.id.btn_step);
        btnAcc = (Button) findViewById(R.id.btn_Acc);
        mTvIccId = (MyTextView) findViewById(R.id.mtv_iccId);
        mTv4G = (MyTextView) findViewById(R.id.mtv_4g);
        loadView = (FancyProgress2) findViewById(R.id.load_view);
        // Starts hidden; each request calls show() and its callbacks dismiss it, and
        // getIsLoading() on this view is the busy flag every click handler tests.
        loadView.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tb_back:
                finish();
                break;
            case R.id.ib_look:
                Intent intent = new Intent(mContext, Activity_Acc_Details.class);
                startActivity(intent);
                break;
            // Acts only when all three images, the plate and the phone are present and nothing is
            // loading; it hides itself, sets isStep and replays btn_Acc so the dialog opens to
            // edit the plate and phone.
            case R.id.btn_step:
                int size2 = faceRegInfoList.size();
                String plate2 = mTvPlate.getMyText().trim();
                String num2 = mTvPhoneNum.getMyText().trim();
                boolean isLoading2 = loadView.getIsLoading();
                if (size2 == 3 && !TextUtils.isEmpty(plate2) && !TextUtils.isEmpty(num2) &&
                        !isLoading2) {
                    isStep = true;
                    btnStep.setVisibility(View.GONE);
                    btnAcc.performClick();
                }
                break;
            case R.id.btn_Acc:
                int size = faceRegInfoList.size();
                String plate = mTvPlate.getMyText().trim();
                String num = mTvPhoneNum.getMyText().trim();
                boolean isLoading = loadView.getIsLoading();
                // Step one: an empty list means nothing has been fetched yet.
                if (size == 0 && !isLoading) {
                    requestDataForEquipment();
                } else if (size == 3 && TextUtils.isEmpty(plate) && TextUtils.isEmpty(num) &&
                        !isLoading || isStep) {
                    // Step two. The condition groups as (size 3, plate and phone both empty, not
                    // loading) OR isStep, so while isStep is set the dialog opens whatever the
                    // size or loading state.
                    MyDialog dialog = new MyDialog(mContext, new MyDialog.OnMyDialogListener() {
                        @Override
                        public void onMyDialog(String plate, String num) {
                            // Values are applied only when both are non-empty; then the label
                            // becomes 提交 and the description row and step button appear, which
                            // makes the next press take the submit branch.
                            if (!TextUtils.isEmpty(plate) && !TextUtils.isEmpty(num)) {
                                btnAcc.setText("提交");
                                mTvPlate.setMyText(plate);
                                mTvPhoneNum.setMyText(num);
                                llDes.setVisibility(View.VISIBLE);
                                btnStep.setVisibility(View.VISIBLE);

                            }
                            // Cleared in both callbacks so only the single replayed click is
                            // treated as an edit.
                            if (isStep) isStep = false;
                        }

                        @Override
                        public void onCancle() {
                            // Cancel during an edit restores the submit label and the step button
                            // that btn_step hid; cancel at step two changes nothing.
                            if (isStep) {
                                btnAcc.setText("提交");
                                btnStep.setVisibility(View.VISIBLE);
                                isStep = false;
                            }
                        }
                    });
                    dialog.show();
                } else if (size == 3 && !TextUtils.isEmpty(plate) && !TextUtils.isEmpty(num) &&
                        !isLoading) {
                    // Step three: reached only with all three images, plate and phone present and
                    // no request running.
                    submitAcceptanceResult();
                }
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the capture request code queues an upload of filePath on
        // exTask and moves the label to 下一步.
        if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA && resultCode == RESULT_OK) {
            btnAcc.setText("下一步");
            Handler handler = new Handler();
            // The Handler is created here on the main thread, binding it to the main looper, and
            // is passed to the task with filePath and index 0.
            exTask.execute(new UploadAliOssFileTask(mContext, handler, filePath, 0, uploadAliOssFileListener));
            adapter.notifyDataSetChanged();

        }
    }

    private UploadAliOssFileTask.OnUploadAliOssFileListener uploadAliOssFileListener = new UploadAliOssFileTask.OnUploadAliOssFileListener() {
        @Override
        public void onUploaded(String s) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches device status and all three images in one call; loadView is shown first, so every
     * click handler treats the screen as busy until a callback dismisses it.
     */
    private void requestDataForEquipment() {

        loadView.show();
        Call<ResponseBody> call = apiService.loadAcceptance("getData");
        // Retrofit on Android delivers these callbacks on the main thread, which is why the views
        // and the list are changed directly here.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        JSONObject homeObj = new JSONObject(json);
                        // getInt throws when result is missing; the catch below then shows the
                        // exception message.
                        int result = homeObj.getInt("result");
                        // A non-zero result or a missing data object leaves the list and fields as
                        // they were; only the adapter is refreshed.
                        if (result == 0) {
                            if (homeObj.has("data")) {
                                JSONObject dataObj = homeObj.getJSONObject("data");
                                String iccid = dataObj.optString("iccid");
                                // A missing 4g reads as 0 and missing coordinates as 0.0, so
                                // absent values are later sent as zeros.
                                int g4 = dataObj.optInt("4g");
                                double latitude = dataObj.optDouble("latitude", 0);
                                double longitude = dataObj.optDouble("longitude", 0);
                                String fcwImage = dataObj.optString("FcwImage");
                                String dbwImage = dataObj.optString("DbwImage");
                                String ourImage = dataObj.optString("OurImage");

                                // optString returns an empty string for a missing key, so all
                                // three image names must be present; otherwise the list stays
                                // untouched and a failure toast appears.
                                if (!TextUtils.isEmpty(fcwImage) && !TextUtils.isEmpty(dbwImage) &&
                                        !TextUtils.isEmpty(ourImage)) {
                                    // Cleared before refilling so a repeated fetch never grows the
                                    // list past three; the order added here is the order later
                                    // sent in installImages.
                                    faceRegInfoList.clear();
                                    faceRegInfoList.add(new FaceRegInfo(fcwImage,
                                            saveBase64ImageFile(fcwImage, dataObj.
                                                    optString("FcwImageData"))));
                                    faceRegInfoList.add(new FaceRegInfo(dbwImage,
                                            saveBase64ImageFile(dbwImage, dataObj.
                                                    optString("DbwImageData"))));
                                    faceRegInfoList.add(new FaceRegInfo(ourImage,
                                            saveBase64ImageFile(ourImage, dataObj.
                                                    optString("OurImageData"))));
                                    mTvIccId.setMyText(iccid);
                                    mTv4G.setMyText(g4 + "");
                                    location[0] = latitude;
                                    location[1] = longitude;
                                    btnAcc.setText("下一步");

                                } else {
                                    Toast.makeText(mContext, "失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        // Runs on every successful HTTP response, including non-zero results.
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, "失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "s" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                } finally {
                    // The finally block dismisses the spinner on every onResponse path, exceptions
                    // included.
                    loadView.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loadView.dismiss();
                Toast.makeText(mContext, "失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Writes one Base64 image to the app's external Pictures directory. The same url always maps
     * to the same file name, so a later fetch of that url overwrites the earlier file.
     */
    private String saveBase64ImageFile(String url,String base64Data){
        //文件名为url的md5形式,并与后缀形成全名
        Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
        //设置文件存放的路径
        File picturePathFile = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        //创建文件
        File file = new File(picturePathFile, md5FileNameGenerator.generate(url));
        //解码文件内容
        byte[] imageData = Base64.decode(base64Data, Base64.URL_SAFE);
        try {
            //存储文件
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(imageData);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // No path: the slot keeps its placeholder.
            return "";
        }
        return ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath());
    }

    /**
     * Posts the collected data as a JSON body; loadView stays shown until a callback dismisses it,
     * and every click path is blocked meanwhile.
     */
    private void submitAcceptanceResult() {

        loadView.show();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        //将数据转换为接口需要的JSON格式
        RequestBody body = RequestBody.create(mediaType, getPutJson());

        Call<ResponseBody> call = apiService.submitAcceptanceResult(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {

                        // The platform's code 0 alone means the record was saved.
                        JSONObject answer = new JSONObject(response.body().string());
                        // A non-zero code keeps all entered data so the user can try again; the
                        // return still runs the finally block, so the spinner is dismissed.
                        if (answer.getInt("code") != 0) {
                            Toast.makeText(mContext, "失败" + answer.optString("msg"), Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(mContext, "成功", Toast.LENGTH_LONG).show();
                        // Success resets the list, the four fields, filePath and location, so the
                        // next btn_Acc press takes the size-0 branch and starts a fresh fetch.
                        faceRegInfoList.clear();
                        adapter.notifyDataSetChanged();
                        mTvPlate.setOriginalText("");
                        mTvPhoneNum.setOriginalText("");
                        mTv4G.setOriginalText("");
                        mTvIccId.setOriginalText("");
                        filePath = "";
                        location[0] = 0;
                        location[1] = 0;
                        llDes.setVisibility(View.GONE);
                        btnStep.setVisibility(View.GONE);
                        btnAcc.setText("效验");

                    } else {
                        Toast.makeText(mContext, "失败1" + response.message(), Toast.LENGTH_LONG).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "失败" + e.getMessage(), Toast.LENGTH_LONG).show();
                } finally {
                    loadView.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(mContext, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
                loadView.dismiss();
            }
        });

    }

    /**
     * Builds the request body: plateNo, installPhoneNo, userId and depId at top level, deviceInfo
     * holding 4G, iccid, latitude and longitude, and installImages as each entry's getImageUrl()
     * in list order. A JSONException stops the filling, and whatever was added before it is still
     * returned.
     */
    private String getPutJson() {
        JSONObject homeJson = new JSONObject();
        try {
            String plateNo = mTvPlate.getMyText().trim();
            homeJson.put("plateNo", plateNo);
            JSONObject deviceInfo = new JSONObject();
            String iccId;
            String G4 = mTv4G.getMyText().trim();
            iccId = mTvIccId.getMyText().trim();
            // Sent as the displayed text, e.g. the string "1" rather than the number 1 read in the
            // fetch.
            deviceInfo.put("4G", G4);
            deviceInfo.put("iccid", iccId);
            deviceInfo.put("latitude", location[0]);
            deviceInfo.put("longitude", location[1]);
            homeJson.put("deviceInfo", deviceInfo);
            JSONArray installImages = new JSONArray();

            int index = 0;
            for (FaceRegInfo info : faceRegInfoList) {
                // Explicit indexes 0, 1, 2 follow the FCW, DBW, OUR order in which
                // requestDataForEquipment filled the list.
                installImages.put(index++, info.getImageUrl());
            }
            homeJson.put("installImages", installImages);
            String installPhoneNo = mTvPhoneNum.getMyText().trim();
            homeJson.put("installPhoneNo", installPhoneNo);
            homeJson.put("userId", userId);
            homeJson.put("depId", depId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return homeJson.toString();
    }




}
