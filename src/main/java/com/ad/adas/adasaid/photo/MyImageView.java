/*
 * Caps this view's measured height at the picture's aspect ratio for the width the parent allows,
 * so FIT_CENTER shows the whole picture.
 */
package com.ad.adas.adasaid.photo;

import android.content.Context;
import android.widget.ImageView;

/**
 * One picture of the viewer, shown whole at the picture's own proportions.
 */
public class MyImageView extends ImageView {
    private final int imageWidth;
    private final int imageHeight;

    public MyImageView(Context context, int imageWidth, int imageHeight) {
        super(context);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Height follows width by the picture's ratio but never exceeds the parent's measure: a
        // 640x480 picture at width 320 gives 320*480/640 = 240; imageWidth of 0 would throw.
        int height = Math.min(getMeasuredHeight(), width * imageHeight / imageWidth);
        setMeasuredDimension(width, height);
    }
}
