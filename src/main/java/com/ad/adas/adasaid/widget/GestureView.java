/*
 * Builds a Path from touches: a down starts it, each move adds a line segment and an up clears it.
 * Every event calls invalidate so that onDraw paints the current path.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The touch pad's surface: it draws the finger's stroke while the finger is down.
 */
public class GestureView extends View {
    private final Path stroke = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Six dp in pixels, so 18 px on a density-3 screen.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        // Opaque blue, given as ARGB.
        paint.setColor(0xFF1E88E5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke.reset();
                stroke.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                stroke.reset();
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the view also receives the moves and the up that
        // follow the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(stroke, paint);
    }
}
