/*
 * Lets the user pick one of five packages, listed as sizes from 50M to 1000M, each with a price
 * string, for the ICCID kept in shared preferences. The ICCID is reread and shown on every resume.
 * The grid's adapter draws from the two arrays, and tapping a tile only records its position in
 * czIndex. Either payment button calls ChongZhi, which stops with a toast when no package has been
 * chosen.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.ad.adas.adasaid.widget.MyGridView;

public class Activity_Liouliangcz extends Activity implements View.OnClickListener {
    private MyGridView myGridView;
    private TextView iccid;
    private String icc;
    /**
     * Parallel arrays indexed by grid position. getCount uses llsize.length, so llprice needs at
     * least as many entries or getView fails on the extra positions.
     */
    private String[] llsize = {"50M", "100M", "200M", "500M", "1000M"};
    private String[] llprice = {"售价5元", "售价10元", "售价20元", "售价50元", "售价100元"};
    /**
     * -1 means nothing is selected. The item click sets it to 0–4 and nothing resets it, so a
     * choice stays until another tile is tapped.
     */
    private int czIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liouliangcz);
        this.findView();
        this.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a value saved elsewhere shows up on return. A missing key shows
        // an empty ICCID.
        icc = SharedPreferencesUtil.getSetting(this).getString("iccid", "");
        iccid.setText(this.getString(R.string.iccid, icc));
    }

    private void findView() {
        myGridView = (MyGridView) findViewById(R.id.gridView1);
        iccid = (TextView) findViewById(R.id.iccid);
    }

    private void init() {
        findViewById(R.id.re_back).setOnClickListener(this);
        findViewById(R.id.btn_zfb).setOnClickListener(this);
        findViewById(R.id.btn_wx).setOnClickListener(this);
        myGridView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new view is inflated on every call, and the recycled convertView is ignored.
                View view=LayoutInflater.from(Activity_Liouliangcz.this).inflate(R.layout.item_liouliangcz, null);
                TextView textView1=(TextView) view.findViewById(R.id.textView1);
                TextView textView2=(TextView) view.findViewById(R.id.textView2);
                textView1.setText(llsize[position]);
                textView2.setText(llprice[position]);
                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return llsize[position];
            }

            @Override
            public int getCount() {
                return llsize.length;
            }
        });
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is kept, and this code does not mark the tapped tile visually.
                czIndex=position;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                this.finish();
                break;
            case R.id.btn_zfb:
                this.ChongZhi(R.id.btn_zfb);
                break;
            case R.id.btn_wx:
                this.ChongZhi(R.id.btn_wx);
                break;
        }
    }

    private void ChongZhi(int id) {
        // Both payment buttons reach this same check. For example, with no tile tapped, czIndex is
        // -1 and a toast asks the user to pick a package.
        if (czIndex<0) {
            ToastUtil.showMessage(getApplicationContext(), "请选择充值套餐");
            return;
        }
    }

}
