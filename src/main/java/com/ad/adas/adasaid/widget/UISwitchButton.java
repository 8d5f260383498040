package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.ad.adas.adasaid.R;

/**
 * An on/off switch drawn as a track whose colour and knob follow its state.
 */
public class UISwitchButton extends CompoundButton {
    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(R.drawable.switch_button);
        setClickable(true);
    }
}
