package com.ad.adas.adasaid.widget.method;

import android.graphics.Rect;
import android.view.View;

/**
 * 用于定义修改文本框中文本显示内容的变换方法
 */
public interface TransformationMethodCompat {
    /**
     * 返回在文本框中用于替代原始文本显示的变换后文本
     *
     * @param source  要被变换的原始的文本
     * @param view    显示文本的控件
     */
    CharSequence getTransformation(CharSequence source, View view);

    /**
     * 当文本框的焦点状态改变时调用
     */
    void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect);
}
