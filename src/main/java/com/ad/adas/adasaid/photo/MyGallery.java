/*
 * Adds nothing to Gallery but the constructor that layout inflation calls, passing both arguments
 * straight on.
 */
package com.ad.adas.adasaid.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The picture viewer's strip.
 */
public class MyGallery extends Gallery {
    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
