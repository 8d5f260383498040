/*
 * Feeds a ViewPager with a fixed set of banner pages, each inflated once from image_faxian in the
 * constructor and kept in views for reuse. When the pager needs a page, instantiateItem attaches
 * the stored view and loads the ActionInfo image through the shared ImageLoader. It also shows or
 * hides the title and wires a tap handler, and destroyItem only detaches the view again. The page
 * position indexes both views and actionInfos, so each page reads the info at its own index.
 */
package com.ad.adas.adasaid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.model.ActionInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterFaxian extends PagerAdapter{
	private ArrayList<ActionInfo> actionInfos = null;
	private DisplayImageOptions displayImageOptions;
	private List<View> views;
	private Activity activity;
	public AdapterFaxian(Activity context, ArrayList<ActionInfo> actionInfos){
		this.actionInfos=actionInfos;
		this.activity=context;
		
		// Images are cached on disk and in memory, so paging back to a banner reuses the bitmap
		// already fetched.
		displayImageOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true).build();
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		views=new ArrayList<View>();
		// This loop fixes the page count at four; the size of actionInfos does not change it.
		for (int i = 0; i < 4; i++) {
			views.add(layoutInflater.inflate(R.layout.image_faxian, null));
		}
	}
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity check is
		// enough here.
		return view==object;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		View view=views.get(position);
		((ViewPager) container).addView(view,0);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		ImageLoader.getInstance().displayImage(actionInfos.get(position).getActionImages(), imageView, displayImageOptions);
		TextView textView = (TextView)view.findViewById(R.id.textView1);
		// An empty title sets the caption to GONE, which frees its space instead of leaving a
		// blank strip.
		if (!actionInfos.get(position).getActionTitles().isEmpty()) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(actionInfos.get(position).getActionTitles());
		}else {
			textView.setVisibility(View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (actionInfos.get(position).getActionNames().contains("http://")) {
					Intent intent = new Intent();
					intent.setAction("com.ad.adas.adasaid.insurance.insurance_web");
					intent.putExtra("url", actionInfos.get(position).getActionNames());
					intent.putExtra("title", actionInfos.get(position).getActionTitles());
					intent.putExtra("imageurl", actionInfos.get(position).getActionImages());
					activity.startActivity(intent);
				}
				
			}
		});
		
		return view;
	}

}
