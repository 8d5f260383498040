/*
 * An empty LinearLayout subclass whose two constructors only pass the context and attributes to
 * the parent.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PreferenceText extends LinearLayout {

    public PreferenceText(Context context) {
        this(context, null);
    }

    public PreferenceText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
