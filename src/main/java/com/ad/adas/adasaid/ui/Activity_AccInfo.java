/*
 * Shows one install acceptance record, passed in by the list screen under the "accDetails" extra:
 * its plate, ICCID, memo, acceptance result and up to three install photos. Universal Image Loader
 * puts the photos into three fixed image views, the first URL into the first view and so on.
 * Tapping a photo sends only its URL to a photo viewer screen, and the back button finishes the
 * activity.
 */
package com.ad.adas.adasaid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.model.AccDetails;
import com.ad.adas.adasaid.widget.MyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class Activity_AccInfo extends AppCompatActivity implements View.OnClickListener {
    private ImageButton ibBack;
    private ImageView ivFcw;
    private ImageView ivDbw;
    private ImageView ivThree;
    private MyTextView tvPlate;
    private MyTextView tvAccResult;
    private MyTextView tvIccid;
    private TextView tvDes;
    /**
     * Photo URLs from the record. Indexes 0 to 2 match the three image views, and the click
     * handler reads the list again.
     */
    private ArrayList<String> installImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_info);
        // The extra is cast straight to AccDetails, so this screen must be started with that
        // serializable under exactly this key.
        AccDetails accDetails = (AccDetails) getIntent().getSerializableExtra("accDetails");
        installImages = accDetails.getInstallImages();
        ivFcw = (ImageView) findViewById(R.id.fcwImage);
        ivDbw = (ImageView) findViewById(R.id.dbwImage);
        ivThree = (ImageView) findViewById(R.id.threeImage);
        tvPlate = (MyTextView) findViewById(R.id.plateNo);
        tvAccResult = (MyTextView) findViewById(R.id.acc_result);
        tvIccid = (MyTextView) findViewById(R.id.iccid);
        tvDes = (TextView) findViewById(R.id.des);
        ibBack = (ImageButton) findViewById(R.id.tb_back);
        ibBack.setOnClickListener(this);
        ivFcw.setOnClickListener(this);
        ivDbw.setOnClickListener(this);
        ivThree.setOnClickListener(this);

        // Status 0 shows "not yet checked" and 1 shows "check failed". Every other value, not just
        // 2, shows "check passed".
        int checkStatus = accDetails.getCheckStatus();
        tvAccResult.setMyText(checkStatus == 0 ? "未验收"
                : checkStatus == 1 ? "验收不通过" : "验收通过");
        tvPlate.setMyText(accDetails.getPlateNo());
        tvIccid.setMyText(accDetails.getIccid());
        tvDes.setText(accDetails.getEmeo());

        if (installImages != null) {
            // Both caches are on, so a photo shown again can come from memory or disk instead of
            // the network.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true).build();
            // A view is filled only when the list is long enough for its index. With two URLs, the
            // third view keeps its layout default.
            if (installImages.size() > 0) {
                ImageLoader.getInstance().displayImage(installImages.get(0), ivFcw, options);
            }
            if (installImages.size() > 1) {
                ImageLoader.getInstance().displayImage(installImages.get(1), ivDbw, options);
            }
            if (installImages.size()> 2) {
                ImageLoader.getInstance().displayImage(installImages.get(2), ivThree, options);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_back:
                finish();
                break;
            case R.id.fcwImage:
                imagViewClick(0);
                break;
            case R.id.dbwImage:
                imagViewClick(1);
                break;
            case R.id.threeImage:
                imagViewClick(2);
                break;
            default:
                break;
        }
    }

    /**
     * 点击图片查看大图
     *
     * @param position
     */
    public void imagViewClick(int position) {
        // The viewer is reached by an implicit action name, so an activity must declare a matching
        // intent filter.
        Intent intent = new Intent("com.ad.adas.adasaid.photo.activity_photodialog");
        // Index 0 is correct because the list sent holds only the tapped photo.
        intent.putExtra("photoIndex", 0);
        ArrayList<String> list = new ArrayList<>();
        // A position past the end of the list, or an empty URL, opens nothing.
        if (installImages.size() > position) {
            String url = installImages.get(position);
            if (!TextUtils.isEmpty(url)) {
                list.add(url);
                intent.putStringArrayListExtra("photoList", list);
                startActivity(intent);
            }
        }
    }
}
