/*
 * Edits the blind-area camera's mounting settings: its offsets, its height and the camera type. On
 * each onResume it shows a loading dialog and fetches the current values over HTTP into the
 * fields. The next button reads the fields back and posts them. On any reply it then opens the
 * next adjust step and closes the dialog. The ctype field carries the camera type between the
 * loaded reply and the value sent.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpGetting;
import com.ad.adas.adasaid.api.HttpSetting;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.ad.adas.adasaid.widget.PreferenceEdit;
import com.ad.adas.adasaid.widget.PreferenceSegmented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Adjust_DBW extends Activity implements View.OnClickListener {
	private PreferenceEdit dbwsX;
	private PreferenceEdit dbwsY;
	private PreferenceEdit dbwsHeight;
	// 摄像头类型（1(前装标准设备前装盲区摄像头)，2（前装预埋设备后装盲区摄像头）)
	private int ctype = 1;
	private TextView camType;
	private PreferenceSegmented camTypeSegment;

	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adjust_dbw);
		findView();
		init();
	}

	private void findView() {
		// 盲区摄像头的安装相对后轴中心X坐标的平移量(有效值单位cm)
		dbwsX = (PreferenceEdit) findViewById(R.id.setSeting1);
		// 盲区摄像头的安装相对后轴中心Y坐标的平移量(有效值单位cm) 为正时向前
		dbwsY = (PreferenceEdit) findViewById(R.id.setSeting2);
		// 盲区摄像头安装高度(有效值单位cm)
		dbwsHeight = (PreferenceEdit) findViewById(R.id.setSeting3);
		// （1(前装标准设备前装盲区摄像头)，2（前装预埋设备后装盲区摄像头））
		camType = (TextView) findViewById(R.id.camType);
		// INVISIBLE hides the camera type label but keeps its space in the layout.
		camType.setVisibility(View.INVISIBLE);
		camTypeSegment = (PreferenceSegmented) findViewById(R.id.camTypeSegment);

	}

	private void init() {

		dialog = new LoadingDialog(this);
		findViewById(R.id.re_back).setOnClickListener(this);
		findViewById(R.id.next_adjust).setOnClickListener(this);
	}

	private void commin() {
		// The segment value must be numeric text. Anything else throws NumberFormatException
		// before any request is made.
		ctype = Integer.parseInt(camTypeSegment.getValue());
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// These keys match the ones read in onResume, so a saved value comes back under the same
		// name.
		hashMap.put("dbwsX", dbwsX.getValue());
		hashMap.put("dbwsY", dbwsY.getValue());
		hashMap.put("dbwsHeight", dbwsHeight.getValue());
		hashMap.put("dbwsCameraType", ctype);
		boolean[] wifiinfo = NewWorkUtil.isWifiEnabled(this, false, true);
		// Nothing is sent, and no dialog is shown, unless the second flag from
		// NewWorkUtil.isWifiEnabled is set. Otherwise the button does nothing visible.
		if (wifiinfo[1]) {
			dialog.show();
			new HttpSetting(API.URL_SET_DBWSETTING) {

				@Override
				protected void getRequest(Integer code) {
					// A non-200 code shows an error toast only if the same flag still holds, yet
					// the next screen opens either way.
					if (code != 200) {
						if (NewWorkUtil.isWifiEnabled(Activity_Adjust_DBW.this, false, true)[1])
							ToastUtil.showMessage(getApplicationContext(), getString(R.string.seting_error));
					}
					startActivity(new Intent("com.ad.adas.adasaid.ui.activity_adjust_dbw_v"));
					dialog.dismiss();
				}
			}.sendData(hashMap);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reply callback closes this dialog whatever the code is.
		dialog.show();
		new HttpGetting(API.URL_GET_DBWSETTING) {

			@Override
			protected void getRequest(Integer code, String data) {

				dialog.dismiss();
				if (code == 200) {
					try {
						JSONObject object = new JSONObject(data);
						// getInt throws if a key is absent or not a number. The catch stops at
						// that key, so fields filled before it keep the new values and later ones
						// keep the old.
						dbwsX.setValue(String.valueOf(object.getInt("dbwsX")));
						dbwsY.setValue(String.valueOf(object.getInt("dbwsY")));
						dbwsHeight.setValue(String.valueOf(object.getInt("dbwsHeight")));
						ctype = object.getInt("dbwsCameraType");
						// Only types 1 and 2 are shown on the segment. Any other value is still
						// stored in ctype but leaves the segment as it was.
						switch (ctype) {
						case 1:
							camTypeSegment.setValue(String.valueOf(ctype));
							break;
						case 2:
							camTypeSegment.setValue(String.valueOf(ctype));
							break;
						default:
							break;
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				} else {
					ToastUtil.showMessage(getApplicationContext(), getString(R.string.data_error));
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_back:
			finish();
			break;
		case R.id.next_adjust:
			commin();
			break;
		default:
			break;
		}
	}

}
