/*
 * Shows the device's stored version details and, when a newer build is known, downloads the
 * package to external storage and then posts it to an upload address to install it. onCreate wires
 * the views and loads cached values from the "aidriving" preferences. onResume either shows update
 * info passed in the launch intent or queries current version info through LoadDataAsyncTaskEx,
 * whose two listener callbacks fetch the data and then refresh the screen. The download_update
 * button starts a DownloadThread or an UploadThread depending on b1APK_status. Both worker paths
 * reach the UI only through sendMsg codes 0, 1, 2 and -1, which the handler turns into progress,
 * completion and failure states while keeping isUporDownDoing current.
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
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.response.GetVersionInfoResponse;
import com.ad.adas.adasaid.model.B1UpInfo;
import com.ad.adas.adasaid.task.LoadDataAsyncTaskEx;
import com.ad.adas.adasaid.task.base.AsyncLoadDataListener;
import com.ad.adas.adasaid.task.base.LoadDataAsyncTask;
import com.ad.adas.adasaid.utils.MyDialog;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * B1版本信息
 * */
public class Activity_B1Update extends Activity implements
		View.OnClickListener, AsyncLoadDataListener {
	/**
	 * The two values b1APK_status takes; they decide which thread the button starts and how the
	 * handler reads a code 2 or -1.
	 */
	private static final int B1APK_DOWNLOAD = 1;
	private static final int B1APK_INSTALL = 2;
	/**
	 * Starts as B1APK_DOWNLOAD; onResume and the completion callback switch it to B1APK_INSTALL
	 * when the package file already exists.
	 */
	private int b1APK_status = 1;
	/**
	 * Directory for the downloaded package; down_file creates it when it is missing.
	 */
	public static String SD_PATH = NewWorkUtil.getSDPath()
			+ "/AiDriving/apks/b1/";
	public static String B1_APKNAME = "b1_apk.zip";
	private Button download_update;
	private TextView have_new;
	private TextView channel;
	private TextView adasVersion;
	private TextView versionName;
	private Button b1_version;
	/**
	 * Bytes moved so far, written by the worker thread and read by the handler; together with
	 * fileSize it is divided by 1000 for the progress bar, so a 2,500,000-byte file gives a max of
	 * 2500 and shows 1200 after 1,200,000 bytes.
	 */
	private long maxCount;
	private long fileSize;
	private ProgressBar progressBar;
	private View more_comment;
	private DownloadThread downloadThread;
	private UploadThread uploadThread;
	/**
	 * True from the first progress message until code 2 or -1; while set, back asks for
	 * confirmation instead of closing, and onResume leaves the screen as it is.
	 */
	private boolean isUporDownDoing = false;
	private MyDialog dowmload_Dialog;
	/**
	 * Fixed package path; whether it exists decides between offering download and offering
	 * install.
	 */
	private File file;
	private SharedPreferences setting;
	private String channel_value;
	private String adasVersion_value;
	private String versionName_value;
	/**
	 * Defaults to Integer.MAX_VALUE, so with nothing stored no saved new_versionCode can compare
	 * greater and the update button stays hidden.
	 */
	private int versionCode;
	/**
	 * Set from the launch intent's "bundle" extra under "b1info"; when present, onResume shows it
	 * directly instead of querying.
	 */
	private B1UpInfo b1UpInfo;
	//获取车机imei,iccid
	private TextView imei;
	private TextView iccid;
	//info
	private View info;
	private TextView info_text;
	/**
	 * Tag handed to the async task; onGetAsyncLoadData acts only on this tag.
	 */
	private static final String TASK_GET = "task_get";
	private static final String TASK_SET = "task_set";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_b1update);
		// findView must run first because init writes text into the views it looks up.
		findView();
		init();
	}


	private void findView() {
		b1_version = (Button) findViewById(R.id.version_number);
		more_comment = findViewById(R.id.more_comment);
		channel = (TextView) findViewById(R.id.channel);
		adasVersion = (TextView) findViewById(R.id.adasVersion);
		versionName = (TextView) findViewById(R.id.versionName);
		download_update = (Button) findViewById(R.id.download_update);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		have_new = (TextView) findViewById(R.id.have_new);
		imei = (TextView) findViewById(R.id.imei);
		iccid = (TextView) findViewById(R.id.iccid);
		info = findViewById(R.id.infolayout);
		info_text = (TextView) findViewById(R.id.info);
	}
	

	private void init() {
		findViewById(R.id.re_back).setOnClickListener(this);
		findViewById(R.id.learn_more).setOnClickListener(this);
		download_update.setOnClickListener(this);
		setting = getSharedPreferences("aidriving", MODE_PRIVATE);
		// Values cached by the last successful query; the not_available text is shown until one
		// arrives.
		channel_value = setting.getString("channel_value",getString(R.string.not_available));
		adasVersion_value = setting.getString("adasVersion_value",getString(R.string.not_available));
		versionName_value = setting.getString("versionName_value",getString(R.string.not_available));
		versionCode = setting.getInt("versionCode", Integer.MAX_VALUE);
		
		// The IMEI and ICCID rows stay hidden unless a value is stored; the ICCID row is also
		// hidden when the stored text is the literal "null".
		String imeis=SharedPreferencesUtil.getSetting(Activity_B1Update.this).getString("imei", "");
		String iccids=SharedPreferencesUtil.getSetting(Activity_B1Update.this).getString("iccid", "");
		if(!imeis.isEmpty()){
			findViewById(R.id.imeiLayout).setVisibility(View.VISIBLE);
			imei.setText(imeis);
		}
		if(!iccids.isEmpty()&&!iccids.equals("null")){
			findViewById(R.id.iccidLayout).setVisibility(View.VISIBLE);
			iccid.setText(iccids);
		}
		channel.setText(channel_value);
		adasVersion.setText(adasVersion_value);
		versionName.setText(versionName_value);
		b1_version.setText(getString(R.string.version_name) + versionName_value);
		
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			b1UpInfo = (B1UpInfo) bundle.getSerializable("b1info");
		}
		// Confirmation shown when leaving during a transfer: the left button closes the activity,
		// the right one only dismisses the dialog.
		dowmload_Dialog = new MyDialog(this);
		dowmload_Dialog
				.setTitleText(getString(R.string.In_the_software_update_equipment_confirm_the_exit));
		dowmload_Dialog
				.setLeftButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dowmload_Dialog.dismiss();
						Activity_B1Update.this.finish();
					}
				});
		dowmload_Dialog.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dowmload_Dialog.dismiss();
			}
		});
		file = new File(SD_PATH + B1_APKNAME);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped during a transfer so the labels and b1APK_status are not reset underneath the
		// running thread.
		if (!isUporDownDoing) {
			// When the first flag is set and the intent carried update info, that info is shown;
			// otherwise a query runs only when the second flag is set, with its result arriving in
			// onGetAsyncLoadDataCompleted.
			if (NewWorkUtil.isWifiEnabled(this, false, false)[0]) {
				if (b1UpInfo != null) {
					channel.setText(b1UpInfo.getChannel());
					adasVersion.setText(b1UpInfo.getAdasVersion());
					versionName.setText(b1UpInfo.getVersionName());
					download_update.setVisibility(View.VISIBLE);
					have_new.setVisibility(View.VISIBLE);
					info.setVisibility(View.VISIBLE);
					info_text.setText(b1UpInfo.getLongInfo());
					// An existing package means it was already downloaded, so the button offers
					// install instead.
					if (file.exists()) {
						b1APK_status = B1APK_INSTALL;
						download_update.setText(R.string.newb1_install);
					} else {
						b1APK_status = B1APK_DOWNLOAD;
						download_update.setText(R.string.newb1_download);
					}
				} else if (NewWorkUtil.isWifiEnabled(this, false, false)[1]){
					new LoadDataAsyncTaskEx(this, this, TASK_GET, false).execute();
				}
			} else if (NewWorkUtil.isWifiEnabled(this, false, false)[1]){
				new LoadDataAsyncTaskEx(this, this, TASK_GET, false).execute();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_back:
			if (isUporDownDoing) {
				dowmload_Dialog.show();
			} else {
				finish();
			}
			break;
		case R.id.learn_more:
			if (more_comment.getVisibility() == View.GONE) {
				findViewById(R.id.line).setVisibility(View.VISIBLE);
				more_comment.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.line).setVisibility(View.GONE);
				more_comment.setVisibility(View.GONE);
			}
			break;
		case R.id.download_update:
			// Each mode needs its own isWifiEnabled flag to be true, checked with different
			// arguments; otherwise the click is ignored.
			if (b1APK_status == B1APK_INSTALL
					&& !NewWorkUtil.isWifiEnabled(this, false, true)[1]) {
				return;
			}
			if (b1APK_status == B1APK_DOWNLOAD
					&& !NewWorkUtil.isWifiEnabled(this, true, false)[0]) {
				return;
			}
			// Stays disabled until the handler handles code 2 or -1, which keeps a second transfer
			// thread from starting.
			download_update.setEnabled(false);
			if (b1APK_status != B1APK_INSTALL) {
				downloadThread = null;
				downloadThread = new DownloadThread();
				downloadThread.start();
			} else {
				// The install path posts the stored package to API.URL_GET_UPAPKINFO.
				uploadThread = new UploadThread(API.URL_GET_UPAPKINFO);
				uploadThread.start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed during a transfer so the user must confirm through the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && isUporDownDoing) {
			dowmload_Dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// down_file checks isInterrupted after each chunk and deletes the partial file; the upload
		// thread's streams are closed first so a blocked write fails.
		if (downloadThread != null)
			downloadThread.interrupt();
		if (uploadThread != null) {
			uploadThread.close();
			uploadThread.interrupt();
		}
		System.gc();
	}

	/**
	 * Acts on b1APK_status as read when the thread runs; the download URL is API.URL_GET_UPAPK
	 * plus the version name plus ".apk", so a name of "2.1" fetches URL_GET_UPAPK + "2.1.apk",
	 * saved under the fixed zip name.
	 */
	class DownloadThread extends Thread {
		@Override
		public void run() {
			super.run();
			switch (b1APK_status) {
			case B1APK_DOWNLOAD:
				// Offered from the saved new_* values there is no b1UpInfo: the saved name is used.
				String name = b1UpInfo != null ? b1UpInfo.getVersionName() : setting.getString("new_versionName", "");
				Log.e("TAG", API.URL_GET_UPAPK + name+".apk");
				down_file(API.URL_GET_UPAPK + name+".apk", SD_PATH + B1_APKNAME);
				break;
			case B1APK_INSTALL:
				fileUpLoad(API.URL_GET_UPAPKINFO);
				break;
			}
		}
	}


	/**
	 * Returns API.getVersionInfo for TASK_GET; any other tag or any exception gives null, which
	 * the completion callback ignores because null fails its instanceof test.
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			Object taskdata) {
		try {
			if (taskdata instanceof String) {
				if (TASK_GET.equals(taskdata)) {
					return API.getVersionInfo(getApplicationContext());
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(Object taskdata, Object resultData) {
		if (resultData instanceof GetVersionInfoResponse) {
			GetVersionInfoResponse getVersionInfoResponse = (GetVersionInfoResponse) resultData;
			if (getVersionInfoResponse != null
					&& getVersionInfoResponse.getData().getValue() != null) {
				try {
					// All four required keys are read before anything is written, so a missing key
					// throws JSONException and leaves the stored values unchanged.
					JSONObject jsonObject = new JSONObject(getVersionInfoResponse
							.getData().getValue());
					channel_value = jsonObject.getString("channel");
					adasVersion_value = jsonObject.getString("adasVersion");
					versionName_value = jsonObject.getString("versionName");
					versionCode = jsonObject.getInt("versionCode");
					setting.edit().putString("channel_value", channel_value).commit();
					setting.edit().putString("adasVersion_value", adasVersion_value).commit();
					setting.edit().putString("versionName_value", versionName_value).commit();
					setting.edit().putInt("versionCode", versionCode).commit();
					// The ICCID and IMEI are optional; if either key is missing, both are stored
					// as empty, even one already written.
					try {
						setting.edit().putString("iccid", jsonObject.getString("iccid")).commit();
						setting.edit().putString("imei", jsonObject.getString("imei")).commit();
					} catch (Exception e) {
						e.printStackTrace();
						setting.edit().putString("iccid", "").commit();
						setting.edit().putString("imei", "").commit();
					}
					channel.setText(channel_value);
					// For values of 23 or more characters the last 11 get style1; a 25-character
					// value is styled from index 14 to 25.
					int length = adasVersion_value.length();
					if(length>=23){
						SpannableString sps = new SpannableString(adasVersion_value);
						sps.setSpan(new TextAppearanceSpan(this, R.style.style1), length-11, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						adasVersion.setText(sps);
					}else
					adasVersion.setText(adasVersion_value);
					versionName.setText(versionName_value);
					b1_version.setText(getString(R.string.version_name)+versionName_value);
					
					// Read back after storing so the rows reflect the new response; empty values
					// keep them hidden.
					String imeis=SharedPreferencesUtil.getSetting(Activity_B1Update.this).getString("imei", "");
					String iccids=SharedPreferencesUtil.getSetting(Activity_B1Update.this).getString("iccid", "");
					if(!imeis.isEmpty()){
						findViewById(R.id.imeiLayout).setVisibility(View.VISIBLE);
						imei.setText(imeis);
					}
					if(!iccids.isEmpty()&&!iccids.equals("null")){
						findViewById(R.id.iccidLayout).setVisibility(View.VISIBLE);
						iccid.setText(iccids);
					}
					info.setVisibility(View.GONE);

					// The new_* values are saved by the handler after a successful download. An
					// update is offered only when the saved channel equals the current one and the
					// saved code is greater, so 12 against 10 shows it. The defaults 0 and "--"
					// offer nothing until a download has saved them.
					int new_versionCode = setting.getInt("new_versionCode", 0);
					final String new_channel_value = setting.getString("new_channel_value", "--");
					if (new_channel_value.equals(channel_value)) {
						if (new_versionCode > versionCode) {
							download_update.setVisibility(View.VISIBLE);
							have_new.setVisibility(View.VISIBLE);
							info.setVisibility(View.VISIBLE);	
							channel.setText(setting.getString("new_channel_value", "--"));
							adasVersion.setText(setting.getString("new_adasversion", "--"));
							versionName.setText(setting.getString("new_versionName", "--"));
							info_text.setText(setting.getString("new_longinfo", "--"));
							//判断文件是否存在,不存在即为未下载或已经安装,
							if (file.exists()) {
								b1APK_status = B1APK_INSTALL;
								download_update.setText(R.string.newb1_install);
							} else {
								b1APK_status = B1APK_DOWNLOAD;
								download_update.setText(R.string.newb1_download);
							}
						} else {
							download_update.setVisibility(View.GONE);
							have_new.setVisibility(View.GONE);
						}
					} else {
						download_update.setVisibility(View.GONE);
						have_new.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} 
	}
	
	/**
	 * Runs on the main thread and applies every worker report; maxCount and fileSize are read when
	 * the message is handled, so they can be ahead of the values present when it was sent.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isUporDownDoing = true;
				progressBar.setVisibility(View.VISIBLE);
				// A file under 1000 bytes gives a max of 0.
				progressBar.setMax((int) (fileSize / 1000));
				break;

			case 1:
				isUporDownDoing = true;
				if (b1APK_status == B1APK_DOWNLOAD) {
					download_update.setText(getString(R.string.download_is_in_progress));
				} else if (b1APK_status == B1APK_INSTALL) {
					download_update.setText(getString(R.string.install_is_in_progress));
				}
				progressBar.setProgress((int) (maxCount / 1000));
				break;

			case 2:
				// Code 2 ends either transfer and re-enables the button.
				isUporDownDoing = false;
				download_update.setEnabled(true);
				progressBar.setVisibility(View.GONE);
				dowmload_Dialog.dismiss();
				have_new.setVisibility(View.GONE);
				if (b1APK_status == B1APK_DOWNLOAD) {
					// Download success is judged by the file existing, since down_file also sends
					// 2 after an interrupted loop that deleted the partial file.
					if (file.exists()) {
						ToastUtil.showMessage(getApplicationContext(), getString(R.string.updown_end));
						download_update.setText(R.string.newb1_install);
						// Storing the update details as new_* lets a later query offer install
						// even without intent data.
						if(b1UpInfo!=null){
							setting.edit().putInt("new_versionCode", b1UpInfo.getVersionCode()).commit();
							setting.edit().putString("new_channel_value",b1UpInfo.getChannel()).commit();
							setting.edit().putString("new_versionName", b1UpInfo.getVersionName()).commit();
							setting.edit().putString("new_adasversion", b1UpInfo.getAdasVersion()).commit();
							setting.edit().putString("new_longinfo", b1UpInfo.getLongInfo()).commit();
						}
						b1APK_status = B1APK_INSTALL;
					} else {
						ToastUtil.showMessage(getApplicationContext(), getString(R.string.download_failed));
					}
				} else if (b1APK_status == B1APK_INSTALL) {
					ToastUtil.showMessage(getApplicationContext(), getString(R.string.install_success));
					// Deleting the package and copying new_versionCode into versionCode makes the
					// next comparison stop offering this build; with no saved code the copy is
					// Integer.MAX_VALUE.
					file.delete();
					b1APK_status = B1APK_DOWNLOAD;
					int versionCode = setting.getInt("new_versionCode", Integer.MAX_VALUE);
					setting.edit().putInt("versionCode", versionCode).commit();
					download_update.setText(R.string.newb1_download);
					download_update.setVisibility(View.GONE);
				}
				break;

			case -1:
				// Failure keeps b1APK_status, so the retry label repeats the same action.
				if (b1APK_status == B1APK_DOWNLOAD) {
					ToastUtil.showMessage(getApplicationContext(), getString(R.string.download_failed));
					download_update.setText(getString(R.string.Re_Download));
				} else if (b1APK_status == B1APK_INSTALL) {
					ToastUtil.showMessage(getApplicationContext(), getString(R.string.Install_Failed));
					download_update.setText(getString(R.string.Reinstall));
				}
				download_update.setEnabled(true);
				download_update.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				isUporDownDoing = false;
				break;
			}
		};
	};

	/**
	 * The local file shadows the field; from DownloadThread both name the same path. A missing
	 * content length (zero or negative) is treated as failure before any file is created.
	 */
	public void down_file(String url, String path) {
		InputStream is = null;
		FileOutputStream fos = null;
		File dir = new File(SD_PATH);
		File file = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			URL myURL = new URL(url);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			fileSize = conn.getContentLength();
			if (fileSize <= 0)
				throw new RuntimeException(getString(R.string.not_file_size));
			if (is == null)
				throw new RuntimeException("stream is null");
			fos = new FileOutputStream(file);
			// 把数据存入路径+文件名
			byte buf[] = new byte[1024];
			maxCount = 0;
			sendMsg(0);
			// Each read of up to 1024 bytes is written, flushed and reported with code 1.
			do {
				int numread = is.read(buf);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);
				fos.flush();
				maxCount = maxCount + numread;
				sendMsg(1);
				// Interruption deletes the partial file and breaks out; code 2 still follows, and
				// the handler then reports a failed download because the file is gone.
				if (downloadThread.isInterrupted()) {
					if (file.exists())
						file.delete();
					break;
				}
			} while (true);
			sendMsg(2);
			is.close();
			fos.close();
		} catch (Exception e) {
			// Any failure removes the partial file so a later onResume does not mistake it for a
			// finished download.
			if (file.exists())
				file.delete();
			e.printStackTrace();
			sendMsg(-1);
		}
	}

	/**
	 * Posts the stored package as the request body in chunks of 131072 bytes, writing the file's
	 * bytes straight to the request stream; success means the response could be read without an
	 * exception.
	 */
	public void fileUpLoad(String b1_url) {
		String boundary = "****************";
		HttpURLConnection con = null;
		DataOutputStream dos = null;
		InputStream fis = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			URL url = new URL(b1_url);
			con = (HttpURLConnection) url.openConnection();
			con.setChunkedStreamingMode(131072);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setDefaultUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			con.setReadTimeout(100000);
			dos = new DataOutputStream(con.getOutputStream());
			Log.e("TAG","Content-Disposition: form-data; name=\"file\"; filename=\""+(SD_PATH + B1_APKNAME).substring((SD_PATH + B1_APKNAME).lastIndexOf("/") + 1) + "\"");
			Log.e("TAG","length:"+(file.length()));
			fis = new FileInputStream(file);
			byte buffer[] = new byte[1024];
			int count = -1;
			maxCount = 0;
			// Progress is measured against the file's length on disk.
			fileSize = file.length();
			sendMsg(0);
			Log.e("TAG",""+count+"  ********************");
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
				maxCount = maxCount + count;
				sendMsg(1);
				if (downloadThread.isInterrupted()) {
					break;
				}
			}
			dos.flush();
			is = con.getInputStream();
			isr = new InputStreamReader(is, "utf-8");
			br = new BufferedReader(isr);
			// Reading one line waits for the server's reply, up to the 100-second read timeout;
			// its content is discarded.
			br.readLine();
			sendMsg(2);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			sendMsg(-1);
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(-1);
		} finally {
			// An error while closing sends -1, which can arrive after a 2 already sent for this
			// transfer.
			try {
				if (fis != null) {
					fis.close();
				}
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (is != null) {
					is.close();
				}
				if (dos != null) {
					dos.close();
				}
				if (con != null) {
					con.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
				sendMsg(-1);
			}
		}
	}


	/**
	 * Sends the same request as fileUpLoad but keeps the connection and streams in fields so
	 * onDestroy can close them from another thread, which makes an in-flight write fail and report
	 * -1.
	 */
	private class UploadThread extends Thread {
		String boundary = "****************";
		HttpURLConnection con = null;
		DataOutputStream dos = null;
		InputStream fis = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String uri = null;

		public UploadThread(String uri) {
			this.uri = uri;
		}

		public void run() {
			try {
				URL url = new URL(uri);
				con = (HttpURLConnection) url.openConnection();
				con.setChunkedStreamingMode(131072);
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setDefaultUseCaches(false);
				con.setRequestMethod("POST");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
				con.setReadTimeout(100000);
				dos = new DataOutputStream(con.getOutputStream());
				Log.e("TAG","Content-Disposition: form-data; name=\"file\"; filename=\""+(SD_PATH + B1_APKNAME).substring((SD_PATH + B1_APKNAME).lastIndexOf("/") + 1) + "\"");
				Log.e("TAG","length:"+(file.length()));
				fis = new FileInputStream(file);
				byte buffer[] = new byte[1024];
				int count = -1;
				maxCount = 0;
				fileSize = file.length();
				sendMsg(0);
				Log.e("TAG",""+count+"  ********************");
				// No interrupt check here; stopping relies on close() breaking the streams.
				while ((count = fis.read(buffer)) != -1) {
					dos.write(buffer, 0, count);
					maxCount = maxCount + count;
					sendMsg(1);
				}
				dos.flush();
				is = con.getInputStream();
				isr = new InputStreamReader(is, "utf-8");
				br = new BufferedReader(isr);
				br.readLine();
				sendMsg(2);
			} catch (Exception e) {
				e.printStackTrace();
				sendMsg(-1);
			} finally {
				close();
			}
		}

		/**
		 * Closes in reverse of how the reader wraps the stream, then disconnects; errors are only
		 * logged, so calling it twice or from onDestroy does not send a code.
		 */
		private void close() {
			try {
				if (fis != null) {
					fis.close();
				}
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (is != null) {
					is.close();
				}
				if (dos != null) {
					dos.close();
				}
				if (con != null) {
					con.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Worker threads call this so that all view changes happen in the handler on the main thread.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
