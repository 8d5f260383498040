/*
 * Centres a spinner and white loading text on a translucent black backdrop; show and dismiss
 * switch the view's visibility and set the flag that getIsLoading returns.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ad.adas.adasaid.R;

/**
 * The loading view shown over a screen while its request runs.
 */
public class FancyProgress2 extends LinearLayout {
    /**
     * Set only by show and dismiss, not by visibility changes made elsewhere.
     */
    private boolean loading;

    public FancyProgress2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The ARGB alpha 0x99 gives about 60% opacity.
        setBackgroundColor(0x99000000);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.loading);
        text.setTextColor(Color.WHITE);
        addView(text);
        // Clickable so taps on the overlay are used up and don't reach the views under it.
        setClickable(true);
    }

    public void show() {
        loading = true;
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        loading = false;
        setVisibility(GONE);
    }

    public boolean getIsLoading() {
        return loading;
    }
}
