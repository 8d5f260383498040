/*
 * Supplies a list with one row per image path string and reuses row views through the HandelView
 * holder stored as the view tag. Each row shows a thumbnail, the raw path as its title, and a
 * selection mark. The mark is visible when the path is in Activity_PhotoList.select_list, so the
 * list has to be redrawn after that selection changes.
 */
package com.ad.adas.adasaid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.ui.Activity_PhotoList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public class AdapterPhotos extends BaseAdapter {
	private Context context;
	private List<String> data;
	private DisplayImageOptions displayImageOptions;
	public AdapterPhotos(Context context, List<String> allVideoList) {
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
		HandelView handelView=null;
		if(view==null){
			handelView=new HandelView();
			view=LayoutInflater.from(context).inflate(R.layout.video_item, null);
			// The shared video_item layout's imageView1 is hidden for photo rows.
			view.findViewById(R.id.imageView1).setVisibility(View.GONE);
			handelView.imageView = (ImageView) view.findViewById(R.id.video_image);
			handelView.textView = (TextView) view.findViewById(R.id.video_title);
			handelView.select_icon = view.findViewById(R.id.select_icon);
			
			view.setTag(handelView);
		}else{
			handelView=(HandelView) view.getTag();
		}
		
		String fileUrl = data.get(position);
		// Paths whose lowercase form starts with "file" load as given. All others are prefixed
		// with API.URL_GET_IMAGEDRI, so "a.jpg" is loaded from URL_GET_IMAGEDRI + "a.jpg".
		if (fileUrl.toLowerCase(Locale.US).startsWith("file")) {
			ImageLoader.getInstance().displayImage(fileUrl, handelView.imageView, displayImageOptions);
		}else {
			ImageLoader.getInstance().displayImage(API.URL_GET_IMAGEDRI+fileUrl, handelView.imageView, displayImageOptions);
		}
		handelView.textView.setText(data.get(position));
		
		// Visibility is set in both branches because a recycled row may still show the mark left
		// from the path it showed before.
		if(Activity_PhotoList.select_list.contains(data.get(position))){
			handelView.select_icon.setVisibility(View.VISIBLE);
		}else{
			handelView.select_icon.setVisibility(View.GONE);
			}
		return view;
	}
	
	/**
	 * Keeps the looked-up child views so that a recycled row skips findViewById.
	 */
	static class HandelView{
		public ImageView imageView;
		public TextView textView;
		public View select_icon;
	}

}
