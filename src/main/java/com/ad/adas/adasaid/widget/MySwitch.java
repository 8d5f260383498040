/*
 * Builds a settings row from an inflated layout that holds an icon, a title and a UISwitchButton,
 * with the title and icon taken from the preference styleable attributes. A click anywhere on the
 * row flips the switch. Each switch change recolors the title (black when on, 0xffaaaaaa when off)
 * and is forwarded to the OnSwitchCheckedChangeListener with this row as the source. setChecked
 * and getChecked pass straight through to the switch.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.listener.OnSwitchCheckedChangeListener;

//自定义UISwitchButton
public class MySwitch extends LinearLayout {

    private ImageView imageView;
    private UISwitchButton switchButton;
    private TextView textView;
    /**
     * Set through setOnCheckedChangeListener; it is null until then, and changes made before that
     * are not reported.
     */
    private OnSwitchCheckedChangeListener onCheckedChangeListener;
    private CharSequence title;

    public void setOnCheckedChangeListener(OnSwitchCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MySwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context c, AttributeSet attrs) {
        setFocusable(true);
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below search them.
        View.inflate(c, R.layout.myswitch, this);
        TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.preference, 0, 0);
        textView = (TextView) findViewById(R.id.textView1);
        imageView = (ImageView) findViewById(R.id.icon);
        switchButton = (UISwitchButton) findViewById(R.id.switch1);
        title = a.getString(R.styleable.preference_prefTitle);
        // A missing prefIcon attribute yields 0, and that value is still passed to
        // setImageResource.
        int res = a.getResourceId(R.styleable.preference_prefIcon, 0);
        // Both attributes are read before recycle, because the TypedArray must not be used after
        // it.
        a.recycle();
        imageView.setImageResource(res);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (switchButton.isChecked()) {
                    switchButton.setChecked(false);
                } else {
                    switchButton.setChecked(true);
                }
            }
        });
        // Registered before the final setChecked(false) in init, so that call and every later one
        // go through this recolor-and-notify logic whenever the switch reports a change.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(0xffaaaaaa);
                }
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChange(MySwitch.this, isChecked);
                }
            }
        });
        textView.setText(title);
        switchButton.setChecked(false);
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        textView.setText(title);
    }

    //设置Icon图片
    public void setIcon(int resId) {
        imageView.setImageResource(resId);
    }

    public boolean getChecked() {
        return switchButton.isChecked();
    }

    public void setChecked(boolean isChecked) {
        switchButton.setChecked(isChecked);
    }
}
