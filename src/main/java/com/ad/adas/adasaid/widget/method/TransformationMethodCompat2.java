package com.ad.adas.adasaid.widget.method;

/**
 * 用于定义修改文本框中文本显示内容的变换方法
 */
public interface TransformationMethodCompat2 extends TransformationMethodCompat {
    /**
     * 设置变换结果是否允许与原始文本长度不同
     */
    void setLengthChangesAllowed(boolean length);
}
