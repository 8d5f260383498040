/*
 * A settings row showing a title, an optional summary and a Switch, filled from the preference
 * styleable attributes. The constructor copies the attributes into fields, then initView inflates
 * the layout and finds the views, and initData pushes the title and summary into them. A tap on
 * the row goes through onClick, where an optional pre-click listener can veto the toggle. Any
 * actual change of the Switch, from a tap or from setChecked, is passed by onCheckedChanged to the
 * change listener, with this row as the view.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ad.adas.adasaid.R;

public class PreferenceSwitch extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TextView mTitleView;
    private TextView mSummaryView;
    private Switch mSwitch;

    /**
     * These hold the attribute values only until initView and initData apply them; later setTitle
     * or setSummary calls change the views but not these fields.
     */
    private CharSequence mTitle;
    private CharSequence mSummary;
    /**
     * Missing or empty labels leave the Switch's own default on and off texts in place.
     */
    private CharSequence mTextOn;
    private CharSequence mTextOff;

    /**
     * Both listeners are optional and stay null until registered; each callback checks for null
     * before calling.
     */
    private OnSwitchChangedListener onSwitchChangedListener;
    private OnSwitchOnClickPreListener onSwitchOnClickPreListener;

    public PreferenceSwitch(Context context) {
        this(context, null);
    }

    public PreferenceSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 解析自定义属性值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.preference, 0, 0);
        // getString drops styling for the title and summary, while getText keeps any styling on
        // the switch labels; a missing attribute yields null, which setSummary treats as empty.
        mTitle = ta.getString(R.styleable.preference_prefTitle);
        mSummary = ta.getString(R.styleable.preference_summary);
        mTextOn = ta.getText(R.styleable.preference_textOn);
        mTextOff = ta.getText(R.styleable.preference_textOff);
        // The TypedArray must be recycled after its last read, so all four values are copied out
        // first.
        ta.recycle();

        // 设置控件最小高度
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.preference_item_minheight));

        // initView must run before initData, because setTitle and setSummary use the views that
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        // 加载布局文件
        inflate(getContext(), R.layout.preference_switch, this);
        mTitleView = (TextView) findViewById(R.id.title);
        mSummaryView = (TextView) findViewById(R.id.summary);
        mSwitch = (Switch) findViewById(R.id.switchBtn);

        // This single listener fires both for row taps and for programmatic setChecked calls.
        mSwitch.setOnCheckedChangeListener(this);

        // 为开关的两个状态设置自定义文本
        if (!TextUtils.isEmpty(mTextOn)) {
            mSwitch.setTextOn(mTextOn);
        }
        if (!TextUtils.isEmpty(mTextOff)) {
            mSwitch.setTextOff(mTextOff);
        }

        // 设置自定义控件点击事件
        super.setOnClickListener(this);
    }

    private void initData() {
        // 设置标题和描述内容
        setTitle(mTitle);
        setSummary(mSummary);
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * 设置摘要、描述
     */
    public void setSummary(CharSequence summary) {
        // Null or empty text hides the summary with GONE so it takes no space; non-empty text
        // shows it again.
        if (TextUtils.isEmpty(summary)) {
            // 隐藏摘要、描述文本控件
            mSummaryView.setVisibility(View.GONE);
        } else {
            mSummaryView.setVisibility(View.VISIBLE);
            mSummaryView.setText(summary);
        }
    }

    /**
     * 设置开关选中状态
     */
    public void setChecked(boolean isChecked) {
        // CompoundButton notifies its listener only when the state really changes, so setting the
        // current value does not reach the change listener.
        mSwitch.setChecked(isChecked);
    }

    /**
     * 注册开关变化监听器
     */
    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        onSwitchChangedListener = listener;
    }

    /**
     * 注册开关点击事件预处理监听器
     */
    public void setOnSwitchOnClickPreListener(OnSwitchOnClickPreListener listener) {
        onSwitchOnClickPreListener = listener;
    }

    /**
     * 重写控件的点击事件设置方法，以自定义实现设置开关的选中或未选中状态
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // 避免外部使用时进行点击事件的设置，从而代替了控件内部点击事件的实现
    }

    /**
     * 该控件的点击事件监听器，里面改变开关的选中状态
     */
    @Override
    public void onClick(View v) {
        // Example: the switch is off, so state is false and the pre-listener is offered true; if
        // it returns true the switch stays off, otherwise it is turned on.
        boolean state = mSwitch.isChecked();
        boolean isPreEvent = false;

        if (onSwitchOnClickPreListener != null) {
            // 用返回值来控制是否取消事件处理逻辑
            isPreEvent = onSwitchOnClickPreListener.onSwitchOnClickPre(this, !state);
        }

        // With no pre-listener isPreEvent stays false, so every click toggles.
        if (!isPreEvent) {
            mSwitch.setChecked(!state);
        }
    }

    /**
     * 这里让外部监听开关状态的改变
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (onSwitchChangedListener != null) {
            onSwitchChangedListener.onCheckedChanged(this, isChecked);
        }
    }

    /**
     * 通过该接口，在onCheckedChanged内部回调处理开关的状态变化逻辑
     */
    public interface OnSwitchChangedListener {
        /**
         * v is the PreferenceSwitch row, not the inner Switch.
         */
        void onCheckedChanged(View v, boolean state);
    }

    /**
     * 通过该接口，在onClick内部回调处理开关的状态变化逻辑
     */
    public interface OnSwitchOnClickPreListener {
        /**
         * state is the value the switch would take; returning true cancels the toggle.
         */
        boolean onSwitchOnClickPre(View v, boolean state);
    }
}
