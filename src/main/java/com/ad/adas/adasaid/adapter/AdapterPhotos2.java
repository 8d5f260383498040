/*
 * Supplies a Gallery with image pages, one per path string. Each cell is a MyImageView built in
 * code rather than inflated, and it fills the gallery through MATCH_PARENT layout parameters. The
 * cell is stored as its own tag, so a recycled cell is simply cast back. Loading follows
 * AdapterPhotos, except that addresses beginning with "http" also pass through unchanged.
 */
package com.ad.adas.adasaid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.photo.MyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public class AdapterPhotos2 extends BaseAdapter {
	private Context context;
	private List<String> data;
	private DisplayImageOptions displayImageOptions;
	public AdapterPhotos2(Context context, List<String> allVideoList) {
		this.context = context;
		this.data = allVideoList;
		displayImageOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true).build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position,  View view, ViewGroup viewgroup) {
		MyImageView videoImageView = null;
		if(view == null){
			// The 640 and 480 arguments are handed to MyImageView as given; the layout parameters
			// on the next line make the cell fill the gallery.
			videoImageView = new MyImageView(context, 640, 480);
			videoImageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			view = videoImageView;
			view.setTag(videoImageView);
		}else{
			// The tag and the view are the same object, so this cast gives back the recycled cell
			// itself.
			videoImageView = (MyImageView) view.getTag();
		}
		
		String fileUrl = data.get(position);
		// Paths starting with "file" (any case) and web addresses load as given; others are
		// appended to URL_GET_IMAGEDRI.
		if (fileUrl.toLowerCase(Locale.US).startsWith("file") || fileUrl.startsWith("http")) {
			ImageLoader.getInstance().displayImage(fileUrl, videoImageView, displayImageOptions);
		}else {
			ImageLoader.getInstance().displayImage(API.URL_GET_IMAGEDRI+fileUrl, videoImageView, displayImageOptions);
		}
		// Returns the same instance as view, because the cell is its own tag.
		return videoImageView;
	}
	
	
}
