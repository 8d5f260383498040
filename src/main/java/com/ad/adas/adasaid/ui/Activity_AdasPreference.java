/*
 * Shows the device's driver-assistance settings, lets the user edit them, and sends them back over
 * the network. Values load first from the "aidriving" SharedPreferences so the screen fills at
 * once. onResume then starts one MyThread worker, which fetches every setting and posts the
 * results to handler. On the main thread, handler updates the widgets and stores the values.
 * Saving refills the shared fields and flips taskdata and submit, so the worker runs a set pass. A
 * separate JSON call covers the newer lane and detection options, and clockHandler ticks a
 * displayed device clock once a second.
 */
package com.ad.adas.adasaid.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpGetting;
import com.ad.adas.adasaid.api.HttpSetting;
import com.ad.adas.adasaid.api.request.SetCameraHeightRequest;
import com.ad.adas.adasaid.api.request.SetRecordDurationRequest;
import com.ad.adas.adasaid.api.request.SetSensitivityRequest;
import com.ad.adas.adasaid.api.request.SetSettingRequest;
import com.ad.adas.adasaid.api.request.SetSyncTimeRequest;
import com.ad.adas.adasaid.api.request.SetVolumeInfoRequest;
import com.ad.adas.adasaid.api.response.GetCameraHeightResponse;
import com.ad.adas.adasaid.api.response.GetDetectPcwResponse;
import com.ad.adas.adasaid.api.response.GetFcwAlertModelResponse;
import com.ad.adas.adasaid.api.response.GetRecordDurationResponse;
import com.ad.adas.adasaid.api.response.GetSensitivityResponse;
import com.ad.adas.adasaid.api.response.GetTimeResponse;
import com.ad.adas.adasaid.api.response.GetVolumeInfoResponse;
import com.ad.adas.adasaid.api.response.SetResponse;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.ad.adas.adasaid.widget.MySwitch;
import com.ad.adas.adasaid.widget.PreferenceEdit;
import com.ad.adas.adasaid.widget.PreferenceSegmented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_AdasPreference extends Activity implements
		View.OnClickListener ,PreferenceEdit.OnEditChangeListener{
	private PreferenceSegmented mFcwSensitivityPref;//FCW Sensitivity
	private PreferenceEdit mCameraHeightPref;//CameraHeightPref
	private PreferenceSegmented setvideotime;
	private MySwitch fcwAlertModel;
	private MySwitch detectPcw;
	private MySwitch time_lock;
	private LoadingDialog dialog;
	private MyThread myThread;
	/**
	 * Selects which pass the worker runs next. It starts as TASK_GET, so the worker's first pass
	 * fetches, and only a save switches it to TASK_SET.
	 */
	private String taskdata = TASK_GET;
	private static final String TASK_GET = "task_get";
	private static final String TASK_SET = "task_set";
	/**
	 * Tells the worker a pass is pending. It starts true, so the first pass runs as soon as the
	 * worker starts. The worker clears it after posting, and a save sets it again.
	 */
	private boolean submit = true;
	private SharedPreferences setting;//存放app数据
	/**
	 * These mirror the widgets and are shared with the worker thread. Save copies the widget
	 * values into them before raising submit, and the worker reads them to build its set requests.
	 */
	private int volume_value=0;
	private int volume_Maxvalue=0;
	private int sensitivity=0;
	private int videotime=0;
	private int camerHeight=0;
	private boolean isfcwAlertModel = false;
	private boolean isdetectPcw = false;
	private boolean istime_lock= false;
	private SeekBar seekbar_volume;//调节声音大小
	
	private MySwitch isDetectAway;
	private MySwitch isDetectFcw;
	private MySwitch isDetectNear;
	private MySwitch isDetectLdw;
	private PreferenceSegmented ldwSensitivity;
	private PreferenceSegmented mdwLevel;
	private PreferenceEdit ldwMinDetectSpeed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preference_adas);
		findViewById(R.id.re_back).setOnClickListener(this);
		// Save stays disabled until the worker's first result reaches handler, so the user can't
		// submit before the fetch has finished or failed.
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_save).setEnabled(false);

		ldwMinDetectSpeed= (PreferenceEdit) findViewById(R.id.ldwMinDetectSpeed);
		ldwMinDetectSpeed.setSummary(getString(R.string.adjust_value1,"（50~220）"));

		ldwSensitivity= (PreferenceSegmented) findViewById(R.id.ldwSensitivity);
		mdwLevel= (PreferenceSegmented) findViewById(R.id.mdwLevel);
		mFcwSensitivityPref = (PreferenceSegmented) findViewById(R.id.fcwSensitivity);
		setvideotime = (PreferenceSegmented) findViewById(R.id.setvideotime);
		mCameraHeightPref = (PreferenceEdit) findViewById(R.id.cameraHeight);
		mCameraHeightPref.setOnEditChangeListener(this);
		fcwAlertModel= (MySwitch) findViewById(R.id.fcwAlertModel);
		// The country code, not the language, decides this: the alert-model switch shows only when
		// it contains CN or TW.
		String deviceLanguageBySystem =getResources().getConfiguration().locale.getCountry();
		if(deviceLanguageBySystem.contains("CN") ||deviceLanguageBySystem.contains("TW")) {
			fcwAlertModel.setVisibility(View.VISIBLE);
		}else {
			fcwAlertModel.setVisibility(View.GONE);
		}
		detectPcw= (MySwitch) findViewById(R.id.detectPcw);

		isDetectAway=(MySwitch) findViewById(R.id.isDetectAway);
		isDetectFcw=(MySwitch) findViewById(R.id.isDetectFcw);
		isDetectNear=(MySwitch) findViewById(R.id.isDetectNear);
		isDetectLdw=(MySwitch) findViewById(R.id.isDetectLdw);

		time_lock= (MySwitch) findViewById(R.id.time_lock);
		seekbar_volume = (SeekBar) findViewById(R.id.seekbar_volume);
		dialog = new LoadingDialog(this);
		// initData must run here, before onResume can start the worker, because the worker and the
		// clock runnable both use format, which initData creates.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断当前网络是否是车机的Wifi
		if (NewWorkUtil.isWifiEnabled(this, false, true)[1]) {
			// Only devices reporting the newer API get the lane and detection controls and the
			// single JSON settings fetch. Otherwise those controls stay hidden.
			if(NewWorkUtil.isNewApiEnabled(getApplicationContext(),false)){
				ldwSensitivity.setVisibility(View.VISIBLE);
				ldwMinDetectSpeed.setVisibility(View.VISIBLE);
				isDetectAway.setVisibility(View.VISIBLE);
				isDetectFcw.setVisibility(View.VISIBLE);
				isDetectNear.setVisibility(View.VISIBLE);
				isDetectLdw.setVisibility(View.VISIBLE);
				mdwLevel.setVisibility(View.VISIBLE);
				new HttpGetting(API.URL_GET_SETTING){
					@Override
					protected void getRequest(Integer code, String responseStr) {
						// Only an HTTP 200 is parsed. On any other code, or if parsing throws, the
						// widgets keep their stored preference values.
						if (code == 200) {
							try {
								JSONObject jsonObject = new JSONObject(responseStr);
								ldwSensitivity.setValue(""+jsonObject.getInt("ldwSensitivity"));
								ldwMinDetectSpeed.setValue(jsonObject.getString("ldwMinDetectSpeed"));
								// mdwLevel has its own try because it can be missing while the
								// other keys are present. In that case only that control is hidden
								// and the rest still fill in.
								try {
									mdwLevel.setValue(jsonObject.getString("mdwLevel"));
								}catch (Exception e){
									e.printStackTrace();
									mdwLevel.setVisibility(View.GONE);
								}
								isDetectAway.setChecked(jsonObject.getBoolean("isDetectAway"));
								isDetectFcw.setChecked(jsonObject.getBoolean("isDetectFcw"));
								isDetectNear.setChecked(jsonObject.getBoolean("isDetectNear"));
								isDetectLdw.setChecked(jsonObject.getBoolean("isDetectLdw"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Dismisses the shared loading dialog on every code. The worker's result
						// dismisses it again, which leaves it dismissed.
						dialog.dismiss();
					}
				};

			}else{
				mdwLevel.setVisibility(View.GONE);
				ldwSensitivity.setVisibility(View.GONE);
				ldwMinDetectSpeed.setVisibility(View.GONE);
				isDetectAway.setVisibility(View.GONE);
				isDetectFcw.setVisibility(View.GONE);
				isDetectNear.setVisibility(View.GONE);
				isDetectLdw.setVisibility(View.GONE);
			}
			// Starts the one worker before showing the dialog; the handler dismisses it when the
			// worker posts its result. A later resume keeps that worker.
			if (myThread == null) {
				myThread = new MyThread();
				myThread.start();
				dialog.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting ends the worker's while loop at its next isInterrupted check.
		if(myThread!=null){
		myThread.interrupt();
		}
		// Stops the once-a-second clock ticks so they don't keep reposting after the activity is
		// gone.
		clockHandler.removeCallbacks(runnable);
	}


	/**
	 * Device clock in epoch milliseconds. A time response seeds it, and the clock runnable
	 * advances it by 1000 each tick.
	 */
	private long deviceTime;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format=null;

	@SuppressLint("SimpleDateFormat")
	private void initData() {
		// This one pattern both parses the device's "time" string and formats the phone's time for
		// the sync request, so the two sides must agree on it.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		setting = getSharedPreferences("aidriving", MODE_PRIVATE);
		// Defaults used before anything has been stored: sensitivity 1, video time 1, camera
		// height 1350, time lock on, and volume 0 of a maximum of 100.
		sensitivity = setting.getInt("sensitivity", 1);
		videotime = setting.getInt("videotime", 1);
		camerHeight = setting.getInt("cameraHeight", 1350);
		isfcwAlertModel = setting.getBoolean("isfcwAlertModel", false);
		isdetectPcw = setting.getBoolean("isdetectPcw", false);
		istime_lock= setting.getBoolean("istime_lock", true);
		volume_value = setting.getInt("volume_value", 0);
		volume_Maxvalue = setting.getInt("volume_Maxvalue", 100);
		ldwMinDetectSpeed.setValue(setting.getString("ldwMinDetectSpeed","50"));
		ldwSensitivity.setValue(setting.getString("ldwSensitivity","0"));
		mdwLevel.setValue(setting.getString("mdwLevel","1"));
		isDetectFcw.setChecked(setting.getBoolean("isDetectFcw",false));
		isDetectLdw.setChecked(setting.getBoolean("isDetectLdw",false));
		isDetectNear.setChecked(setting.getBoolean("isDetectNear",false));
		isDetectAway.setChecked(setting.getBoolean("isDetectAway",false));
		mFcwSensitivityPref.setValue(String.valueOf(sensitivity));
		setvideotime.setValue(String.valueOf(videotime));
		mCameraHeightPref.setValue(String.valueOf(camerHeight));
		fcwAlertModel.setChecked(isfcwAlertModel);
		detectPcw.setChecked(isdetectPcw);
		time_lock.setChecked(istime_lock);
		// The maximum is set before the progress because SeekBar clamps progress to the current
		// maximum.
		seekbar_volume.setMax(volume_Maxvalue);
		seekbar_volume.setProgress(volume_value);
		mCameraHeightPref.setSummary(getString(R.string.adasSettings_cameraHeight_summary,String.valueOf(camerHeight)));
	}

	@Override
	public void onEditChanged(View parent, String value) {
		// Only the camera-height field refreshes its summary. Parsing first makes "01400" show as
		// 1400, and text that isn't a number leaves the old summary in place.
		switch (parent.getId()) {
		case R.id.cameraHeight:
			try {
				mCameraHeightPref.setSummary(getString(R.string.adasSettings_cameraHeight_summary,String.valueOf(Integer.parseInt(value))));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_back:
			finish();
			break;
			case R.id.btn_save:
			// Copies every widget into the shared fields now, because the worker reads only the
			// fields and not the views.
			sensitivity = Integer.parseInt(mFcwSensitivityPref.getValue());
			videotime = Integer.parseInt(setvideotime.getValue());
			camerHeight = mCameraHeightPref.getValue();
			isfcwAlertModel = fcwAlertModel.getChecked();
			isdetectPcw = detectPcw.getChecked();
			istime_lock = time_lock.getChecked();
			volume_value = seekbar_volume.getProgress();
			if (NewWorkUtil.isWifiEnabled(this, false, true)[1]) {
				findViewById(R.id.btn_save).setEnabled(false);
				dialog.show();
				// taskdata and the value fields are assigned before submit becomes true, so when
				// the worker sees the flag it finds the new task and values.
				taskdata = TASK_SET;
				submit = true;

				// Clamps the speed to 50–220 before sending, so 30 becomes 50 and 300 becomes 220.
				// Because the widget itself is rewritten, the user sees the clamped value.
				if(ldwMinDetectSpeed.getValue()<50){
					ldwMinDetectSpeed.setValue(String.valueOf(50));
				}
				if(ldwMinDetectSpeed.getValue()>220){
					ldwMinDetectSpeed.setValue(String.valueOf(220));
				}
				HashMap<String, Object> map = new HashMap<>();
				map.put("ldwSensitivity",Integer.parseInt(ldwSensitivity.getValue()));
				map.put("ldwMinDetectSpeed",ldwMinDetectSpeed.getValue());
				map.put("mdwLevel",Integer.parseInt(mdwLevel.getValue()));
				map.put("isDetectFcw",isDetectFcw.getChecked());
				map.put("isDetectLdw",isDetectLdw.getChecked());
				map.put("isDetectNear",isDetectNear.getChecked());
				map.put("isDetectAway",isDetectAway.getChecked());
				// The callback stores all seven options without checking the returned code, so
				// preferences take the values that were just sent.
				new HttpSetting(API.URL_SET_SETTING) {
					@Override
					protected void getRequest(Integer code) {

							SharedPreferencesUtil.setSetting(Activity_AdasPreference.this)
									.putString("ldwSensitivity", ldwSensitivity.getValue()).commit();

							SharedPreferencesUtil.setSetting(Activity_AdasPreference.this)
									.putString("mdwLevel", mdwLevel.getValue()).commit();

							SharedPreferencesUtil.setSetting(Activity_AdasPreference.this)
									.putString("ldwMinDetectSpeed", ""+ldwMinDetectSpeed.getValue()).commit();

						SharedPreferencesUtil.setSetting(Activity_AdasPreference.this)
								.putBoolean("isDetectFcw", isDetectFcw.getChecked()).commit();

						SharedPreferencesUtil.setSetting(Activity_AdasPreference.this)
								.putBoolean("isDetectLdw", isDetectLdw.getChecked()).commit();

						SharedPreferencesUtil.setSetting(Activity_AdasPreference.this)
								.putBoolean("isDetectNear", isDetectNear.getChecked()).commit();

						SharedPreferencesUtil.setSetting(Activity_AdasPreference.this)
								.putBoolean("isDetectAway", isDetectAway.getChecked()).commit();


					}
				}.sendData(map);
			}
			break;
		}
	}

	/**
	 * Created on the main thread, so every branch here runs on the UI thread and can touch
	 * widgets. The worker only posts messages to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Posted by the worker when any request times out. The worker still posts a what=1
			// message afterwards, so the dialog is dismissed there.
			case -1:
				ToastUtil.showMessage(getApplicationContext(), getString(R.string.network_timeout));
				break;
			// After a fetch timeout, obj is null. Only the dialog dismissal and re-enabling save
			// happen, and the widgets keep their stored values.
			case 1:
				dialog.dismiss();
				findViewById(R.id.btn_save).setEnabled(true);
				Object resp = msg.obj;
				if (resp != null) {
					// get task
					if (resp instanceof Response) {
						Response response = (Response) resp;
						GetCameraHeightResponse cameraHeightResponse = response.cameraHeightResponse;
						GetRecordDurationResponse recordDurationResponse = response.recordDurationResponse;
						GetSensitivityResponse sensitivityResponse = response.sensitivityResponse;
						GetFcwAlertModelResponse fcwalertmodelresponse = response.fcwalertmodelresponse;
						GetDetectPcwResponse detectpcwresponse = response.detectpcwresponse;
						GetVolumeInfoResponse volumeInfoResponse = response.volumeInfoResponse;
						GetTimeResponse timeResponse = response.timeResponse;
						if (sensitivityResponse != null) {
							GetSensitivityResponse.Data data = sensitivityResponse.getData();
							if (data != null) {
								switch (data.getReturnCode()) {
								case 0:
									sensitivity = data.getValue();
									mFcwSensitivityPref.setValue(String.valueOf(sensitivity));
									setting.edit().putInt("sensitivity", sensitivity).commit();
									break;
								default:
									break;
								}
							}
						}
						if (recordDurationResponse != null) {
							GetRecordDurationResponse.Data data = recordDurationResponse
									.getData();
							if (data != null) {
								switch (data.getReturnCode()) {
								case 0:
									videotime = data.getValue();
									setvideotime.setValue(String.valueOf(videotime));
									setting.edit().putInt("videotime", videotime).commit();
									break;
								default:
									break;
								}
							}
						}
						if (cameraHeightResponse != null) {
							GetCameraHeightResponse.Data data = cameraHeightResponse
									.getData();
							if (data != null) {
								switch (data.getReturnCode()) {
								case 0:
									camerHeight = data.getValue();
									mCameraHeightPref.setValue(String.valueOf(camerHeight));
									mCameraHeightPref.setSummary(getString(R.string.adasSettings_cameraHeight_summary,String.valueOf(camerHeight)));
									setting.edit().putInt("cameraHeight", camerHeight).commit();
									break;
								default:
									break;
								}
							}
						}
						if (fcwalertmodelresponse != null) {
							GetFcwAlertModelResponse.Data data = fcwalertmodelresponse
									.getData();
							if (data != null) {
								switch (data.getReturnCode()) {
								case 0:
									isfcwAlertModel = data.getValue();
									fcwAlertModel.setChecked(isfcwAlertModel);
									setting.edit().putBoolean("isfcwAlertModel",
											isfcwAlertModel).commit();
									break;
								default:
									break;
								}
							}
						}
						if (detectpcwresponse != null) {
							GetDetectPcwResponse.Data data = detectpcwresponse
									.getData();
							if (data != null) {
								switch (data.getReturnCode()) {
								case 0:
									isdetectPcw = data.getValue();
									detectPcw.setChecked(isdetectPcw);
									setting.edit().putBoolean("isdetectPcw",
											isdetectPcw).commit();
									break;
								default:
									break;
								}
							}
						}

						// The value is itself a JSON string whose "time" field uses the yyyy-MM-dd
						// HH:mm:ss pattern. A parsed time seeds deviceTime and starts the clock
						// ticks.
						if (timeResponse != null) {
							GetTimeResponse.Data data = timeResponse
									.getData();
							if (data != null) {
								switch (data.getReturnCode()) {
									case 0:
										String sttime = data.getValue();
										if (sttime!=null) {
											try{
												JSONObject jsonObject = new JSONObject(sttime);
												String time= jsonObject.getString("time");
											deviceTime=format.parse(time).getTime();
											clockHandler.post(runnable);
											}catch (JSONException e){
												e.printStackTrace();
											} catch (ParseException e) {
												e.printStackTrace();
											}
										}
										break;
									default:
										break;
								}
							}
						}
						// The value is a JSON string holding "volume" and "maxVolume". For
						// example, with a stored maximum of 100, a device report of 120 out of 150
						// shows as 120 only because the maximum is raised first.
						if (volumeInfoResponse != null) {
							GetVolumeInfoResponse.Data data = volumeInfoResponse
									.getData();
							if (data != null) {
									switch (data.getReturnCode()) {
									case 0:
										String  stvolume =data.getValue();
										if (stvolume!=null) {
											try {
												JSONObject jsonObject = new JSONObject(stvolume);
											volume_value=jsonObject.getInt("volume");
											volume_Maxvalue=jsonObject.getInt("maxVolume");
												seekbar_volume.setMax(volume_Maxvalue);
												seekbar_volume.setProgress(volume_value);
												setting.edit().putInt("volume_Maxvalue", volume_Maxvalue).commit();
												setting.edit().putInt("volume_value",volume_value).commit();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										break;
									default:
										break;
								}
							}
						}
					}
					// set task
					if (resp instanceof SetResp) {
						SetResp setresp = (SetResp) resp;
						SetResponse sensitivityResp = setresp.sensitivityResp;
						SetResponse recordDurationResp = setresp.recordDuration;
						SetResponse cameraHeightResp = setresp.cameraHeightResp;
						SetResponse fcwalertmodelresp = setresp.fcwAlertModel;
						SetResponse detectPcwresp = setresp.detectPcw;
						SetResponse sttime = setresp.syncTime;
						SetResponse stvolume = setresp.volumeInfo;
						if (sensitivityResp != null) {
							SetResponse.Data data = sensitivityResp.getData();
							if (data != null) {
								switch (data.getReturnCode()) {
								case 0:
									setting.edit().putInt("sensitivity", sensitivity).commit();
									ToastUtil.showMessage(getApplicationContext(),
											getString(R.string.seting_ok), Toast.LENGTH_SHORT);
									break;
								default:
									ToastUtil.showMessage(getApplicationContext(),
											getString(R.string.seting_error), Toast.LENGTH_SHORT);
									break;
								}
							}
						}
						if (recordDurationResp != null) {
							SetResponse.Data data = recordDurationResp.getData();
							if (data != null) {
								switch (data.getReturnCode()) {
								case 0:
									setting.edit().putInt("videotime", videotime).commit();
									ToastUtil.showMessage(getApplicationContext(),
											getString(R.string.seting_ok), Toast.LENGTH_SHORT);
									break;
								default:
									ToastUtil.showMessage(getApplicationContext(),
											getString(R.string.seting_error), Toast.LENGTH_SHORT);
									break;
								}
							}
						}
						if (cameraHeightResp != null) {
							SetResponse.Data data = cameraHeightResp.getData();
							if (data != null) {
								switch (data.getReturnCode()) {
								case 0:
									setting.edit().putInt("cameraHeight", camerHeight).commit();
									ToastUtil.showMessage(getApplicationContext(),
											getString(R.string.seting_ok), Toast.LENGTH_SHORT);
									break;
								default:
									ToastUtil.showMessage(getApplicationContext(),
											getString(R.string.seting_error), Toast.LENGTH_SHORT);
									break;
								}
							}
						}
						if (fcwalertmodelresp != null) {
							SetResponse.Data data = fcwalertmodelresp.getData();
							if (data != null) {
								switch (data.getReturnCode()) {
								case 0:
									setting.edit().putBoolean("isfcwAlertModel", isfcwAlertModel).commit();
									ToastUtil.showMessage(getApplicationContext(),
											getString(R.string.seting_ok), Toast.LENGTH_SHORT);
									break;
								default:
									ToastUtil.showMessage(getApplicationContext(),
											getString(R.string.seting_error), Toast.LENGTH_SHORT);
									break;
								}
							}
						}
						if (detectPcwresp != null) {
							SetResponse.Data data = detectPcwresp.getData();
							if (data != null) {
								switch (data.getReturnCode()) {
								case 0:
									setting.edit().putBoolean("isdetectPcw", isdetectPcw).commit();
									ToastUtil.showMessage(getApplicationContext(),
											getString(R.string.seting_ok), Toast.LENGTH_SHORT);
									break;
								default:
									ToastUtil.showMessage(getApplicationContext(),
											getString(R.string.seting_error), Toast.LENGTH_SHORT);
									break;
								}
							}
						}
						if (stvolume != null) {
							SetResponse.Data data = stvolume.getData();
							if (data != null) {
								switch (data.getReturnCode()) {
									case 0:
										setting.edit().putInt("volume_value",volume_value).commit();
										ToastUtil.showMessage(getApplicationContext(),
												getString(R.string.seting_ok), Toast.LENGTH_SHORT);
										break;
									default:
										ToastUtil.showMessage(getApplicationContext(),
												getString(R.string.seting_error), Toast.LENGTH_SHORT);
										break;
								}
							}
						}
						// syncTime is null when time lock was off or the sync call threw before
						// assigning it. In both cases the stored time-lock flag becomes false.
						if (sttime != null) {
							SetResponse.Data data = sttime.getData();
							if (data != null) {
								switch (data.getReturnCode()) {
									case 0:
										setting.edit().putBoolean("istime_lock", istime_lock).commit();
										ToastUtil.showMessage(getApplicationContext(),
												getString(R.string.seting_ok), Toast.LENGTH_SHORT);
										break;
									default:
										ToastUtil.showMessage(getApplicationContext(),
												getString(R.string.seting_error), Toast.LENGTH_SHORT);
										break;
								}
							}
						} else {
							setting.edit().putBoolean("istime_lock", false).commit();
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * The single background worker. It runs one get or set pass each time submit is raised and
	 * hands the result to handler on the main thread.
	 */
	private class MyThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Polls submit continuously between passes and leaves only when the thread is
			// interrupted.
			while (!isInterrupted()) {
				if (submit) {
					Object obj = null;
					// get
					if (TASK_GET.equals(taskdata)) {
						Response response = new Response();
						try {
							response.sensitivityResponse = API
									.getSensitivity(getApplicationContext());
							response.recordDurationResponse = API
									.getRecordDuration(getApplicationContext());
							response.cameraHeightResponse = API
									.getCameraHeight(getApplicationContext());
							response.fcwalertmodelresponse = API
									.getFcwAlertModel(getApplicationContext());
							response.detectpcwresponse = API
									.getDetectPcw(getApplicationContext());
							response.volumeInfoResponse = API
									.getVolumeInfo(getApplicationContext());
							response.timeResponse = API
									.getTime(getApplicationContext());
							obj = response;
						} catch (InterruptedException e) {
							e.printStackTrace();
							interrupt();
						} catch (ExecutionException e) {
							e.printStackTrace();
						} catch (TimeoutException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = -1;
							handler.sendMessage(msg);
						}
					}
					
					// set
					if (TASK_SET.equals(taskdata)) {
						SetResp response_set = new SetResp();
						try {
							response_set.sensitivityResp = API.setSetting(getApplicationContext(),
									new SetSensitivityRequest(sensitivity));
							response_set.recordDuration = API.setSetting(getApplicationContext(),
									new SetRecordDurationRequest(videotime));
							response_set.cameraHeightResp = API.setSetting(
									getApplicationContext(), new SetCameraHeightRequest(camerHeight));
							response_set.fcwAlertModel=API.setSetting(getApplicationContext(), new SetSettingRequest("humanVoice",isfcwAlertModel));
							response_set.detectPcw=API.setSetting(getApplicationContext(), new SetSettingRequest("detectPcw",isdetectPcw));
							response_set.volumeInfo=API.setSetting(getApplicationContext(), new SetVolumeInfoRequest(volume_value));
						} catch (InterruptedException e) {
							e.printStackTrace();
							interrupt();
						} catch (ExecutionException e) {
							e.printStackTrace();
						} catch (TimeoutException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = -1;
							handler.sendMessage(msg);
						}
						//同步时间
						if (istime_lock) {
							Date calendarin = Calendar.getInstance().getTime();
							deviceTime=calendarin.getTime();
							String time = format.format(calendarin);
							try {
								response_set.syncTime=API.setSetting(getApplicationContext(), new SetSyncTimeRequest(time));
							} catch (InterruptedException e) {
								e.printStackTrace();
								interrupt();
							} catch (ExecutionException e) {
								e.printStackTrace();
							} catch (TimeoutException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = -1;
								handler.sendMessage(msg);
							}
						}
						obj = response_set;
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = obj;
					handler.sendMessage(msg);
					// Cleared only after posting, so the next pass waits for another save.
					submit = false;
				}
			}
		}

	}
	
	/**
	 * Created on the main thread with no looper argument, so the clock runnable runs on the UI
	 * thread and can set the switch title.
	 */
	private Handler clockHandler = new Handler();
	private Runnable runnable = new Runnable() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void run() {
			// Builds the time-lock title as the label, a newline, then the device time. The time
			// part is grey and 12dp, found by indexOf on the joined string.
			String time = format.format(new Date(deviceTime));
			String place = Activity_AdasPreference.this.getString(R.string.time_lock);
			String value = place + "\n" + time;
			Spannable sspan = new SpannableString(value);
			sspan.setSpan(new ForegroundColorSpan(0xff999999),
					value.indexOf(time), value.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sspan.setSpan(
					new AbsoluteSizeSpan(12, true),
					value.indexOf(time),
					value.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			time_lock.setTitle(sspan);
			// Adds one second and reschedules itself, so the shown time moves forward from the
			// last value read from the device or sent in a sync.
			deviceTime=deviceTime+1000;
			clockHandler.postDelayed(runnable, 1000);
		}
	};

	/**
	 * Holds the results of one set pass. A null entry means that call never completed.
	 */
	class SetResp {
		SetResponse sensitivityResp;
		SetResponse recordDuration;
		SetResponse cameraHeightResp;
		SetResponse fcwAlertModel;
		SetResponse detectPcw;
		SetResponse syncTime;
		SetResponse volumeInfo;
	}

	/**
	 * Holds the results of one get pass. It is posted only when all seven calls returned.
	 */
	class Response {
		GetSensitivityResponse sensitivityResponse;
		GetRecordDurationResponse recordDurationResponse;
		GetCameraHeightResponse cameraHeightResponse;
		GetFcwAlertModelResponse fcwalertmodelresponse;
		GetDetectPcwResponse detectpcwresponse;
		GetVolumeInfoResponse volumeInfoResponse;
		GetTimeResponse timeResponse;
	}
	
	/**
	 * Closes the camera-height editor when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(mCameraHeightPref!=null){
			mCameraHeightPref.closeEditMode();
		}		
	}
	
	
}
