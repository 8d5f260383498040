/*
 * Lists vehicle presets from the "carlist" JSON in settings and lets the user filter them by name.
 * Picking a preset sends its camera height, vehicle width, camera offset and camera-before values
 * to API.URL_SET_ADJUST through HttpSetting. On a 200 reply the screen opens the chessboard,
 * automatic or manual adjustment activity, chosen by Activity_Adjust_Mode.ADJUST_TYPE and the
 * "isAUTO" switch. With no stored list it opens the adjustment-type screen instead and closes
 * itself. carInfos holds every parsed preset, and carInfoss holds the filtered subset that the
 * adapter and the item click handler both index into.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpSetting;
import com.ad.adas.adasaid.listener.OnSwitchCheckedChangeListener;
import com.ad.adas.adasaid.model.CarInfo;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.ad.adas.adasaid.widget.MySwitch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_CarList extends Activity implements View.OnClickListener{
	
	private ListView listView;
	/**
	 * Full parsed list; only initData adds to it.
	 */
	private List<CarInfo> carInfos;
	/**
	 * Visible, filtered subset backing myAdapter; rebuilt on every text change.
	 */
	private List<CarInfo> carInfoss;
	
	private EditText ketWord;
	private DisplayImageOptions displayImageOptions;
	private LoadingDialog dialog;
	private HttpSetting httpSetting;
	private MySwitch mySwitch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carlist);
		findView();
		init();
		initData();
	}
	
	private void findView(){
		listView = (ListView) findViewById(R.id.listView1);
		ketWord = (EditText) findViewById(R.id.ketWord);
		mySwitch = (MySwitch) findViewById(R.id.setSeting5);
		
	}
	
	private void init(){
		findViewById(R.id.re_back).setOnClickListener(this);
		findViewById(R.id.custom).setOnClickListener(this);
		dialog = new LoadingDialog(this);
		
		displayImageOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.build();
		
		ketWord.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String text = ketWord.getText().toString();
				
				// Rebuilt from scratch on each edit. Matching is a plain substring test on the
				// stored name, so "车" keeps both "大巴车" and "大货车", while an empty box restores
				// every preset.
				carInfoss.clear();
				if(!text.isEmpty()){
					for(CarInfo carInfo:carInfos ){
						if(carInfo.getCarName().contains(text)){
							carInfoss.add(carInfo);
						}
					}
				}else {
					carInfoss.addAll(carInfos);
				}
				myAdapter.notifyDataSetChanged();
			}
		});
		
		httpSetting = new HttpSetting(API.URL_SET_ADJUST) {
			
			@Override
			protected void getRequest(Integer code) {
				// Runs when the request completes; the dialog shown before sendData is closed
				// whatever the code.
				dialog.dismiss();
				if(code == 200){
					Intent intent = new Intent();
					boolean isAOTU_check = mySwitch.getChecked();
					// Chessboard mode ignores the switch; otherwise the switch state at reply time
					// picks the automatic or manual screen.
					if (Activity_Adjust_Mode.ADJUST_TYPE == Activity_Adjust_Mode.ADJUST_CHESSBOARD) {
						intent.setAction("com.ad.adas.adasaid.ui.activity_adjust_chessboard_v");
					}else{
						if(isAOTU_check){
							intent.setAction("com.ad.adas.adasaid.ui.adjust_auto_activity");
							
						}else{
							intent.setAction("com.ad.adas.adasaid.ui.AdjustActivity");
						}
					}
					
					// The second isWifiEnabled flag gates both the launch and the error toast.
					if(intent.getAction()!= null && NewWorkUtil.isWifiEnabled(Activity_CarList.this, false, true)[1])
						startActivity(intent);
				}else{
					if(NewWorkUtil.isWifiEnabled(Activity_CarList.this, false, true)[1])
						ToastUtil.showMessage(getApplicationContext(), getString(R.string.seting_error));
				}
			}
		};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes carInfoss, the same list the adapter shows, so a filtered row
				// maps to the right preset.
				CarInfo carInfo = carInfoss.get(position);
				HashMap<String, Object>paramsMap = new HashMap<String, Object>();
				paramsMap.put("cameraHeight", carInfo.getCameraHeight());  
				paramsMap.put("verhicleWidth", carInfo.getVerhicleWidth());
				paramsMap.put("cameraOffset", carInfo.getCameraOffset());
				paramsMap.put("cameraBefore", carInfo.getCameraBefore());
		
				// The dialog is shown only when the request is actually sent, so getRequest is
				// what closes it.
				if(NewWorkUtil.isWifiEnabled(Activity_CarList.this, false, true)[1])
				{
					dialog.show();
					httpSetting.sendData(paramsMap);
				}
			}
		});
		
		 mySwitch.setOnCheckedChangeListener(new OnSwitchCheckedChangeListener() {
				
				@Override
				public void onCheckedChange(View rootView, boolean isChecked) {
					// Persists each toggle immediately so the choice is restored the next time
					// this screen opens.
					SharedPreferencesUtil.setSetting(getApplicationContext()).putBoolean("isAUTO", isChecked).commit();
				}
			});
		 boolean isAOTU_check = SharedPreferencesUtil.getSetting(getApplicationContext()).getBoolean("isAUTO", false);
		 mySwitch.setChecked(isAOTU_check);
		 // Hidden in chessboard mode because the reply handler ignores the switch there.
		 if (Activity_Adjust_Mode.ADJUST_TYPE == Activity_Adjust_Mode.ADJUST_CHESSBOARD) 
				mySwitch.setVisibility(View.GONE);

	}
	
	private void initData(){
		String carListJson = SharedPreferencesUtil.getSetting(this).getString("carlist", "");
		// With no stored list, the custom button's handler starts the adjustment-type screen and
		// this one finishes; carInfos and carInfoss stay null.
		if(carListJson.isEmpty()){
			findViewById(R.id.custom).performClick();	
			finish();
		}else{
		carInfos = new ArrayList<CarInfo>();
		carInfoss = new ArrayList<CarInfo>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(carListJson);
			// The "carlist" value is turned into text and reparsed as an array. If an entry lacks
			// a key or holds a non-integer number, the catch ends the loop and the presets parsed
			// so far are still shown.
			JSONArray jsonArray = new JSONArray(jsonObject.get("carlist").toString());
			
	        for (int i = 0; i < jsonArray.length(); i++) {  
	            JSONObject object = (JSONObject) jsonArray.get(i);
	            CarInfo carInfo = new CarInfo();
	            carInfo.setCarName(object.getString("carName"));
	            carInfo.setCarImage(object.getString("carImage"));
	            carInfo.setCameraBefore(object.getInt("cameraBefore"));
	            carInfo.setCameraHeight(object.getInt("cameraHeight"));
	            carInfo.setCameraOffset(object.getInt("cameraOffset"));
	            carInfo.setVerhicleWidth(object.getInt("verhicleWidth"));
	            carInfos.add(carInfo);
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		carInfoss.addAll(carInfos);
		listView.setAdapter(myAdapter);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom:
			startActivity(new Intent("com.ad.adas.adasaid.ui.adjust_type_activity"));
			break;
		case R.id.re_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private BaseAdapter myAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView; each row gets the
			// same device_b0 icon.
			View view = LayoutInflater.from(Activity_CarList.this).inflate(R.layout.ssid_item, null);
			TextView ssid = (TextView) view.findViewById(R.id.ssid);
			ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			imageView1.setImageResource(R.drawable.device_b0);
			String t = carInfoss.get(position).getCarName();
			// Two stored names are replaced with English labels; any other name is shown as
			// stored.
			if(t.equals("大巴车")){
				ssid.setText("Bus");
			}
			else if(t.equals("大货车")){
				ssid.setText("Truck");
			}else{
				ssid.setText(t);	
			}
			return view;
		}
		
		@Override
		public long getItemId(int position) {
			// Row ids are just positions in carInfoss.
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return carInfoss.get(position);
		}
		
		@Override
		public int getCount() {
			return carInfoss.size();
		}
	};
	
}
