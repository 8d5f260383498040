/*
 * Shows the device's channel and icon, and routes each settings entry to another screen or to a
 * request on the device. onResume rereads the "channel_value" and "deviceinfo" preferences on
 * every return and sets entry visibility through NewWorkUtil checks. It also picks the icon from
 * the channel text and fills the URL fields that a tap on the device area uses. Three entries hand
 * an action string to NewWorkUtil.isWifiEnabled, three start screens by class, and two send JSON
 * requests and report the outcome in a toast.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpSetting;
import com.ad.adas.adasaid.api.retrofitapi.ApiClient;
import com.ad.adas.adasaid.api.retrofitapi.IGpsServiceApi;
import com.ad.adas.adasaid.listener.OnSwitchCheckedChangeListener;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.ad.adas.adasaid.widget.MySwitch;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Setting extends Activity implements View.OnClickListener{

	private MySwitch floating_window;
	private ImageView device_icon;
	private TextView device_channel;
	/**
	 * Filled in onResume from the "deviceinfo" entry for the current channel. It is read when the
	 * device area is tapped.
	 */
	private String device_ifo_url;
	private String device_icon_url;
	/**
	 * Reread from "channel_value" in init and again in each onResume.
	 */
	private String channel;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findView();
		init();
	}
	private void findView(){
		floating_window=(MySwitch) findViewById(R.id.floating_window);
		device_channel=(TextView) findViewById(R.id.device_channel);
		device_icon=(ImageView) findViewById(R.id.device_icon);

	}
	private void init(){
		findViewById(R.id.re_back).setOnClickListener(this);
		findViewById(R.id.adasSetting).setOnClickListener(this);
		findViewById(R.id.wifiSetting).setOnClickListener(this);
		findViewById(R.id.two_dimension_code).setOnClickListener(this);
		findViewById(R.id.adjustSetting).setOnClickListener(this);
		findViewById(R.id.device_layout).setOnClickListener(this);
		findViewById(R.id.sensor_set).setOnClickListener(this);

		findViewById(R.id.parameter_set).setOnClickListener(this);
		findViewById(R.id.ip_port_set).setOnClickListener(this);
		findViewById(R.id.ethernet_set).setOnClickListener(this);
		findViewById(R.id.device_layout).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed, so the view's click handler
				// can also run when it is released.
				Activity_Setting.this.startActivity(new Intent("com.ad.adas.adasaid.ui.activity_wifilist"));
				return false;
			}
		});

		channel=SharedPreferencesUtil.getSetting(this).getString("channel_value", "");
		// The background animation starts only when index 1 of isWifiEnabled is true and a channel
		// is stored. device_bg_list must be an animation drawable, or the cast fails.
		if(NewWorkUtil.isWifiEnabled(this,false,false)[1]&&!channel.isEmpty()) {
			ImageView device_bg = (ImageView)findViewById(R.id.davice_bg);
			device_bg.setImageResource(R.drawable.device_bg_list);
			AnimationDrawable animationDrawable = (AnimationDrawable) device_bg.getDrawable();
			animationDrawable.start();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		channel=SharedPreferencesUtil.getSetting(this).getString("channel_value", "");
		device_channel.setText(channel);
		String deviceIfo=SharedPreferencesUtil.getSetting(this).getString("deviceinfo", "");
		if(!deviceIfo.isEmpty()){
			try {
				JSONObject jo=new JSONObject(deviceIfo);
				// With an empty channel the URL fields are not reset and keep their values from an
				// earlier resume.
				if(!channel.isEmpty()) {
					// "deviceinfo" is an object keyed by channel name whose entries need "icon"
					// and "url". A missing key is only printed, and both URL fields stay null.
					device_icon_url = null;
					device_ifo_url = null;
					jo = new JSONObject(jo.get(channel).toString());
					device_icon_url = jo.getString("icon");
					device_ifo_url = jo.getString("url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Index 0 of NewWorkUtil.isEnabled for the channel shows or hides four entries together.
		if(NewWorkUtil.isEnabled(Activity_Setting.this,channel,0)){
			findViewById(R.id.adasSetting).setVisibility(View.VISIBLE);
			findViewById(R.id.two_dimension_code).setVisibility(View.VISIBLE);
			findViewById(R.id.adjustSetting).setVisibility(View.VISIBLE);
			findViewById(R.id.sensor_set).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.adasSetting).setVisibility(View.GONE);
			findViewById(R.id.two_dimension_code).setVisibility(View.GONE);
			findViewById(R.id.adjustSetting).setVisibility(View.GONE);
			findViewById(R.id.sensor_set).setVisibility(View.GONE);
		}
		// Index 5 then alone decides the two_dimension_code entry, whatever index 0 chose for it.
		if(NewWorkUtil.isEnabled(Activity_Setting.this,channel,5)){
			findViewById(R.id.two_dimension_code).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.two_dimension_code).setVisibility(View.GONE);
		}
		if(NewWorkUtil.isNavitionEnabled(this,false)){
			String device_name=device_channel.getText().toString().trim();
			// Checked in order, so "C2", "C3" or "C7" anywhere in the name wins over "D01".
			// Example: "X-C3" picks device_c2_one and "D01" picks device_c2. Any other name gets
			// device_b0.
			if(device_name.contains("C2")||device_name.contains("C3")||device_name.contains("C7")){
				device_icon.setImageResource(R.drawable.device_c2_one);
			}else if(device_name.contains("D01")){
				device_icon.setImageResource(R.drawable.device_c2);
			}else {
				device_icon.setImageResource(R.drawable.device_b0);
			}
			// The floating-window switch is offered only below Android 6.0, and each change is
			// saved to "isShow_float".
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
				floating_window.setVisibility(View.VISIBLE);
				boolean isShow=SharedPreferencesUtil.getSetting(getApplicationContext()).getBoolean("isShow_float", false);
				floating_window.setChecked(isShow);
				floating_window.setOnCheckedChangeListener(new OnSwitchCheckedChangeListener() {
					@Override
					public void onCheckedChange(View type, boolean isChecked) {
						SharedPreferencesUtil.setSetting(getApplicationContext())
								.putBoolean("isShow_float",isChecked)
								.commit();
					}
				});
			}else{
				floating_window.setVisibility(View.GONE);
			}
		}else{
			floating_window.setVisibility(View.GONE);
			if(!channel.isEmpty()){
				device_icon.setImageResource(R.drawable.device_b0);
			}
		}
		if(device_icon_url!=null && device_icon_url.contains("http://")){
			Log.d("TAG",device_icon_url);
		}
		// The switch ends hidden on every resume, after the branches above have set it.
		floating_window.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		Intent intent=new Intent();
		switch (view.getId()) {
		case R.id.re_back:
			finish();
			break;
		case R.id.device_layout:
			if( NewWorkUtil.isWifiEnabled(this,false,false)[0]&&device_ifo_url!=null && device_ifo_url.contains("http://")){
				Intent intent_web=new Intent();
				intent_web.setAction("com.ad.adas.adasaid.insurance.insurance_web");
				intent_web.putExtra("url",device_ifo_url);
				intent_web.putExtra("title",getString(R.string.aidriving_)+channel);
				startActivity(intent_web);
			}
			break;
		case R.id.adjustSetting:
			// isNewApiEnabled chooses between the older AdjustActivity and three newer screens.
			// Index 9 picks the adjust mode screen. Otherwise the car list needs both channel
			// flags 2 and 0, and anything else gets the adjust type screen.
			if(NewWorkUtil.isNewApiEnabled(this,false)){
				if(NewWorkUtil.isEnabled(this,9)){
					NewWorkUtil.isWifiEnabled(this,false,true,"com.ad.adas.adasaid.ui.activity_adjust_mode");
				}else{
					if(NewWorkUtil.isEnabled(this,channel,2)&&NewWorkUtil.isEnabled(this,channel,0)){
						NewWorkUtil.isWifiEnabled(this,false,true, "com.ad.adas.adasaid.ui.activity_carlist");
					}else{
						NewWorkUtil.isWifiEnabled(this,false,true,"com.ad.adas.adasaid.ui.adjust_type_activity");
					}
				}
			}else{
				NewWorkUtil.isWifiEnabled(this,false,true,"com.ad.adas.adasaid.ui.AdjustActivity");

			}
			break;
		case R.id.adasSetting:
			NewWorkUtil.isWifiEnabled(this,false,true,"com.ad.adas.adasaid.ui.AdasPreferenceActivity");
			break;
		case R.id.two_dimension_code:
			if(!NewWorkUtil.isWifiEnabled(this,false,true)[1]){
				return;
			}
			// The request body is {"show":true}. Only a 200 response counts as success.
			JSONObject jo=new JSONObject();
			try {
				jo.put("show",true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new HttpSetting(API.URL_SET_TWO_DIMENSION_CODE) {

				@Override
				protected void getRequest(Integer responseCode) {
					if(responseCode==200){
						ToastUtil.showMessage(Activity_Setting.this,getString(R.string.code_success));
					}else{
						ToastUtil.showMessage(Activity_Setting.this,getString(R.string.code_fail));
					}
				}
			}.sendData(jo.toString());
			break;
		case R.id.wifiSetting:
			NewWorkUtil.isWifiEnabled(this,false,true,"com.ad.adas.adasaid.ui.WifiSettingsActivity");
			break;

		case R.id.sensor_set:

			IGpsServiceApi apiService = ApiClient.getClient();
			JSONObject data=null;
			try {
				// "min" is sent as the string "1", not a number.
				data = new JSONObject().put("min", "1");


				RequestBody body = RequestBody.create(
						MediaType.parse("application/json; charset=utf-8"),
						data.toString()
				);


				// enqueue runs the call in the background and reports back through these
				// callbacks. A non-2xx reply arrives in onResponse, and only transport errors
				// reach onFailure.
				apiService.sensorSet(body).enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						if (response.isSuccessful()) {
							Toast.makeText(Activity_Setting.this, "成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(Activity_Setting.this, "失败", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						Toast.makeText(Activity_Setting.this, t.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case R.id.ip_port_set:
			startActivity(new Intent(this,Activity_Ip_Port.class));
			break;
		case R.id.ethernet_set:
			startActivity(new Intent(this,Activity_Ethernet.class));
			break;
		case R.id.parameter_set:
			startActivity(new Intent(this,Activity_Parameter_Set.class));
			break;
		default:
			break;
		}
		if(intent.getAction()!=null){
			startActivity(intent);
		}
	}
	
}
