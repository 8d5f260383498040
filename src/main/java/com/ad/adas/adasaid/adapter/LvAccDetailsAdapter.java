/*
 * Shows one row per AccDetails record: plate, ICCID, install phone, install time and check status.
 * Each value is written into a MyTextView through setMyText. Rows are inflated from
 * lv_acc_details, and MyHolder keeps the five child lookups in the view's tag.
 */
package com.ad.adas.adasaid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.model.AccDetails;
import com.ad.adas.adasaid.widget.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LvAccDetailsAdapter extends BaseAdapter {

    private List<AccDetails> list;
    private Context mContext;
    private LayoutInflater inflater;

    public LvAccDetailsAdapter(List<AccDetails> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;

        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder = null;

        if (convertView == null) {
            // Giving parent with attach set to false applies the layout's own width and height
            // parameters, while the list view still adds the row itself.
            convertView = inflater.inflate(R.layout.lv_acc_details, parent, false);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        AccDetails item = list.get(position);

        holder.tvPlate.setMyText(item.getPlateNo());
        holder.tvIccID.setMyText(item.getIccid());
        holder.tvPhone.setMyText(item.getInstallPhoneNo());

        // The pattern gives a two-digit year, month and day, then the hour (0 to 23) and minutes.
        // getInstallTime goes to new Date(long), so it is read as epoch milliseconds and formatted
        // in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm");
        holder.tvTime.setMyText(sdf.format(new Date(item.getInstallTime())));

        // 0: awaiting acceptance, 1: failed, otherwise passed
        int status = item.getCheckStatus();
        // Any status other than 0 or 1, such as 2 or -1, falls through to the last label.
        String state = status == 0 ? "等待验收" : status == 1 ? "不合格" : "合格";

        holder.tvState.setMyText(state);

        return convertView;
    }

    /**
     * Resolves the five text views once per inflated row so that later binds only set text.
     */
    static class MyHolder {
        public MyTextView tvPlate, tvIccID, tvPhone, tvTime, tvState;

        public MyHolder(View itemView) {
            tvPlate = (MyTextView) itemView.findViewById(R.id.plate);
            tvIccID = (MyTextView) itemView.findViewById(R.id.iccid);
            tvPhone = (MyTextView) itemView.findViewById(R.id.phone);
            tvTime = (MyTextView) itemView.findViewById(R.id.time);
            tvState = (MyTextView) itemView.findViewById(R.id.state);
        }
    }
}
