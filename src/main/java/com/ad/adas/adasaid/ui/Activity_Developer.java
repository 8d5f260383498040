/*
 * Shows and edits the device's developer and detection settings over HTTP. On every onResume a
 * Wi-Fi check either closes the screen or runs init, whose two GET callbacks copy JSON values into
 * the boolean and int fields and then onto the switches and preference rows. Pressing save reads
 * every widget back into those same fields, clamps the lane speed, and posts two maps: the lane
 * speed to URL_SET_SETTING, and everything else to URL_SET_DEVELOPCONFIG, whose status code
 * chooses the toast. findView must run first, because both the load callbacks and the save handler
 * use the widget fields it assigns.
 */
package com.ad.adas.adasaid.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpGetting;
import com.ad.adas.adasaid.api.HttpSetting;
import com.ad.adas.adasaid.listener.OnSwitchCheckedChangeListener;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.ad.adas.adasaid.widget.MySwitch;
import com.ad.adas.adasaid.widget.PreferenceEdit;
import com.ad.adas.adasaid.widget.PreferenceSegmented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发者选项
 */

public class Activity_Developer extends Activity implements View.OnClickListener {
	private MySwitch developerMode;
	private MySwitch displayDetectTime;
	private MySwitch displayCarFrame;
	private MySwitch displayCpuInof;
	private MySwitch displayDistance;
	private MySwitch emulateSpeedMode;
	private MySwitch detectDbwsPhone;
	private MySwitch detectDbwsSmoking;
	private MySwitch detectDbwsUnusual;
	private MySwitch detectDbwsYawn;
	private MySwitch detectDbwsEyes;
	private MySwitch detectPnrs;
	/**
	 * Voice prompt switches, one per detection type; each is read and written under a JSON key
	 * spelled like its field name.
	 */
	private MySwitch phone_voiceSwitch, smoking_voiceSwitch, abnormal_voiceSwitch, yawn_voiceSwitch, eye_voiceSwitch;
	private PreferenceSegmented emulateSpeed;
	private PreferenceEdit ldwMinDetectSpeed;
	private PreferenceEdit replaceCount;
	private PreferenceEdit frontCamCoef;

	/**
	 * Cached values shared by the load callbacks and the save handler; a load overwrites them and
	 * so does each save.
	 */
	private boolean isdeveloperMode, isdisplayDetectTime, isdisplayCarFrame, isdisplayCpuInof, isdisplayDistance, isemulateSpeedMode;
	private boolean isdetectDbwsPhone, isdetectDbwsSmoking, isdetectDbwsUnusual, isdetectDbwsYawn, isdetectDbwsEyes, isdetectPnrs;
	private boolean isPhonePrompt, isSmokingPrompt, isAbnormalPrompt, isYawnPrompt,  isEyePrompt;
	/**
	 * Filled from the JSON int "emulateSpeed" on load and from the segmented control's string
	 * value on save.
	 */
	private int emulateSpeed_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_developer);
		findView();

	}

	private void findView() {
		findViewById(R.id.re_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.myTouch).setOnClickListener(this);
		// The touch-test row's listener is set above, but the row is hidden when
		// NewWorkUtil.isNavitionEnabled returns false.
		if (!NewWorkUtil.isNavitionEnabled(this, false)) {
			findViewById(R.id.myTouch).setVisibility(View.GONE);
		}
		developerMode = (MySwitch) findViewById(R.id.developerMode);
		displayDetectTime = (MySwitch) findViewById(R.id.displayDetectTime);
		displayCarFrame = (MySwitch) findViewById(R.id.displayCarFrame);
		displayCpuInof = (MySwitch) findViewById(R.id.displayCpuInof);
		displayDistance = (MySwitch) findViewById(R.id.displayDistance);
		emulateSpeedMode = (MySwitch) findViewById(R.id.emulateSpeedMode);
		detectDbwsPhone = (MySwitch) findViewById(R.id.isDetectDbwsPhone);
		detectDbwsSmoking = (MySwitch) findViewById(R.id.isDetectDbwsSmoking);
		detectDbwsUnusual = (MySwitch) findViewById(R.id.isDetectDbwsUnusual);
		detectDbwsYawn = (MySwitch) findViewById(R.id.isDetectDbwsYawn);
		detectDbwsEyes = (MySwitch) findViewById(R.id.isDetectDbwsEyes);
		detectPnrs = (MySwitch) findViewById(R.id.isDetectPnrs);
		phone_voiceSwitch = (MySwitch) findViewById(R.id.phone_voiceSwitch);
		smoking_voiceSwitch = (MySwitch) findViewById(R.id.smoking_voiceSwitch);
		abnormal_voiceSwitch = (MySwitch) findViewById(R.id.abnormal_voiceSwitch);
		yawn_voiceSwitch = (MySwitch) findViewById(R.id.yawn_voiceSwitch);
		eye_voiceSwitch = (MySwitch) findViewById(R.id.eye_voiceSwitch);
		emulateSpeed = (PreferenceSegmented) findViewById(R.id.emulateSpeed);
		ldwMinDetectSpeed = (PreferenceEdit) findViewById(R.id.ldwMinDetectSpeed);
		// The 0~220 range in this hint is the same range the save handler clamps to.
		ldwMinDetectSpeed.setSummary(getString(R.string.adjust_value1, "（0~220）"));
		replaceCount = (PreferenceEdit) findViewById(R.id.replaceCount);
		frontCamCoef = (PreferenceEdit) findViewById(R.id.frontCamCoef);
		// The hint text is only display; the entered value is sent as typed on save.
		frontCamCoef.setSummary(getString(R.string.adjust_value2, "（6-795,8-1095,12-1585,25-3120）"));
		// Keeps the emulated-speed control enabled only while its mode switch is on.
		emulateSpeedMode.setOnCheckedChangeListener(new OnSwitchCheckedChangeListener() {
			@Override
			public void onCheckedChange(View rootView, boolean isChecked) {
				emulateSpeed.setEnabled(isChecked);
			}
		});
	}

	/**
	 * Issues two independent requests whose callbacks may finish in either order; each callback
	 * writes only its own widgets. Nothing is called on either HttpGetting after construction, so
	 * constructing it is what sends the request.
	 */
	private void init() {
		new HttpGetting(API.URL_GET_SETTING) {
			@Override
			protected void getRequest(Integer value, String response) {
				// Only status 200 is parsed; any other status leaves the widgets showing their
				// current values.
				if (value == 200) {
					try {
						JSONObject result = new JSONObject(response);
						// getString throws when the key is missing; the catch below then leaves
						// the field unchanged.
						ldwMinDetectSpeed.setValue(result.getString("ldwMinDetectSpeed"));       //车道响应速度
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new HttpGetting(API.URL_GET_DEVELOPCONFIG) {
			@Override
			protected void getRequest(Integer value, String response) {
				if (value == 200) {
					try {
						JSONObject result = new JSONObject(response);
						// These getBoolean/getInt calls share one try, so a single missing key
						// throws and skips every line after it. For example, if "displayCarFrame"
						// is absent, none of the later switches or values are updated.
						isdeveloperMode = result.getBoolean("developerMode");    //开发者选项
						isdisplayCarFrame = result.getBoolean("displayCarFrame");  //显示车辆框
						isdisplayCpuInof = result.getBoolean("displayCpuInof");    //显示CPU信息
						isdisplayDetectTime = result.getBoolean("detectTime");     //显示识别时间
						isdisplayDistance = result.getBoolean("displayDistance");   //显示车间距
						isemulateSpeedMode = result.getBoolean("emulateSpeedMode");  //模拟车速开关
						emulateSpeed_value = result.getInt("emulateSpeed");     //模拟车速

						developerMode.setChecked(isdeveloperMode);
						displayCarFrame.setChecked(isdisplayCarFrame);
						displayCpuInof.setChecked(isdisplayCpuInof);
						displayDetectTime.setChecked(isdisplayDetectTime);
						displayDistance.setChecked(isdisplayDistance);
						emulateSpeedMode.setChecked(isemulateSpeedMode);
						emulateSpeed.setValue("" + emulateSpeed_value);
						// Sets the enabled state directly with the same rule as the switch
						// listener, so it does not depend on setChecked firing that listener.
						emulateSpeed.setEnabled(isemulateSpeedMode);

						isdetectDbwsPhone = result.getBoolean("isDetectDbwsPhone");//开启打电话检测
						isdetectDbwsSmoking = result.getBoolean("isDetectDbwsSmoking");//开启抽烟检测
						isdetectDbwsUnusual = result.getBoolean("isDetectDbwsUnusual");//开启异常动作检测
						isdetectDbwsYawn = result.getBoolean("isDetectDbwsYawn");//开启疲劳检测
						isdetectDbwsEyes = result.getBoolean("isDetectDbwsEyes");//开启注意力分散检测
						isdetectPnrs = result.getBoolean("isDetectPnrs");//交通标志识别检测
						detectDbwsPhone.setChecked(isdetectDbwsPhone);
						detectDbwsSmoking.setChecked(isdetectDbwsSmoking);
						detectDbwsUnusual.setChecked(isdetectDbwsUnusual);
						detectDbwsYawn.setChecked(isdetectDbwsYawn);
						detectDbwsEyes.setChecked(isdetectDbwsEyes);
						detectPnrs.setChecked(isdetectPnrs);

						// These keys are optional: a missing key gives false instead of an
						// exception, so a response without them still reaches the replaceCount and
						// frontCamCoef lines.
						isPhonePrompt = result.has("phone_voiceSwitch") ? result.optBoolean("phone_voiceSwitch") : false;
						isSmokingPrompt = result.has("smoking_voiceSwitch") ? result.optBoolean("smoking_voiceSwitch") : false;
						isAbnormalPrompt = result.has("abnormal_voiceSwitch") ? result.optBoolean("abnormal_voiceSwitch") : false;
						isYawnPrompt = result.has("yawn_voiceSwitch") ? result.optBoolean("yawn_voiceSwitch") : false;
						isEyePrompt = result.has("eye_voiceSwitch") ? result.optBoolean("eye_voiceSwitch") : false;
						phone_voiceSwitch.setChecked(isPhonePrompt);
						smoking_voiceSwitch.setChecked(isSmokingPrompt);
						abnormal_voiceSwitch.setChecked(isAbnormalPrompt);
						yawn_voiceSwitch.setChecked(isYawnPrompt);
						eye_voiceSwitch.setChecked(isEyePrompt);

						replaceCount.setValue(result.getString("pnrsUnknownNum"));
						frontCamCoef.setValue(result.getString("frontCamCoef"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only element 1 of the returned array is checked; when it is false the screen closes.
		// Because this runs on every resume, server values replace any unsaved edits whenever the
		// screen returns to the foreground.
		boolean[] wifiCheck = NewWorkUtil.isWifiEnabled(this, false, true);
		if (wifiCheck[1]) {
			init();
		} else {
			finish();
		}
	}

	/**
	 * Reacts only to message code -1, with a network-timeout toast; every other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case -1:
				ToastUtil.showMessage(getApplicationContext(), getString(R.string.network_timeout));
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_back:
			finish();
			break;
		case R.id.myTouch:      //触屏测试
			// The touch-test screen is started through NewWorkUtil with this action string, after
			// its Wi-Fi check.
			NewWorkUtil.isWifiEnabled(this, false, true, "com.ad.adas.adasaid.ui.touchactivity");
			break;
		case R.id.btn_save:
			// All widgets are read back into the fields before the Wi-Fi check, so the fields hold
			// the on-screen state even when nothing is sent.
			isdeveloperMode = developerMode.getChecked();
			isdisplayDetectTime = displayDetectTime.getChecked();
			isdisplayCarFrame = displayCarFrame.getChecked();
			isdisplayCpuInof = displayCpuInof.getChecked();
			isdisplayDistance = displayDistance.getChecked();
			isemulateSpeedMode = emulateSpeedMode.getChecked();

			isdetectDbwsPhone = detectDbwsPhone.getChecked();
			isdetectDbwsSmoking = detectDbwsSmoking.getChecked();
			isdetectDbwsUnusual = detectDbwsUnusual.getChecked();
			isdetectDbwsYawn = detectDbwsYawn.getChecked();
			isdetectDbwsEyes = detectDbwsEyes.getChecked();
			isdetectPnrs = detectPnrs.getChecked();

			isPhonePrompt = phone_voiceSwitch.getChecked();
			isSmokingPrompt = smoking_voiceSwitch.getChecked();
			isAbnormalPrompt = abnormal_voiceSwitch.getChecked();
			isYawnPrompt = yawn_voiceSwitch.getChecked();
			isEyePrompt = eye_voiceSwitch.getChecked();

			// A value that is not numeric makes parseInt throw here, before any request is built.
			emulateSpeed_value = Integer.parseInt(emulateSpeed.getValue());
			// Clamps the lane speed into 0..220: 250 becomes "220" and -5 becomes "0". The params
			// below read the clamped value back.
			if (ldwMinDetectSpeed.getValue() < 0) {
				ldwMinDetectSpeed.setValue(String.valueOf(0));
			}
			if (ldwMinDetectSpeed.getValue() > 220) {
				ldwMinDetectSpeed.setValue(String.valueOf(220));
			}

            // When this check fails, nothing is sent and no message is shown.
            boolean[] wifiCheck = NewWorkUtil.isWifiEnabled(this, false, true);
            if (wifiCheck[1]) {
            	HashMap<String, Object> params = new HashMap<>();
            	// The first request carries only the lane speed, and its callback ignores the
            	// status.
            	params.put("ldwMinDetectSpeed", ldwMinDetectSpeed.getValue());
            	HttpSetting setRequest = new HttpSetting(API.URL_SET_SETTING) {
            		@Override
            		protected void getRequest(Integer value) {
            		}
            	};
            	setRequest.sendData(params);

				// Keys match the ones init reads, including "detectTime" for the detection-time
				// switch. This request is independent of the one above, so the toast reports only
				// this request's outcome.
				HashMap<String, Object> params1 = new HashMap<>();
				params1.put("developerMode", isdeveloperMode);
				params1.put("displayCarFrame", isdisplayCarFrame);
				params1.put("displayCpuInof", isdisplayCpuInof);
				params1.put("detectTime", isdisplayDetectTime);
				params1.put("displayDistance", isdisplayDistance);
				params1.put("emulateSpeedMode", isemulateSpeedMode);//模拟车速
				params1.put("emulateSpeed", emulateSpeed_value);

				params1.put("isDetectDbwsPhone", isdetectDbwsPhone);//开启打电话检测
				params1.put("isDetectDbwsSmoking", isdetectDbwsSmoking);//开启抽烟检测
				params1.put("isDetectDbwsUnusual", isdetectDbwsUnusual);//开启异常动作检测
				params1.put("isDetectDbwsYawn", isdetectDbwsYawn);//开启疲劳检测
				params1.put("isDetectDbwsEyes", isdetectDbwsEyes);//开启注意力分散检测
				params1.put("isDetectPnrs", isdetectPnrs);//交通标志识别检测
				params1.put("pnrsUnknownNum", replaceCount.getValue());//更换识别帧数
				params1.put("frontCamCoef", frontCamCoef.getValue());//摄像头参数

				params1.put("phone_voiceSwitch", isPhonePrompt);
				params1.put("smoking_voiceSwitch", isSmokingPrompt);
				params1.put("abnormal_voiceSwitch", isAbnormalPrompt);
				params1.put("yawn_voiceSwitch", isYawnPrompt);
				params1.put("eye_voiceSwitch", isEyePrompt);

				HttpSetting httpRequest = new HttpSetting(API.URL_SET_DEVELOPCONFIG) {
					@Override
					protected void getRequest(Integer value) {
						// Status 200 shows the success toast; any other code shows the error
						// toast.
						if (value == 200) {
							ToastUtil.showMessage(getApplicationContext(), getString(R.string.seting_ok), Toast.LENGTH_SHORT);
						} else {
							ToastUtil.showMessage(getApplicationContext(), getString(R.string.seting_error), Toast.LENGTH_SHORT);
						}
					}
				};
				httpRequest.sendData(params1);
			}
			break;
		default:
			break;
		}
	}

}
