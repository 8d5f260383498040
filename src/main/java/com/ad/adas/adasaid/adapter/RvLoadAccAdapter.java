/*
 * Shows three image slots, each bound to the FaceRegInfo at the same index of the supplied list,
 * and loads the picture from its image path with Universal Image Loader. When binding, the adapter
 * picks a text label by position and stores the bound FaceRegInfo as the ImageView tag. A slot
 * with no path gets a placeholder image and no click handler. Taps on slots that do have an image
 * go to the registered OnRvLoadAccAdapterListener. The list is held by reference, so changes to it
 * appear only after the adapter is notified.
 */
package com.ad.adas.adasaid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.model.FaceRegInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RvLoadAccAdapter extends RecyclerView.Adapter<RvLoadAccAdapter.MyHodler> {

    private List<FaceRegInfo> list;
    private Context mContext;
    private LayoutInflater inflater;

    private final DisplayImageOptions displayImageOptions;

    public RvLoadAccAdapter(List<FaceRegInfo> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        // Shared by every bind; it caches each loaded image in memory and on disk, so rebinding a
        // slot does not fetch the picture again.
        displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
    }

    @Override
    public MyHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rv_load_ccadapter_item, parent, false);
        return new MyHodler(view);
    }

    @Override
    public void onBindViewHolder(MyHodler holder, final int position) {
        // The label depends only on the slot index and stays empty for any position other than 0,
        // 1 or 2; it is shown only when the slot has an image.
        String label = "";
        switch (position) {
            case 0:
                label = "前车";
                break;
            case 1:
                label = "人脸";
                break;
            case 2:
                label = "第三路";
                break;
        }

        // Positions past the end of the list, e.g. position 2 with a two-item list, bind a freshly
        // built FaceRegInfo; such a slot takes the empty branch below when its image path is null
        // or empty.
        FaceRegInfo info = new FaceRegInfo();
        if (position < list.size()) {
            info = list.get(position);
        }

        holder.iv.setTag(info);
        if (TextUtils.isEmpty(info.getImagePath())) {
            holder.textDes.setText("");
            holder.iv.setImageResource(R.drawable.not_photo);
            // Holders are recycled, so clearing the listener keeps a placeholder slot from
            // inheriting the click handler of whatever it showed before.
            holder.iv.setOnClickListener(null);
        } else {
            holder.textDes.setText(label);
            ImageLoader.getInstance().displayImage(info.getImagePath(), holder.iv, displayImageOptions);
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives taps.
                    if (mOnRvLoadAccAdapterListener != null) {
                        // The item comes from the tag set during binding, not from a fresh list
                        // lookup.
                        FaceRegInfo info = (FaceRegInfo) v.getTag();
                        if (position < list.size()) {
                            mOnRvLoadAccAdapterListener.onRvLoadAccImageClickListener(v, info, position);
                        }
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The count is three regardless of list.size(); slots without a list entry fall into the
        // placeholder path.
        return 3;
    }

    public class MyHodler extends RecyclerView.ViewHolder {

        private TextView textDes;
        private ImageView iv;

        public MyHodler(View itemView) {
            super(itemView);
            textDes = (TextView) itemView.findViewById(R.id.tv_des);
            iv = (ImageView) itemView.findViewById(R.id.iv_des);
        }
    }


    private OnRvLoadAccAdapterListener mOnRvLoadAccAdapterListener;


    public void setOnRvLoadAccAdapterListener(OnRvLoadAccAdapterListener mOnRvLoadAccAdapterListener) {
        this.mOnRvLoadAccAdapterListener = mOnRvLoadAccAdapterListener;
    }

    public interface OnRvLoadAccAdapterListener {
        void onRvLoadAccImageClickListener(View v, FaceRegInfo info, int position);
    }
}
