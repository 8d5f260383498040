package com.ad.adas.adasaid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.model.ActionInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The discover tab's service grid: each item's icon and title. The icon is a drawable id written
 * as a number, or an image URL; the padding items ("Null1", "Null2") show no title.
 */
public class AdapterFaxianItems extends BaseAdapter {
    private Activity activity;
    private ArrayList<ActionInfo> actionInfos;

    public AdapterFaxianItems(Activity activity, ArrayList<ActionInfo> actionInfos) {
        this.activity = activity;
        this.actionInfos = actionInfos;
    }

    @Override
    public int getCount() {
        return actionInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return actionInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(R.layout.faxian_item, parent, false);
        ActionInfo actionInfo = actionInfos.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
        String image = actionInfo.getActionImages();
        if (image.matches("\\d+")) {
            icon.setImageResource(Integer.parseInt(image));
        } else {
            ImageLoader.getInstance().displayImage(image, icon);
        }
        boolean padding = actionInfo.getActionNames().isEmpty();
        ((TextView) convertView.findViewById(R.id.item_title)).setText(padding ? "" : actionInfo.getActionTitles());
        return convertView;
    }
}
