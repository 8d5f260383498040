/*
 * Hosts four fragments declared in the layout and shows one at a time, according to the checked
 * radio button. Start-up hides all but f1, then selects radio3 or radio2 depending on the
 * navigation check. Each resume may hide tabs and jump to radio4 for English locales. One handler
 * both polls the network every second to toggle a banner leading to the Wi-Fi list, and times the
 * two-press back exit. Analytics and the update check run only when the first NewWorkUtil flag is
 * true.
 */
package com.ad.adas.adasaid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.ad.adas.adasaid.permission.PermissionUtil;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Locale;

public class MainActivity extends Activity {
	private RadioGroup rg;
	private Fragment f1;
	private Fragment f2;
	private Fragment f3;
	private Fragment f4;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private View view;
	/**
	 * Reschedules itself every second until the screen is destroyed. It shows the check_newwork banner only when both
	 * NewWorkUtil flags are false; tapping the banner opens the Wi-Fi list.
	 */
	private Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			if (!NewWorkUtil.isWifiEnabled(MainActivity.this, false, false)[0] && !NewWorkUtil.isWifiEnabled(MainActivity.this, false, false)[1]) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
			handler.postDelayed(runnable2, 1000);
		}
	};
	/**
	 * True during the 2000 ms after a first back press; runnable clears it.
	 */
	private boolean isback = false;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			isback = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		view = findViewById(R.id.check_newwork);
		// The first banner check comes after one second; the loop stops in onDestroy.
		handler.postDelayed(runnable2, 1000);
		init();
	}

	private void init() {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent("com.ad.adas.adasaid.ui.activity_wifilist"));
			}
		});
		if (NewWorkUtil.isWifiEnabled(this, false, false)[0]) {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(true);
			UmengUpdateAgent.update(this);
		}
		fragmentManager = getFragmentManager();
		f1 = fragmentManager.findFragmentById(R.id.fragment1);
		f2 = fragmentManager.findFragmentById(R.id.fragment2);
		f3 = fragmentManager.findFragmentById(R.id.fragment3);
		f4 = fragmentManager.findFragmentById(R.id.fragment4);
		// Until a radio change fires, only f1 is visible.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.hide(f2);
		fragmentTransaction.hide(f3);
		fragmentTransaction.hide(f4);
		fragmentTransaction.commit();
		rg = (RadioGroup) findViewById(R.id.fragmentGroup);
		// The listener must be set before the performClick below, or the chosen fragment would not
		// be shown.
		listner();
		// performClick checks the button, which fires the listener to show f3 or f2; a button that
		// is already checked fires no change.
		if (!NewWorkUtil.isNavitionEnabled(this, true)) {
			findViewById(R.id.radio3).performClick();
		} else {
			findViewById(R.id.radio2).performClick();

		}
	}

	@SuppressLint("InlinedApi")
	protected void onResume() {
		super.onResume();
		if (NewWorkUtil.isWifiEnabled(this, false, false)[0]) {
			MobclickAgent.onResume(this);
		}
		if (NewWorkUtil.isNavitionEnabled(this, false)) {
			findViewById(R.id.radio1).setVisibility(View.VISIBLE);
			findViewById(R.id.radio2).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.radio1).setVisibility(View.GONE);
			findViewById(R.id.radio2).setVisibility(View.GONE);
		}
		// This hides radio1 whatever the check above decided, so only radio2 follows that check.
		findViewById(R.id.radio1).setVisibility(View.GONE);
		PermissionUtil.getInstance(this).lacksPermissions("android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
				"android.permission.ACCESS_COARSE_LOCATION", "android.permission.RECORD_AUDIO",
				"android.permission.CAMERA");
		Locale locale = getResources().getConfiguration().locale;
		// Matches the en language or a UK or US country. On each such resume radio4 is clicked
		// again, so the tab returns to f4.
		if ("en".equals(locale.getLanguage()) || "UK".equals(locale.getCountry())
				|| "US".equals(locale.getCountry())) {
			findViewById(R.id.radio2).setVisibility(View.GONE);
			findViewById(R.id.radio3).setVisibility(View.GONE);
			findViewById(R.id.radio4).performClick();
		}
	}

	protected void onPause() {
		super.onPause();
		if (NewWorkUtil.isWifiEnabled(this, false, false)[0]) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press warns and arms a 2-second window. A second press inside it cancels
			// the pending reset and finishes.
			if (!isback) {
				isback = true;
				ToastUtil.showMessage(getApplicationContext(), getString(R.string.back_again));
				handler.postDelayed(runnable, 2000);
			} else {
				handler.removeCallbacks(runnable);
				finish();
				System.gc();
			}
			// Back is always consumed here, so a single press never closes the screen.
			onKeyDown = true;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	private void listner() {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each change builds a new transaction that hides all four fragments. An unknown
				// id never commits it, so the visible fragment stays.
				fragmentTransaction = fragmentManager.beginTransaction().hide(f1).hide(f2).hide(f3).hide(f4);
				switch (checkedId) {
				case R.id.radio1:
					fragmentTransaction.show(f1).commit();
					break;
				case R.id.radio2:
					fragmentTransaction.show(f2).commit();
					break;
				case R.id.radio3:
					fragmentTransaction.show(f3).commit();
					break;
				case R.id.radio4:
					fragmentTransaction.show(f4).commit();
					break;
				default:
					break;
				}
			}
		});
	}
}
