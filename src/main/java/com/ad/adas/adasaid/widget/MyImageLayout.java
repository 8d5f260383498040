/*
 * A transparent, clickable RelativeLayout that wraps one centered TextView and treats as its own
 * only the touches inside a circle around its center. Each down and up event first switches the
 * TextView's focusability on or off. The event then goes to normal handling only when it lies
 * within half the width of the center.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyImageLayout extends RelativeLayout {
    private TextView textView;

    public MyImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        // The layout's own attribute set is passed to the child TextView as well.
        textView = new TextView(context, attrs);
        textView.setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        setPadding(0, 0, 0, 0);
        addView(textView);
    }

    /**
     * 计算点击距离中心的距离
     *
     * @param x0 点击的X坐标点
     * @param y0 点击的Y坐标点
     * @param x1 中心坐标点
     * @param y1 中心坐标点
     * @return 距离
     */
    private double distance(double x0, double y0, double x1, double y1) {
        return Math.sqrt(Math.pow(y1 - y0, 2) + Math.pow(x1 - x0, 2));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focus changes happen before the hit test, so they take place even for touches that are
        // then rejected.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.requestFocus();
            textView.requestFocusFromTouch();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
            textView.requestFocus();
            textView.requestFocusFromTouch();
        }
        // The radius is half the width, using integer division. In a 200x200 view, a tap at
        // (10,10) is about 127 from (100,100), which is more than 100, so the method returns
        // false.
        int mWidth = this.getWidth();
        int mHeight = this.getHeight();
        // 点击的坐标距离中心的距离大于宽度的一半时不响应
        if (distance(event.getX(), event.getY(), mWidth / 2, mHeight / 2) > mWidth / 2) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

}
