package com.ad.adas.adasaid.insurance;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.HttpGetting;
import com.ad.adas.adasaid.permission.PermissionUtil;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.utils.MyDialog;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class Insurance_web extends Activity implements View.OnClickListener {
	private WebView webView;
	private TextView title;
	private String url;
	private String titles;
	private ProgressBar progressBar;
	private SlidingDrawer slidingDrawer;
	private TextView iccid;
	/**
	 * Spinner shown while a wxpay request is in flight; myDialog reports payment failures and
	 * offers a retry.
	 */
	private LoadingDialog dialog;
	private MyDialog myDialog;
	private Button btn_pay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		findView();
		init();
	}
    private void findView() {
    	webView= (WebView) findViewById(R.id.webView1);
    	title= (TextView) findViewById(R.id.title);
    	progressBar= (ProgressBar) findViewById(R.id.progressBar1);
    	slidingDrawer= (SlidingDrawer) findViewById(R.id.slidingDrawer);
    	iccid=(TextView) findViewById(R.id.iccid);
    	btn_pay=(Button) findViewById(R.id.btn_pay);
    	myDialog=new MyDialog(this);
		// The left button's listener is attached in init and restarts payment; the right button is
		// only given a label here.
		myDialog.setLeftButtonText("重试");
		myDialog.setRightButtonText("取消");
	}
    @Override
    protected void onResume() {
    	super.onResume();
		PermissionUtil.getInstance(Insurance_web.this).lacksPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
	private void init() {
		dialog=new LoadingDialog(this);
    	findViewById(R.id.re_back).setOnClickListener(this);
    	findViewById(R.id.close).setOnClickListener(this);
    	findViewById(R.id.menu).setOnClickListener(this);
    	findViewById(R.id.share).setOnClickListener(this);
    	findViewById(R.id.refresh).setOnClickListener(this);
    	findViewById(R.id.menu_cancel).setOnClickListener(this);
    	findViewById(R.id.btn_pay).setOnClickListener(this);
    	// Must be set up before any wxpay call, because the payment callback sends its request
    	// through api.
    	api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		progressBar.setMax(100);
    	WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Also kept in url, so that sharing and the title link point at the page that was first
		// loaded.
		url= getIntent().getStringExtra("url");
		webView.loadUrl(url);
		titles=getIntent().getStringExtra("title");
		if(titles!=null){
			title.setText(titles);
		}
		imageurl=getIntent().getStringExtra("imageurl");
		// Without an imageurl extra a default icon address is used, so showShare always has an
		// image URL to pass on.
		if (imageurl==null) {
		imageurl="http://gps.example/favicon.ico";
		}
		 // Read from the stored iccid setting, which defaults to an empty string; it is shown in
		 // the iccid bar and sent with type=0 payments.
		 ic = SharedPreferencesUtil.getSetting(Insurance_web.this).getString("iccid", "");
	     iccid.setText(getString(R.string.iccid, ic));
	     myDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Values longer than 19 characters are cut to 19: a 20-character value loses
					// its last character, and shorter values pass unchanged. The cut is written
					// back to ic, so later calls see the shortened value.
					if(ic.length()>19){
				     ic= ic.substring(0, 19);
				     	}
					wxpay("http://" + System.getProperty("adas.platform.host", "203.0.113.10") + ":8080/app/watchPay.html"+"?iccid="+ic+"&type=0");
				}
			});
	     // Copies the full stored value, read again from settings, rather than the possibly
	     // trimmed ic. It returns false, so the long click is not consumed.
	     findViewById(R.id.iccid_Layout).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(SharedPreferencesUtil.getSetting(Insurance_web.this).getString("iccid", ""));
					ToastUtil.showMessage(Insurance_web.this, "已复制到粘贴板");
					return false;
				}
			});
	   //下载图标
	   if(imageurl.contains("http://")){
          new Thread(){
                @Override
                public void run() {
                   //ImageLoader从服务器上读取图标
                	Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageurl);
                    if (bitmap!=null) {
					 saveMyBitmap(SHAREIMAGE, bitmap);
					}
                }
            }.start();
	   }
    	webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				if(url.contains("aidriving://")){//进入支付界面
					String[] info = url.split("&");
					if(info.length==3){
						String iccid=info[1].substring(info[1].indexOf("=")+1);
						String mealId=info[2].substring(info[2].indexOf("=")+1);
						wxpay("http://" + System.getProperty("adas.platform.host", "203.0.113.10") + ":8080/app/watchPay.html"+"?iccid="+iccid+"&mealId="+mealId+"&tradetype="+"APP");
					}
				}else if(url.contains("weixin://") || url.contains("taobao.com")) {
					// Opened by whatever app handles ACTION_VIEW for that link.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					webView.loadUrl(url);
					// The iccid bar is shown for any https page or that one short link, and hidden
					// otherwise.
					if(url.contains("https://")||url.contains("http://kdt.im/KulJhr")){
						findViewById(R.id.iccid_Layout).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.iccid_Layout).setVisibility(View.GONE);
					}
				}
				// Returning true means the app handles every URL itself, which is why the last
				// branch calls loadUrl explicitly.
				return true;
			}
           	@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failed page with a string resource rendered as HTML.
				webView.loadData(Insurance_web.this.getString(R.string.please_link_to_the_internet), "text/html; charset=UTF-8", null);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				if (newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_back:
			// Back steps through the WebView history first and only closes the activity on the
			// first page.
			if(webView.canGoBack()){
				webView.goBack();
			}else{
			finish();		
			}
			break;
		case R.id.menu:
			slidingDrawer.animateToggle();
			break;
		case R.id.menu_cancel:
			slidingDrawer.animateClose();
			break;
		case R.id.close:
			finish();
			break;
		case R.id.share:
			showShare();
			slidingDrawer.animateClose();
			break;
		case R.id.refresh:
			webView.reload();
			slidingDrawer.animateClose();
			break;
		case R.id.btn_pay:
			// Same 19-character trim as the dialog's retry button, with the result also written
			// back to ic.
			if(ic.length()>19){
			ic= ic.substring(0, 19);
			}
			wxpay("http://" + System.getProperty("adas.platform.host", "203.0.113.10") + ":8080/app/watchPay.html"+"?iccid="+ic+"&type=0");
			break;
		default:
			break;
		}
	}
   /**
    * Filled in init from settings and possibly shortened by payment clicks.
    */
   private String ic;
   private IWXAPI api;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key is always consumed: it closes an open drawer, or else acts like the back
    	// button. Other keys get default handling.
    	boolean back=false;
    	 if (keyCode == KeyEvent.KEYCODE_BACK) {
    		 if(slidingDrawer.isOpened()){
    			 slidingDrawer.animateClose();
    		 }else{
    			 findViewById(R.id.re_back).performClick();
    		 }
    		 back=true;
    	}else{
    		back=super.onKeyDown(keyCode, event);
    	}
    	 return back; 
    }

	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(getString(R.string.aidriving_share));
		// Share text is set only when a title extra was given; the title URL, URL and site URL all
		// point at the loaded page.
		if(titles!=null){
			oks.setText(titles+" "+url);
		}
		oks.setTitleUrl(url);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url);
		oks.setSiteUrl(url);
		File file=new File(SHAREIMAGE);
		// The local image is attached only if the background download has already written it; the
		// image URL is set in every case.
		if(file.exists()){
		oks.setImagePath(SHAREIMAGE);
		}
		oks.setImageUrl(imageurl);
		// 启动分享GUI
		oks.show(this);
		}
		/**
		 * Computed once when the class loads; the download thread writes this file and showShare
		 * reads it.
		 */
		private static final String SHAREIMAGE= Environment.getExternalStorageDirectory().getPath()+"/AiDriving/Im/shareImage.png";
		private String imageurl;
	/**
	 * A failed createNewFile is only logged, and whether the stream opens decides if work
	 * continues. PNG is lossless, so quality 100 has no effect. flush and close each have their
	 * own try, so a failed flush still attempts close.
	 */
	public void saveMyBitmap(String bitName,Bitmap mBitmap){
			File f = new File(bitName);
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (fOut == null) {
				return;
			}
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	/**
	 * Shows the spinner and disables the pay button until getRequest runs, which re-enables the
	 * button whatever the outcome.
	 */
	private void wxpay(String url){
		dialog.show();
		btn_pay.setEnabled(false);
		new HttpGetting(url) {
			// Callback through which HttpGetting delivers the response; code is not read. A null
			// or empty body shows a "request failed" dialog.
			protected void getRequest(Integer code, String data) {
				dialog.dismiss();
				btn_pay.setEnabled(true);
				try {
					if(data==null||data.isEmpty()){
					myDialog.setTitleText("请求失败");
					myDialog.show();
					return;
					}
					JSONObject json=new JSONObject(data);
					// On SUCCESS each PayReq field is copied from the matching JSON key. A missing
					// key throws JSONException, which the catch below shows as the dialog title.
					if(json.getString("return_code").equals("SUCCESS")){
						PayReq req=new PayReq();
						req.appId = json.getString("appid");
						req.partnerId = json.getString("partnerid");
						req.prepayId = json.getString("prepayid");
						req.nonceStr = json.getString("noncestr");
						req.timeStamp=json.getString("timestamp");
						req.packageValue = json.getString("package");
						req.sign = json.getString("sign");
						req.extData = "app data"; // optional
						String  outtradeno=json.getString("outtradeno");
						//保存一下订单号
						SharedPreferencesUtil.setSetting(Insurance_web.this).putString("outtradeno",outtradeno).commit();
						// The order number is saved before the request is handed to WeChat, so it
						// is stored whatever sendReq returns.
						api.sendReq(req);
					}else{
						// For any other return_code, the server's return_msg becomes the dialog
						// title.
						myDialog.setTitleText(json.getString("return_msg"));
						myDialog.show();
					}
				} catch (Exception e) {
				// Any exception, parsing included, is shown by its message; the dialog's retry
				// button then calls wxpay again.
				myDialog.setTitleText(e.getMessage());
				myDialog.show();
				}
			}
		};
	}
}
