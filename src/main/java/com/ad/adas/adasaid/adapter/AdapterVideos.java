/*
 * Supplies an adapter view with one row per VideoInfo and reuses rows through a HandelView tag.
 * Each row gets a thumbnail chosen by the entry's type, its last-modified text as the label, and a
 * selection mark. The mark is driven by Activity_VideoRecord.select_list, which holds VideoInfo
 * objects rather than paths.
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
import com.ad.adas.adasaid.model.VideoInfo;
import com.ad.adas.adasaid.ui.Activity_VideoRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class AdapterVideos extends BaseAdapter {
	private Context context;
	private List<VideoInfo> data;
	private DisplayImageOptions displayImageOptions;
	public AdapterVideos(Context context, List<VideoInfo> allVideoList) {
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
			// Inflated without a parent, so the root layout parameters of video_item are not
			// applied here.
			view=LayoutInflater.from(context).inflate(R.layout.video_item, null);
			handelView=new HandelView();
			handelView.imageView = (ImageView) view.findViewById(R.id.video_image);
			handelView.textView = (TextView) view.findViewById(R.id.video_title);
			handelView.select_icon = view.findViewById(R.id.select_icon);
			
			view.setTag(handelView);
		}else{
			handelView=(HandelView) view.getTag();
		}
		
		VideoInfo videoInfo = data.get(position);
		// Type 1 loads the stored image path. Type 0 has the loader take a frame from the video
		// file through the FILE scheme. Any other type starts no load.
		if (videoInfo.getType() == 1) {
			ImageLoader.getInstance().displayImage(videoInfo.getImage_path(), handelView.imageView, displayImageOptions);
		}else if (videoInfo.getType() == 0) {
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(videoInfo.getPath()), handelView.imageView, displayImageOptions);
		}
		
		// The label shows the modification text instead of a title.
		handelView.textView.setText(videoInfo.getLastModified());
		// contains matches by VideoInfo.equals, so the selection list must hold entries that
		// compare equal to the ones in data. Both visibility branches run so that a recycled row
		// does not keep an old mark.
		if(Activity_VideoRecord.select_list.contains(data.get(position))){
			handelView.select_icon.setVisibility(View.VISIBLE);
		}else{
			handelView.select_icon.setVisibility(View.GONE);
		}
		return view;
	}
	
	static class HandelView{
		public ImageView imageView;
		public TextView textView;
		public View select_icon;
	}

}
