/*
 * Lets the user edit four camera installation measurements and an auto switch, upload them, and
 * then open a calibration screen. init fills the fields from shared preferences, or from the
 * defaults 1300, 1800, 0 and 1700. The next button runs check, which clamps each value and sends
 * the four numbers through httpSetting. That request's callback saves everything with commit and
 * then picks the next screen from Activity_Adjust_Mode.ADJUST_TYPE and the switch. A 200 reply to
 * the get request also overwrites the fields and saves them.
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
import com.ad.adas.adasaid.widget.MySwitch;
import com.ad.adas.adasaid.widget.PreferenceEdit;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装参数设置，提交成功后进入对应的校准界面
 */
public class Activity_Adjust_Type extends Activity implements View.OnClickListener {

	/**
	 * Shown just before the upload starts and dismissed at the end of the httpSetting callback.
	 */
	private LoadingDialog dialog;
	/**
	 * Posts the clamped measurements; its callback saves them and chooses the calibration screen
	 * to open.
	 */
	private HttpSetting httpSetting;
	private HttpGetting httpGetting;
	/**
	 * Edit fields whose getValue is read as an int, clamped in check, sent in the upload and
	 * written by commit.
	 */
	private PreferenceEdit cameraHeight;
	private PreferenceEdit verhicleWidth;
	private PreferenceEdit cameraOffset;
	private PreferenceEdit cameraBefore;
	/**
	 * Chooses between the automatic and the manual calibration screen outside chessboard mode, and
	 * is stored under the isAUTO key.
	 */
	private MySwitch isAUTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjusttype);
		// findView must run before init, because init writes the stored values into the widgets it
		// looks up.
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
		isAUTo = (MySwitch) findViewById(R.id.setSeting5);
	}

	private void init() {
		dialog = new LoadingDialog(this);
		findViewById(R.id.next_adjust).setOnClickListener(this);
		findViewById(R.id.re_back).setOnClickListener(this);
		findViewById(R.id.default_value).setOnClickListener(this);
		// Stored values, or the defaults when a key is absent; commit writes these same keys back.
		int cameraHeight_int = SharedPreferencesUtil.getSetting(getApplicationContext()).getInt("cameraHeight", 1300);
		int verhicleWidth_int = SharedPreferencesUtil.getSetting(getApplicationContext()).getInt("verhicleWidth", 1800);
		int cameraOffset_int = SharedPreferencesUtil.getSetting(getApplicationContext()).getInt("cameraOffset", 0);
		int cameraBefore_int = SharedPreferencesUtil.getSetting(getApplicationContext()).getInt("cameraBefore", 1700);
		boolean isAOTU_check = SharedPreferencesUtil.getSetting(getApplicationContext()).getBoolean("isAUTO", false);

		cameraHeight.setValue(String.valueOf(cameraHeight_int));
		// Each summary shows the range that check enforces for that field, for example 500 to 2000
		// for camera height.
		cameraHeight.setSummary(getString(R.string.adjust_value, "（500~2000）"));
		verhicleWidth.setValue(String.valueOf(verhicleWidth_int));
		verhicleWidth.setSummary(getString(R.string.adjust_value, "（1000~3000）"));
		cameraOffset.setValue(String.valueOf(cameraOffset_int));
		cameraOffset.setSummary(getString(R.string.adjust_value, "（-500~500）"));
		cameraBefore.setValue(String.valueOf(cameraBefore_int));
		cameraBefore.setSummary(getString(R.string.adjust_value, "（0~2000）"));
		isAUTo.setChecked(isAOTU_check);
		// In chessboard mode the switch has no effect on which screen opens, so it is hidden;
		// commit still saves its state.
		if (Activity_Adjust_Mode.ADJUST_TYPE == Activity_Adjust_Mode.ADJUST_CHESSBOARD)
			isAUTo.setVisibility(View.GONE);

		httpSetting = new HttpSetting(API.URL_SET_ADJUST) {

            @Override
            protected void getRequest(Integer code) {
                if (code == 200) {
					commit();
                } else {
					// The error toast appears only when the second element of the array returned
					// by the network check is true.
					if (NewWorkUtil.isWifiEnabled(Activity_Adjust_Type.this,false,true)[1])
             		   ToastUtil.showMessage(getApplicationContext(), getString(R.string.seting_error));
                }
				// This navigation runs for any response code: the chessboard screen in chessboard
				// mode, otherwise the automatic or manual screen depending on the switch.
				Intent intent = new Intent();
				if (Activity_Adjust_Mode.ADJUST_TYPE == Activity_Adjust_Mode.ADJUST_CHESSBOARD){
					intent.setAction("com.ad.adas.adasaid.ui.activity_adjust_chessboard_v");
				} else{
					if (isAUTo.getChecked()) {
						intent.setAction("com.ad.adas.adasaid.ui.adjust_auto_activity");
					} else {
						intent.setAction("com.ad.adas.adasaid.ui.AdjustActivity");
					}
				}
				// Opening the next screen depends on the same network check that check uses before
				// sending.
				if(intent.getAction() != null && NewWorkUtil.isWifiEnabled(Activity_Adjust_Type.this,false,true)[1]){
					startActivity(intent);
				}
                dialog.dismiss();
            }
        };

	}

	@Override
	protected void onResume() {
		super.onResume();
         // Each resume builds a getter; a 200 reply with a JSON body overwrites the four fields
         // and saves them through commit, while an unparsable body is only logged.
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
	 * Resets only the four measurements to the defaults init uses and leaves the switch unchanged;
	 * nothing is saved until a later upload returns 200.
	 */
	private void default_value() {
		cameraHeight.setValue(String.valueOf(1300));
		verhicleWidth.setValue(String.valueOf(1800));
		cameraOffset.setValue(String.valueOf(0));
		cameraBefore.setValue(String.valueOf(1700));


	}
	/**
	 * Writes the current widget values, each as its own committed edit, under the keys init reads.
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
		SharedPreferencesUtil.setSetting(getApplicationContext()).putBoolean("isAUTO",
				isAUTo.getChecked()).commit();
		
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
	 * Clamps each field in place so the user sees the corrected number; for example a height of
	 * 2500 becomes 2000 and an offset of -600 becomes -500, and these clamped values are what
	 * commit later saves.
	 */
	private void check() {
		if (cameraHeight.getValue() < 500)
			cameraHeight.setValue(String.valueOf(500));
		if (cameraHeight.getValue() > 2000)
			cameraHeight.setValue(String.valueOf(2000));
		if (verhicleWidth.getValue() < 1000)
			verhicleWidth.setValue(String.valueOf(1000));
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
		// The switch state is not sent; it is only saved locally by commit.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("cameraHeight", cameraHeight.getValue());
		hashMap.put("verhicleWidth", verhicleWidth.getValue());
		hashMap.put("cameraOffset", cameraOffset.getValue());
		hashMap.put("cameraBefore", cameraBefore.getValue());
		// When the network check fails, nothing is sent and the dialog is not shown.
		if (NewWorkUtil.isWifiEnabled(this,false,true)[1]) {
			dialog.show();
			httpSetting.sendData(hashMap);
		}

	}


}
