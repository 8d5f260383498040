/*
 * Collects the four installation measurements for equal-height calibration, uploads them, and
 * opens Activity_Adjust_EqualHeight once the upload succeeds. The fields start from shared
 * preferences or from the defaults 1300, 1800, 0 and 1700. The next button runs check, which
 * clamps each value and sends it through httpSetting. A 200 reply calls commit, which saves the
 * values and stores isAUTO as false, and then the next screen opens.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpGetting;
import com.ad.adas.adasaid.api.HttpSetting;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.ad.adas.adasaid.widget.PreferenceEdit;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等高校准的安装参数设置，提交成功后进入等高校准界面
 */
public class Activity_Adjust_Type_EqualHeight extends Activity implements View.OnClickListener {

	/**
	 * Shown while the upload runs and dismissed in the httpSetting callback whatever the result.
	 */
	private LoadingDialog dialog;
	private HttpSetting httpSetting;
	private HttpGetting httpGetting;
	/**
	 * Edit fields that are read as ints, clamped by check, uploaded, and persisted by commit.
	 */
	private PreferenceEdit cameraHeight;
	private PreferenceEdit verhicleWidth;
	private PreferenceEdit cameraOffset;
	private PreferenceEdit cameraBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_type_equal_height);
		// findView must come first, because init writes stored values into these widgets.
		findView();
		init();
        initData();
    }

    private void initData() {
    }

	private void findView() {
		cameraHeight = (PreferenceEdit) findViewById(R.id.setSeting1);
		verhicleWidth = (PreferenceEdit) findViewById(R.id.setSeting2);
		cameraOffset = (PreferenceEdit) findViewById(R.id.setSeting3);
		cameraBefore = (PreferenceEdit) findViewById(R.id.setSeting4);
	}

	private void init() {
		dialog = new LoadingDialog(this);
		findViewById(R.id.next_adjust).setOnClickListener(this);
		findViewById(R.id.re_back).setOnClickListener(this);
		findViewById(R.id.default_value).setOnClickListener(this);
		// Same preference keys and defaults as the other installation screen, so both screens open
		// with the last saved values.
		int cameraHeight_int = SharedPreferencesUtil.getSetting(getApplicationContext()).getInt("cameraHeight", 1300);
		int verhicleWidth_int = SharedPreferencesUtil.getSetting(getApplicationContext()).getInt("verhicleWidth", 1800);
		int cameraOffset_int = SharedPreferencesUtil.getSetting(getApplicationContext()).getInt("cameraOffset", 0);
		int cameraBefore_int = SharedPreferencesUtil.getSetting(getApplicationContext()).getInt("cameraBefore", 1700);
		SharedPreferencesUtil.getSetting(getApplicationContext()).getBoolean("isAUTO", false);

		cameraHeight.setValue(String.valueOf(cameraHeight_int));
		// These ranges are wider than on the other installation screen; check enforces exactly the
		// ranges shown here.
		cameraHeight.setSummary(getString(R.string.adjust_value, "（1000~3000）"));
		verhicleWidth.setValue(String.valueOf(verhicleWidth_int));
		verhicleWidth.setSummary(getString(R.string.adjust_value, "（1500~3000）"));
		cameraOffset.setValue(String.valueOf(cameraOffset_int));
		cameraOffset.setSummary(getString(R.string.adjust_value, "（-500~500）"));
		cameraBefore.setValue(String.valueOf(cameraBefore_int));
		cameraBefore.setSummary(getString(R.string.adjust_value, "（0~2000）"));

		httpSetting = new HttpSetting(API.URL_SET_ADJUST) {

            @Override
            protected void getRequest(Integer code) {
                // Only a 200 reply saves the values and opens the equal-height screen; any other
                // code leaves the preferences as they were and stays on this screen.
                if (code == 200) {
					commit();
					Intent intent = new Intent(Activity_Adjust_Type_EqualHeight.this,Activity_Adjust_EqualHeight.class);
					startActivity(intent);
                } else {
					// The error toast appears only when the second element of the network check
					// array is true.
					if (NewWorkUtil.isWifiEnabled(Activity_Adjust_Type_EqualHeight.this,false,true)[1])
             		   ToastUtil.showMessage(getApplicationContext(), getString(R.string.seting_error));
                }
				dialog.dismiss();
            }
        };

	}

	@Override
	protected void onResume() {
		super.onResume();
         // Each resume builds a getter; a 200 reply with JSON overwrites the four fields and saves
         // them, while a parse error is only logged.
         httpGetting = new HttpGetting(API.URL_GET_ADJUST) {

            @Override
            protected void getRequest(Integer code, String data) {
                if (code == 200) {
                    try {
						JSONObject object = new JSONObject(data);
                        cameraHeight.setValue(String.valueOf(object.getInt("cameraHeight")));
						verhicleWidth.setValue(String.valueOf(object.getInt("verhicleWidth")));
						cameraOffset.setValue(String.valueOf(object.getInt("cameraOffset")));
						cameraBefore.setValue(String.valueOf(object.getInt("cameraBefore")));
						commit();

					} catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showMessage(getApplicationContext(), getString(R.string.data_error));

                }
            }
        };

	}

	/**
	 * Resets the fields to the defaults init uses; nothing is saved until an upload succeeds.
	 */
	private void default_value() {
		cameraHeight.setValue(String.valueOf(1300));
		verhicleWidth.setValue(String.valueOf(1800));
		cameraOffset.setValue(String.valueOf(0));
		cameraBefore.setValue(String.valueOf(1700));


	}
	/**
	 * Saves the current widget values under the shared keys, each as its own committed edit.
	 */
	private void commit() {
		SharedPreferencesUtil.setSetting(getApplicationContext()).putInt("cameraHeight",
				cameraHeight.getValue()).commit();
		SharedPreferencesUtil.setSetting(getApplicationContext()).putInt("verhicleWidth",
				verhicleWidth.getValue()).commit();
		SharedPreferencesUtil.setSetting(getApplicationContext()).putInt("cameraOffset",
				cameraOffset.getValue()).commit();
		SharedPreferencesUtil.setSetting(getApplicationContext()).putInt("cameraBefore",
				cameraBefore.getValue()).commit();
		// This screen has no switch, so isAUTO is always stored as false here.
		SharedPreferencesUtil.setSetting(getApplicationContext()).putBoolean("isAUTO",
				false).commit();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.re_back:
				finish();
				break;
			case R.id.default_value:
				default_value();
				break;
			case R.id.next_adjust:
				check();
				break;
			default:
				break;
		}
	}

	/**
	 * Clamps each field in place before upload; for example a height of 800 becomes 1000 and a
	 * width of 1400 becomes 1500, and those corrected values are the ones sent and saved.
	 */
	private void check() {
		if (cameraHeight.getValue() < 1000)
			cameraHeight.setValue(String.valueOf(1000));
		if (cameraHeight.getValue() > 3000)
			cameraHeight.setValue(String.valueOf(3000));
		if (verhicleWidth.getValue() < 1500)
			verhicleWidth.setValue(String.valueOf(1500));
		if (verhicleWidth.getValue() > 3000)
			verhicleWidth.setValue(String.valueOf(3000));
		if (cameraOffset.getValue() < -500)
			cameraOffset.setValue(String.valueOf(-500));
		if (cameraOffset.getValue() > 500)
			cameraOffset.setValue(String.valueOf(500));
		if (cameraBefore.getValue() < 0)
			cameraBefore.setValue(String.valueOf(0));
		if (cameraBefore.getValue() > 2000)
			cameraBefore.setValue(String.valueOf(2000));
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("cameraHeight", cameraHeight.getValue());
		hashMap.put("verhicleWidth", verhicleWidth.getValue());
		hashMap.put("cameraOffset", cameraOffset.getValue());
		hashMap.put("cameraBefore", cameraBefore.getValue());
		// If the network check fails, nothing is sent and no dialog is shown.
		if (NewWorkUtil.isWifiEnabled(this,false,true)[1]) {
			dialog.show();
			httpSetting.sendData(hashMap);
		}

	}


}
