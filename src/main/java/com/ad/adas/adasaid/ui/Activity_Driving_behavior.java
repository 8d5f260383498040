/*
 * Menu screen for driving behavior. The photo-list entry (menu1) is shown, and clickable, only
 * while NewWorkUtil.isNewApiEnabled returns true, and this is rechecked on every onResume. menu2
 * and menu3 open a web activity by intent action, passing a url and title extra.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.utils.NewWorkUtil;

/**
 * 驾驶行为
 */
public class Activity_Driving_behavior extends Activity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_behavior);
        findViewById(R.id.menu2).setOnClickListener(this);
        findViewById(R.id.menu3).setOnClickListener(this);
        findViewById(R.id.re_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on each resume, so a change made on another screen takes effect on return;
        // menu1 gets its listener only here.
        boolean newApi = NewWorkUtil.isNewApiEnabled(Activity_Driving_behavior.this, false);
        if (newApi) { // 新API开启
            findViewById(R.id.menu1).setOnClickListener(this);
            findViewById(R.id.menu1).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.menu1).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.menu1: // 照片列表
                // The photo list opens only when element 1 of the Wi-Fi check is true; otherwise
                // the click does nothing.
                boolean[] wifiCheck = NewWorkUtil.isWifiEnabled(this, false, true);
                if (wifiCheck[1]) {
                    intent.setAction("com.ad.adas.adasaid.ui.activity_photolist");
                    startActivity(intent);
                    // Slide-in animation for the photo list.
                    overridePendingTransition(R.anim.in_left, R.anim.out_right);
                }
                break;
            case R.id.menu2: //驾驶评分
                // menu2 and menu3 use the same web action and differ only in the url and title
                // extras.
                intent.setAction("com.ad.adas.adasaid.insurance.insurance_web");
                intent.putExtra("url", "http://portal.example/driving_score/");
                intent.putExtra("title", getString(R.string.driving_score));
                startActivity(intent);
                break;
            case R.id.menu3:        //行车轨迹
                intent.setAction("com.ad.adas.adasaid.insurance.insurance_web");
                intent.putExtra("url", "http://portal.example/ditu4.html");
                intent.putExtra("title", getString(R.string.wheelpath));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
