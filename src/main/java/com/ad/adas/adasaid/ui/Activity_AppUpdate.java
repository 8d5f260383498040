/*
 * Shows the installed version name and, when the first isWifiEnabled flag is true, queries the
 * Umeng update agent through checkUpdate while a loading dialog is shown. The listener fills in
 * the version, size and changelog and reveals the download button. Pressing download reruns the
 * agent with its own popup enabled. Tapping the version button five times toggles the
 * "develop_open" flag in the "aidriving" preferences, the same flag Activity_AppInfo reads to show
 * its hidden entry.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.text.DecimalFormat;

public class Activity_AppUpdate extends Activity implements View.OnClickListener{
	
	private TextView update_info;
	private Button download_update;
	private TextView text_version;
	private TextView text_appsize;
	private TextView text_comment;
	private View line;
	private View layout1;
	private View layout2;
	/**
	 * Created only when an update check starts; the check listener dismisses it.
	 */
	private LoadingDialog dialog;
	private Button version_number; 
	private boolean develop_open = false;
	/**
	 * Counts taps on the version button; reset to 0 each time the flag flips.
	 */
	private int develop_index = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appupdate);
		findView();
		init();
	}

	private void findView() {
		version_number = (Button) findViewById(R.id.version_number);
		download_update = (Button) findViewById(R.id.download_update);
		update_info = (TextView) findViewById(R.id.update_info);
		text_version = (TextView) findViewById(R.id.text_version);
		text_appsize = (TextView) findViewById(R.id.text_appsize);
		text_comment = (TextView) findViewById(R.id.text_appcomment);
		line = findViewById(R.id.line);
		layout1 = findViewById(R.id.more_comment);
		layout2 = findViewById(R.id.learn_more);
	}
	
	private void init(){
		findViewById(R.id.re_back).setOnClickListener(this);
		layout2.setOnClickListener(this);
		download_update.setOnClickListener(this);
		version_number.setText(getString(R.string.version_name) + getVersionName());
				
		if(NewWorkUtil.isWifiEnabled(this, false, false)[0]){
			// checkUpdate registers the listener and starts the request before the dialog is
			// created on the next line; the listener dismisses that dialog when the result comes
			// back.
			checkUpdate();
			dialog = new LoadingDialog(this);
			update_info.setText(R.string.check_uodata);
			dialog.show();
		}else{
			update_info.setText(R.string.Please_switch_the_wifi_to_the_Internet_to_upgrade);
		}
		
		develop_open = getSharedPreferences("aidriving", MODE_PRIVATE).getBoolean("develop_open", false);
		
		version_number.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(!develop_open){
				develop_index++;
				 // The fifth tap (the index reaches 5, and 5 > 4) flips the flag. Enabling also
				 // closes this screen so the previous screen's onResume shows the developer entry;
				 // disabling leaves this screen open.
				 if(develop_index>4){
					 develop_index = 0;
					 develop_open = true;
					 ToastUtil.showMessage(getApplicationContext(), getString(R.string.develop_open));
					SharedPreferences setting = getSharedPreferences("aidriving", MODE_PRIVATE);
					setting.edit().putBoolean("develop_open", develop_open).commit();
					finish();
				 }
				}else{
					develop_index++;
					 if(develop_index>4){
						 develop_index = 0;
						 develop_open = false;
						 ToastUtil.showMessage(getApplicationContext(), getString(R.string.develop_close));
					SharedPreferences setting = getSharedPreferences("aidriving", MODE_PRIVATE);
					setting.edit().putBoolean("develop_open", develop_open).commit();
					 }
				}	
			}
		});
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.re_back:
			finish();
			break;
		case R.id.learn_more:
			
			// Toggles the extra changelog section and its divider together.
			if(layout1.getVisibility() == View.GONE){
				layout1.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}else{
				layout1.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			break;
			
		case R.id.download_update:
			// Unlike the check, this run lets the agent show its own update dialog.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(true); //自动提醒更新
			UmengUpdateAgent.update(this);
			
		  default:
                break;
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static listener so later agent results no longer touch this activity's views.
		UmengUpdateAgent.setUpdateListener(null);
	}

	private void checkUpdate()
	{
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false); //不自动提醒更新
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
			{
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateResponse)
				{
					// Dismissed for every status, including ones the switch below does not handle,
					// which leave update_info unchanged.
					dialog.dismiss();
					switch (updateStatus)
					{
						case 0: // has update
							
							Log.v("TAG", updateResponse.path);
							update_info.setText(updateResponse.updateLog);
							text_version.setText(updateResponse.version);
							// target_size is parsed as a byte count and shown in megabytes with
							// two decimals, e.g. "5242880" → 5.0 → "5.00M"; sizes under one
							// megabyte print without a leading zero, as in "524288" → ".50M".
							// Float.parseFloat throws on a non-numeric size.
							float size = Float.parseFloat(updateResponse.target_size);
							
							DecimalFormat df = new DecimalFormat(".00");
							String t = df.format(size/(1024*1024));
							text_appsize.setText( t + "M");
							text_comment.setText(updateResponse.updateLog);
							download_update.setVisibility(View.VISIBLE);
							layout2.setVisibility(View.VISIBLE);
							break;
						case 1: // has no update
							
							update_info.setText(R.string.new_version);
							break;
						case 2: // none wifi
							
							update_info.setText(R.string.update_need_wifi);		
							break;
						case 3:
							
							update_info.setText(R.string.Please_switch_the_wifi_to_the_Internet_to_upgrade);				
							break;

					}
				}
			});
		UmengUpdateAgent.update(this);
	}
	
	/**
	 * Falls back to the can_not_find_version_name string if the package lookup fails.
	 */
	public String getVersionName()
	{
		String versionName;
		try
		{
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			versionName = getString(R.string.can_not_find_version_name);
		}

		return versionName;
	}

	// 获取版本号
	public int getVersionCode()
	{
		// Stays 0 if the package lookup fails.
		int version = 0;
		try
		{
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionCode;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return version;
	}
}
