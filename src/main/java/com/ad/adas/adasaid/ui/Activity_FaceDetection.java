/*
 * Registers a face through a chain of device calls: startFacePriming on open, facePriming when
 * detection is asked for, then on save submitFaceDetectionResults followed by facePrimingFinsh.
 * Each step proceeds only when its answer passes FaceCallback's check, and the feature and image
 * from detection are the state later steps share. After the last call the template row is written
 * locally and the driver is marked as having one.
 */
package com.ad.adas.adasaid.ui;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.retrofitapi.ApiClient;
import com.ad.adas.adasaid.api.retrofitapi.IGpsServiceApi;
import com.ad.adas.adasaid.utils.DBhelper;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers a driver's face on the device: the device starts registering, detects the face in
 * front of its camera, keeps the result and finishes; the template is then stored in face_mode,
 * waiting to be uploaded from the driver list.
 */
public class Activity_FaceDetection extends AppCompatActivity implements View.OnClickListener {
    private String driverId;
    private String idNum;
    private String feature;
    private String image;
    private TextView tvState;
    private Button btnSave;
    private IGpsServiceApi apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detection);
        // The starting intent must carry a Need_Info bundle; without it bundle is null and
        // onCreate throws.
        Bundle bundle = getIntent().getBundleExtra("Need_Info");
        driverId = bundle.getString("driverId");
        idNum = bundle.getString("idNum");
        tvState = (TextView) findViewById(R.id.tv_face_state);
        btnSave = (Button) findViewById(R.id.btn_face_save);
        findViewById(R.id.tb_back).setOnClickListener(this);
        findViewById(R.id.btn_face_detect).setOnClickListener(this);
        btnSave.setOnClickListener(this);
        apiService = ApiClient.getClient();
        apiService.startFacePriming().enqueue(new FaceCallback() {
            @Override
            void onResult(JSONObject json) {
                tvState.setText(R.string.face_ready);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_back:
                finish();
                break;
            case R.id.btn_face_detect:
                tvState.setText(R.string.face_detecting);
                apiService.facePriming().enqueue(new FaceCallback() {
                    @Override
                    void onResult(JSONObject json) {
                        // optString gives an empty string for a missing key, so an empty feature
                        // means no face was found and save stays disabled.
                        feature = json.optString("feature");
                        image = json.optString("image");
                        btnSave.setEnabled(!feature.isEmpty());
                        tvState.setText(feature.isEmpty() ? R.string.face_not_found : R.string.face_found);
                    }
                });
                break;
            case R.id.btn_face_save:
                // Disabled so the chain cannot start twice; a failure re-enables it through
                // FaceCallback.onFailure.
                btnSave.setEnabled(false);
                apiService.submitFaceDetectionResults(body("feature", feature)).enqueue(new FaceCallback() {
                    @Override
                    void onResult(JSONObject json) {
                        // Made only after the submit call succeeded; both calls send the driver
                        // fields plus feature.
                        apiService.facePrimingFinsh(body("feature", feature)).enqueue(new FaceCallback() {
                            @Override
                            void onResult(JSONObject json) {
                                saveTemplate();
                                Toast.makeText(Activity_FaceDetection.this, R.string.face_saved, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Builds a JSON body of driverId, idNum and one extra field; a null value leaves that key out
     * of the body.
     */
    private RequestBody body(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("driverId", driverId);
            json.put("idNum", idNum);
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    }

    /** The template waits in face_mode, with the device it came from, until it is uploaded. */
    private void saveTemplate() {
        SharedPreferences settings = SharedPreferencesUtil.getSetting(this);
        ContentValues values = new ContentValues();
        values.put("idnum", idNum);
        values.put("feature", feature);
        // Missing settings become empty strings or 0, so the row is written even when the device
        // details were never saved.
        values.put("sim", settings.getString("iccid", ""));
        values.put("versionname", settings.getString("versionName_value", ""));
        values.put("versioncode", String.valueOf(settings.getInt("versionCode", 0)));
        // image is appended to the image base URL; if detection gave no image, only the base URL
        // is stored.
        values.put("imagurl", API.URL_GET_IMAGEDRI + image);
        SQLiteDatabase db = new DBhelper(this).getWritableDatabase();
        db.insert("face_mode", null, values);
        ContentValues moban = new ContentValues();
        moban.put("moban", "yes");
        // Every row with this idnum is marked as having a template.
        db.update("registration_info", moban, "idnum=?", new String[]{idNum});
        db.close();
    }

    /** A device answer whose "result" is 0; anything else is shown as a failure. */
    private abstract class FaceCallback implements Callback<ResponseBody> {
        abstract void onResult(JSONObject json);

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                // A null body, as on a non-2xx answer, throws here and, like bad JSON, ends in
                // onFailure.
                JSONObject json = new JSONObject(response.body().string());
                if (response.isSuccessful() && json.optInt("result", -1) == 0) {
                    onResult(json);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on a non-zero or missing result (default -1) and after an exception; t is
            // null here.
            onFailure(call, null);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            tvState.setText(R.string.face_failed);
            // Save stays usable after a failure only if a feature was already detected; feature is
            // null before the first detection.
            btnSave.setEnabled(feature != null && !feature.isEmpty());
        }
    }
}
