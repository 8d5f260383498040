/*
 * Supplies a list of Myshale entries, one row each, showing the entry's title and a drawable from
 * the app's own resources; no image loader or network is involved. Rows are inflated once from
 * shale_item and reused through the HandelView tag.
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
import com.ad.adas.adasaid.model.Myshale;

import java.util.List;

public class AdapterShales extends BaseAdapter {
	private Context context;
	private List<Myshale> data;
	public AdapterShales(Context context, List<Myshale> allVideoList) {
		this.context = context;
		this.data = allVideoList;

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
			view=LayoutInflater.from(context).inflate(R.layout.shale_item, null);
			handelView=new HandelView();
			handelView.imageView = (ImageView) view.findViewById(R.id.video_image);
			handelView.textView = (TextView) view.findViewById(R.id.video_title);
			
			view.setTag(handelView);
		}else{
			handelView=(HandelView) view.getTag();
		}
		
		Myshale myshale = data.get(position);
		handelView.textView.setText(myshale.getTitle());
		// getImage_res is used as a resource id, so it must name a drawable packaged with the app.
		handelView.imageView.setImageResource(myshale.getImage_res());
		return view;
	}
	
	/**
	 * Holds the two child views so that rebinding a recycled row skips the lookups.
	 */
	static class HandelView{
		public ImageView imageView;
		public TextView textView;
	}

}
