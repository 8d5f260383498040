/*
 * Shows the app-info screen with two update badges and a hidden developer entry. On each resume it
 * reloads the installed and newest known versions and channels from the "aidriving" preferences,
 * and asks the Umeng agent whether an app update exists. It also matches the stored "deviceinfo"
 * JSON against the current channel to build b1UpInfo. showNEW compares those fields to toggle the
 * B1 badge, and onClick routes taps to other screens by intent action, passing b1UpInfo only when
 * that badge is visible.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.model.B1UpInfo;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

import org.json.JSONObject;

public class Activity_AppInfo extends Activity implements View.OnClickListener {
	
	/**
	 * Filled in onResume from the "deviceinfo" entry for the current channel; it stays null while
	 * channel or deviceinfo is empty.
	 */
	private B1UpInfo b1UpInfo;
	/**
	 * Starts at Integer.MAX_VALUE so no new_versionCode can exceed it until a real value is read,
	 * which keeps the B1 badge hidden.
	 */
	private int versionCode = Integer.MAX_VALUE;
	private int new_versionCode = 0;
	private String channel = "";
	private String new_channel = "";
	private TextView updatahint_number;
	private TextView updatahint_b1_number;
	private boolean develop_open;  //隐藏对象
	private LinearLayout develop;  //隐藏对象
	/**
	 * Assigned in init, which onCreate runs before the first onResume reads from it.
	 */
	private SharedPreferences setting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appinfo);
		findView();
		init();
	}
	
	
	 @Override
	protected void onResume() {
		super.onResume();
		
		// Defaults mirror the field initialisers, except new_channel falls back to "--" rather
		// than "".
		versionCode = setting.getInt("versionCode", Integer.MAX_VALUE);
		new_versionCode = setting.getInt("new_versionCode", 0);
		channel = setting.getString("channel_value", "");
		new_channel = setting.getString("new_channel_value", "--");
		
		  // Refreshes the badge from stored values first; the JSON block below may override
		  // new_channel and new_versionCode and call showNEW again.
		  if(NewWorkUtil.isWifiEnabled(Activity_AppInfo.this, false,
	                false)[1])
	    	{
		        showNEW();
	                }
		  
	    if (NewWorkUtil.isWifiEnabled(Activity_AppInfo.this, false,
                false)[0]) {
           checkUpdate();
         }
	 
	    String ds =
                SharedPreferencesUtil.getSetting(this).getString("deviceinfo", "");
		
		// Both the current channel and the cached device list are needed; otherwise b1UpInfo keeps
		// its previous value.
		if(!channel.isEmpty() && !ds.isEmpty() ){
		try {
            JSONObject json = new JSONObject(ds);
            // b1UpInfo is assigned before any key is read, so a missing key leaves it non-null but
            // only partly filled, and the catch below swallows the exception.
            b1UpInfo = new B1UpInfo();
            // deviceinfo is an object keyed by channel name; get throws if the current channel has
            // no entry.
            JSONObject jsonobject=(JSONObject) json.get(channel);
            b1UpInfo.setVersionName(jsonobject.getString("version"));
            b1UpInfo.setVersionCode(jsonobject.getInt("versionCode"));
            b1UpInfo.setShortInfo(jsonobject.getString("shortInfo"));
            b1UpInfo.setLongInfo(jsonobject.getString("longInfo"));
            b1UpInfo.setAdasVersion(jsonobject.getString("adasVersion"));
            b1UpInfo.setChannel(jsonobject.getString("channel"));
           
            File file = new File(Activity_B1Update.SD_PATH + Activity_B1Update.B1_APKNAME);
            if(channel.equals(b1UpInfo.getChannel())){
            	
            	  // A downloaded package is dropped when the channel changed or the listed version
            	  // is newer. Example: new_channel "--", entry channel "X" → delete; new_channel
            	  // "X", new_versionCode 7, entry versionCode 7 → kept.
            	  if (!new_channel.equals(b1UpInfo.getChannel()) || b1UpInfo.getVersionCode() > new_versionCode)
      			{
      				if (file.exists())
      					{
      						file.delete();
      					}
      			}
               // Only the fields change here; the preferences keep their old values.
               new_channel = b1UpInfo.getChannel();
               new_versionCode = b1UpInfo.getVersionCode();

               showNEW();
               
            }
           
           
        }
        catch (Exception e) {
            e.printStackTrace();
        }
		}
		
		develop_open = setting.getBoolean("develop_open", false);
		if(develop_open){
			develop.setVisibility(View.VISIBLE);
		}else{
			develop.setVisibility(View.GONE);
		}
	}
	 
	 /**
	  * Example: channel "X", new_channel "X", new_versionCode 8, versionCode 6 → badge visible;
	  * new_channel "Y" → hidden whatever the numbers.
	  */
	 private void showNEW() {

	        if (channel.equals(new_channel))  //当前渠道跟最新渠道同一个
	        {
	        	if (new_versionCode > versionCode )  //是否新的版本
	        	{
	        		updatahint_b1_number.setVisibility(View.VISIBLE);
	        	
				} else {
					 updatahint_b1_number.setVisibility(View.GONE);
				}
	            

	        }else{   //渠道变更了
	        	 updatahint_b1_number.setVisibility(View.GONE);
	        }
	      
	    }
	private void findView() {
		updatahint_number = (TextView) findViewById(R.id.updatahint_number);
		updatahint_b1_number = (TextView) findViewById(R.id.updatahint_b1_number);
		// Must run before init, which attaches a click listener to develop.
		develop = (LinearLayout) findViewById(R.id.hide); 
		
	}
	
	private void init(){
		findViewById(R.id.re_back).setOnClickListener(this);
		findViewById(R.id.appinfo_updata).setOnClickListener(this);
		findViewById(R.id.b1info_updata).setOnClickListener(this);
		findViewById(R.id.appinfo_aboutUs).setOnClickListener(this);
		findViewById(R.id.appinfo_aboutUs).setVisibility(View.GONE);
		develop.setOnClickListener(this);
		setting = getSharedPreferences("aidriving", MODE_PRIVATE);
	}

	private void checkUpdate()
	{
		// The listener only drives the badge; the library shows no dialog of its own here.
		UmengUpdateAgent.setUpdateAutoPopup(false); //不自动提醒更新
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
			{
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateResponse)
				{
					switch (updateStatus)
					{
						// Any status other than 0 hides the app-update badge.
						case 0: // has update
							updatahint_number.setVisibility(View.VISIBLE);
							break;
						default:
							updatahint_number.setVisibility(View.GONE);
							break;
						}
					
				}
			});
		UmengUpdateAgent.update(this);
	}

	@Override
	public void onClick(View v) {
		 int id = v.getId();
		 // Starts without an action; the final check launches only when a case set one, so unmet
		 // conditions do nothing.
		 Intent intent = new Intent();
		switch (id) {
		case R.id.re_back:
			finish();
			return;
		case R.id.hide:
			if(NewWorkUtil.isWifiEnabled(this, false, true)[1])
			 intent.setAction("com.ad.adas.adasaid.ui.developeractivity");
			break;
			
		case R.id.appinfo_updata:
			intent.setAction("com.ad.adas.adasaid.ui.AppUpdate");
			break;
			
		case R.id.b1info_updata:
			
			// The B1 info is handed over only when the first isWifiEnabled flag is true, b1UpInfo
			// exists and the badge is showing; otherwise the update screen opens without extras,
			// gated by the second flag when no channel is stored.
			if (NewWorkUtil.isWifiEnabled(
	                Activity_AppInfo.this, false, false)[0] && b1UpInfo!=null && updatahint_b1_number.getVisibility() ==View.VISIBLE)
			{
	            Bundle bundle = new Bundle();
	            bundle.putSerializable("b1info", b1UpInfo);
	            intent.putExtra("bundle", bundle);
	            intent.setAction("com.ad.adas.adasaid.ui.B1Update");
			}
	        else if(channel.isEmpty()){
	        	if(NewWorkUtil.isWifiEnabled(this, false, true)[1])
	        	intent.setAction("com.ad.adas.adasaid.ui.B1Update");
	        }
	        else{
	        	intent.setAction("com.ad.adas.adasaid.ui.B1Update");
	        } 
			break;
			
		case R.id.appinfo_aboutUs:
			intent.setAction("com.ad.adas.adasaid.ui.AboutUsActivity");
			break;
			

		default:
			break;
		}
		
		if(intent.getAction()!=null)
		startActivity(intent);
	}
	
}
