/*
 * Shows a stored welcome image if one exists, starts UpdataService, then leaves for either the
 * guide or the main screen. The runnable checks the frist_2.0 flag first: while it is true it
 * opens GuideActivity. Otherwise it counts timeIndex down on the skip label and finally clicks
 * skip, which opens MainActivity. The skip handler removes pending runs so none fire after finish.
 */
package com.ad.adas.adasaid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.adas.adasaid.service.UpdataService;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 第一次进入显示引导页。后期进入显示欢迎图片。
 */
public class SplashActivity extends Activity {
	private ImageView view;
	/**
	 * Starting at 1, the first run shows 1 and drops to 0. The next run 100 ms later clicks skip,
	 * so the main screen opens about 1.1 s after resume.
	 */
	private int timeIndex = 1;
	private Handler handler = new Handler();
	private TextView skip;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// A missing key counts as a first launch.
			boolean user_first = SharedPreferencesUtil.getSetting(SplashActivity.this).getBoolean("frist_2.0", true);
			if (user_first) {
				Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
				startActivity(intent);
				finish();
			}else if (timeIndex < 1) {
				skip.performClick();
			} else { 
				skip.setText(getString(R.string.skip, timeIndex + ""));
				timeIndex--;
				handler.postDelayed(runnable, 100);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		findView();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (NewWorkUtil.isWifiEnabled(this, false, false)[0])
			MobclickAgent.onResume(this);
		// Posted on every resume, so coming back to this screen restarts the countdown.
		handler.postDelayed(runnable, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (NewWorkUtil.isWifiEnabled(this, false, false)[0])
			MobclickAgent.onPause(this);
	}

	@SuppressLint("NewApi")
	private void findView() {
		view = (ImageView) findViewById(R.id.wellcome);
		skip = (TextView) findViewById(R.id.skip);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
	}

	@SuppressLint("NewApi")
	private void init() {
		updateWellcomeImage();
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(runnable);
				Intent intent = new Intent("com.ad.adas.adasaid.MainActivity");
				startActivity(intent);
				finish();
			}
		});
		Intent intent = new Intent(this, UpdataService.class);
		startService(intent);
	}

	@SuppressLint("NewApi")
	private void updateWellcomeImage() {
		// Creates the directory if absent. The image is loaded only when the file exists;
		// otherwise the layout's image stays.
		File dir = new File(UpdataService.WELLCOMEIMAGE_PATH);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(UpdataService.WELLCOMEIMAGE_PATH + UpdataService.WELLCOMEIMAGE_NAME);
		if (file.exists()) {
			Bitmap bit = getLoacalBitmap(file.getAbsolutePath());
			view.setImageBitmap(bit);
		}
	}

	/**
	 * Returns null when the file cannot be opened, read or decoded, with errors only logged.
	 * Try-with-resources closes the stream either way.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try (FileInputStream fis = new FileInputStream(url)) {
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap; 
	}

}
