/*
 * Shows a settings row with a title, an optional summary and a value that can be edited in place.
 * A click on the row toggles between showing the value TextView and showing the EditText with the
 * keyboard. Pressing the keyboard's done action copies the text into both views, closes edit mode
 * and reports the text to the OnEditChangeListener. isEditMode tracks which of the two views is
 * visible, and getValue reads the EditText as an integer.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.utils.CommonUtils;

public class PreferenceEdit extends LinearLayout implements View.OnClickListener {
    private TextView mTitleView;
    private TextView mSummaryView;
    private TextView mValueView;
    private EditText mEditText;
    private CharSequence mTitle;
    private CharSequence mSummary;
    private OnEditChangeListener onEditChangeListener;
    /**
     * True while the EditText is the visible view; only toEditMode and closeEditMode change it.
     */
    private boolean isEditMode = false;

    public PreferenceEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.preference, 0, 0);
        mTitle = a.getString(R.styleable.preference_prefTitle);
        mSummary = a.getString(R.styleable.preference_summary);
        a.recycle();
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.preference_item_minheight));
        // initView must come first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    public PreferenceEdit(Context context) {
        // With null attributes no title or summary is read, so setSummary hides the summary view.
        this(context, null);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.preference_edit, this);
        mTitleView = (TextView) findViewById(R.id.title);
        mSummaryView = (TextView) findViewById(R.id.summary);
        mValueView = (TextView) findViewById(R.id.value);
        mEditText = (EditText) findViewById(R.id.edit);
        // 软键盘输入监听
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the done action is consumed; other actions return false and fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 点击完成键
                    String value = mEditText.getText().toString();
                    // setValue ignores an empty entry, but closeEditMode and the listener still
                    // run with the empty string.
                    setValue(value);
                    closeEditMode();
                    if (onEditChangeListener != null) {
                        onEditChangeListener.onEditChanged(PreferenceEdit.this, value);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // 将onclick设置给父View处理
        super.setOnClickListener(this);
    }

    private void initData() {
        setTitle(mTitle);
        setSummary(mSummary);
    }

    public void setValue(String value) {
        // Empty or null text leaves both views unchanged.
        if (!TextUtils.isEmpty(value)) {
            mValueView.setText(value);
            mEditText.setText(value);
        }
    }

    public int getValue() {
        String value = mEditText.getText().toString();
        // Empty text reads as 0; any other text goes through Integer.parseInt, so "42" gives 42
        // while text such as "abc" or "4.2" throws NumberFormatException.
        if (value.equals("")) {
            return 0;
        } else {
            return Integer.parseInt(value);
        }
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setSummary(CharSequence summary) {
        if (TextUtils.isEmpty(summary)) {
            mSummaryView.setVisibility(GONE);
        } else {
            mSummaryView.setVisibility(VISIBLE);
            mSummaryView.setText(summary);
        }
    }

    public void toEditMode() {
        isEditMode = true;
        mValueView.setVisibility(GONE);
        mEditText.setVisibility(VISIBLE);
        mEditText.requestFocus();
        // Places the cursor after the last character.
        mEditText.setSelection(mEditText.getText().length());
        CommonUtils.showSoftInput(getContext(), mEditText);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void closeEditMode() {
        isEditMode = false;
        mValueView.setVisibility(VISIBLE);
        mEditText.setVisibility(GONE);
        CommonUtils.hideSoftInput(getContext(), mEditText);
    }

    /**
     * Discards its argument; initView registers the row toggle through super.setOnClickListener,
     * so outside listeners never replace it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
    }

    @Override
    public void onClick(View v) {
        if (isEditMode) {
            closeEditMode();
        } else {
            toEditMode();
        }
    }

    public void setOnEditChangeListener(OnEditChangeListener onEditChangeListener) {
        this.onEditChangeListener = onEditChangeListener;
    }

    public interface OnEditChangeListener {
        void onEditChanged(View view, String value);
    }
}
