/*
 * Callback contract reporting which View changed and its new checked state.
 */
package com.ad.adas.adasaid.listener;

import android.view.View;

public interface OnSwitchCheckedChangeListener {
    void onCheckedChange(View v, boolean isCheck);
}
