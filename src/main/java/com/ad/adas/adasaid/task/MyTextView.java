/*
 * A TextView that replaces its typeface with a font read from the app's assets whenever it is
 * built through either constructor.
 */
package com.ad.adas.adasaid.task;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
        changeTypeFace(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeTypeFace(context);
    }

    /**
     * 更改字体
     */
    private void changeTypeFace(Context context) {
        // Each new view reads the asset again; nothing is cached between instances.
        Typeface mtf = Typeface.createFromAsset(context.getAssets(), "fonts/myfontstaly.ttf");
        super.setTypeface(mtf);
    }
}
