/*
 * Compound row that inflates the item_button layout into itself and shows an icon and a title read
 * from the prefIcon and prefTitle attributes of the preference styleable. Only the two-argument
 * constructor inflates the layout and looks up the views, so the setters need a view built that
 * way.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.adas.adasaid.R;

public class ItemButton extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setTextViewText(CharSequence text) {
        textView.setText(text);
    }

    public ItemButton(Context context) {
        super(context);
    }

    public ItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_button, this);

        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.preference, 0, 0);
        // The icon id is 0 when unset.
        CharSequence mTitle = typedArray.getString(R.styleable.preference_prefTitle);
        int resId = typedArray.getResourceId(R.styleable.preference_prefIcon, 0);
        // The TypedArray is recycled once both values are read, before any view is touched.
        typedArray.recycle();
        imageView = (ImageView) findViewById(R.id.icon);
        textView = (TextView) findViewById(R.id.title);
        imageView.setImageResource(resId);
        textView.setText(mTitle);
    }
}
