/*
 * Full-screen image viewer that shows a gallery of image paths. onCreate binds the views, then
 * init loads the path list and the start index from the launching Intent. Two-finger moves resize
 * the selected gallery item, and each new selection resets the zoom state and updates the counter
 * and title text. A sliding drawer menu shares the selected image, taken from the image loader's
 * disk cache, through the one-key share dialog. saveMyBitmap separately writes a bitmap to a PNG
 * file.
 */
package com.ad.adas.adasaid.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.adapter.AdapterPhotos2;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 图片浏览的 activity
 */
public class Activity_PhotoDialog extends Activity implements View.OnTouchListener {
	private static final String VIDEOIMAGE = Environment
			.getExternalStorageDirectory().getPath()
			+ "/AiDriving/Im/videoImage.png";
	
	private MyGallery gallery;
	private boolean isScale = false;// 缩放模式
	private float beforeLenght = 0.0f;// 两触点距离
	private float afterLenght = 0.0f;// 两触点距离
	private float currentScale = 1.0f;// 当前图片的放大倍数
	/**
	 * These are static, so whichever instance ran init last sets them, and other classes can read
	 * them.
	 */
	public static int screenWidth;
	public static int screenHeight;
	private TextView textView2, textView3;
	private SlidingDrawer slidingDrawer;
	/**
	 * Set by the gallery selection listener; showShare reads the list entry at this index.
	 */
	private int selectIndex = 0;// 点选的图片
	private ImageView menu;
	private List<String> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photodialog);
		findView();
		init();
	}

	private void findView() {
		gallery = (MyGallery) this.findViewById(R.id.mygallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setOnTouchListener(this);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		menu = (ImageView) findViewById(R.id.menu);
		textView2 = (TextView) this.findViewById(R.id.textView2);
		textView3 = (TextView) this.findViewById(R.id.textView3);
	}

	private void init() {
		// photoIndex defaults to 0 when the extra is absent. The selection listener is registered
		// before setSelection, so the starting item's selection also fills the counter and title.
		Intent intent = getIntent();
		int photoIndex = intent.getIntExtra("photoIndex", 0);
		list = intent.getStringArrayListExtra("photoList");
		AdapterPhotos2 adapterPhotos = new AdapterPhotos2(this, list);
		gallery.setAdapter(adapterPhotos);
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		gallery.setOnItemSelectedListener(new GalleryChangeListener());
		gallery.setSelection(photoIndex);
		// 菜单按钮点击
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				slidingDrawer.animateToggle();
			}
		});
		// 分享截图
		findViewById(R.id.menu1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				slidingDrawer.animateClose();
				showShare();
			}
		});
		// 菜单取消
		findViewById(R.id.menu_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						slidingDrawer.animateClose();
					}
				});
		// 返回按钮
		findViewById(R.id.re_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	/**
	 * Euclidean distance between the first two pointers: touches at (100, 100) and (130, 140) give
	 * 50. The event must carry at least two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("PhotoDialog", "touched---------------");
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			beforeLenght = spacing(event);// 获取两点的距离
			if (beforeLenght > 5f) {
				isScale = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			isScale = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isScale) {
				afterLenght = spacing(event);
				if (afterLenght < 5f) {
					return false;
				}
				// Scaling is incremental: only the change in finger distance since the last
				// applied step counts. Steps of 5 px or less build up instead of being applied,
				// because beforeLenght is updated only when a step is applied.
				float gapLenght = afterLenght - beforeLenght;
				if (gapLenght == 0) {
					return false;
				}
				if (Math.abs(gapLenght) > 5f) {
					// For example, fingers moving from 200 to 285 px apart give a gap of 85 and a
					// rate of 85 / 854 ≈ 0.0995. A scale of 1.0 then becomes about 1.0995, and the
					// item is laid out at roughly 527 × 939 px.
					float scaleRate = gapLenght / 854;// 854 屏幕高
					Animation myAnimation_Scale = new ScaleAnimation(
							currentScale, currentScale + scaleRate,
							currentScale, currentScale + scaleRate,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					myAnimation_Scale.setDuration(100);
					myAnimation_Scale.setFillAfter(true);
					myAnimation_Scale.setFillEnabled(true);
					currentScale = currentScale + scaleRate;
					// The zoom is applied by replacing the selected item's layout params with a
					// 480 × 854 base size times the accumulated scale. currentScale has no lower
					// or upper bound here.
					gallery.getSelectedView()
							.setLayoutParams(
									new Gallery.LayoutParams((int) (480 * currentScale),
											(int) (854 * currentScale)));
					beforeLenght = afterLenght;
				}
				// Consuming the move while scaling keeps the gallery from scrolling under the
				// pinch, even for steps too small to apply.
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Each new selection starts unzoomed and out of scale mode. The counter shows the 1-based
	 * position over the list size, so position 2 of a 10-item list reads 3/10, and the title shows
	 * the raw path.
	 */
	private class GalleryChangeListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			currentScale = 1.0f;
			isScale = false;// 缩放模式
			beforeLenght = 0.0f;// 两触点距离
			afterLenght = 0.0f;// 两触点距离
			selectIndex = position;
			textView3.setText((position + 1) + "/");
			textView3.append("" + list.size());
			textView2.setText(list.get(position));
			slidingDrawer.close();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			slidingDrawer.close();
		}
	}

	/**
	 * 图片截图分享
	 */
	private void showShare() {
		// The cache key is the entry itself when it starts with http, otherwise the entry appended
		// to API.URL_GET_IMAGEDRI. No cached file means the image is not downloaded yet, so the
		// user is told to retry later.
		String url = list.get(selectIndex);
		File file = ImageLoader.getInstance().getDiskCache()
				.get(url.startsWith("http") ? url : API.URL_GET_IMAGEDRI + url);
		if (file == null || !file.exists()) {
			ToastUtil.showMessage(getApplicationContext(), "图片未加载完成将稍后重试");
		} else {
			
			// The share SDK is initialised on every share, just before the dialog is built, and
			// the dialog shares the cached file by its absolute path.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();

			oks.setImagePath(file.getAbsolutePath());// 确保SDcard下面存在此张图片

			// 启动分享
			oks.show(this);
		}
	}

	/**
	 * 保存图片到文件
	 * 
	 * @param bitName
	 *            文件名
	 * @param mBitmap
	 *            图片资源
	 */
	public void saveMyBitmap(String bitName, Bitmap mBitmap) {

		// Writes a PNG, so the quality value 100 has no effect on the lossless output. Failures
		// when creating, flushing or closing the file are only logged; a file that cannot be
		// opened is not written.
		File f = new File(bitName);
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fp = null;
		try {
			fp = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		// 压缩图片
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fp);
		try {
			fp.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fp.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
