package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ad.adas.adasaid.R;

/**
 * A label and its value: the layout's text is the label, setMyText shows the value after it
 * highlighted and setOriginalText plain; getMyText returns the value alone.
 */
public class MyTextView extends TextView {
    private final CharSequence label;
    private String value = "";

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = getText();
    }

    public void setMyText(String text) {
        value = text;
        SpannableString shown = new SpannableString(label + text);
        shown.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main)), label.length(),
                shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(shown);
    }

    public void setOriginalText(String text) {
        value = text;
        setText(label + text);
    }

    public String getMyText() {
        return value;
    }
}
