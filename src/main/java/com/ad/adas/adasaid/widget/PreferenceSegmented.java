/*
 * Builds a settings row whose SegmentedGroup holds one RadioButton per entry from the preference
 * styleable. Each button shows the entry text and is tagged with the entry value at the same
 * index. Clicking the row moves the selection to the next button, wrapping to the first. Every
 * checked change in the group, whether from a tap, setValue or that move, is reported to the
 * OnChangeListener. setEnabled greys the title, disables the buttons and stops the row click from
 * advancing.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ad.adas.adasaid.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class PreferenceSegmented extends LinearLayout implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private TextView mTitleView;
    private TextView mSummaryView;
    private SegmentedGroup mSegmentedGroup;
    private CharSequence mTitle;
    private CharSequence mSummary;
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    private boolean isEnabled = true;
    private OnChangeListener onChangeListener;

    public PreferenceSegmented(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.preference, 0, 0);
        // entryValues must be at least as long as entries, or initView throws
        // ArrayIndexOutOfBoundsException. Without entries no buttons are added.
        mEntries = a.getTextArray(R.styleable.preference_entries);
        mEntryValues = a.getTextArray(R.styleable.preference_entryValues);
        mTitle = a.getString(R.styleable.preference_prefTitle);
        mSummary = a.getString(R.styleable.preference_summary);
        a.recycle();
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.preference_item_minheight));
        initView();
        initData();
    }

    public PreferenceSegmented(Context context) {
        this(context, null);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.preference_segmented, this);
        mTitleView = (TextView) findViewById(R.id.title);
        mSummaryView = (TextView) findViewById(R.id.summary);
        mSegmentedGroup = (SegmentedGroup) findViewById(R.id.segmentedGroup);
        mSegmentedGroup.setOnCheckedChangeListener(this);
        // With no entries the group stays empty. The row click set through super below can be
        // replaced by a later setOnClickListener call, because this class does not override that
        // method.
        if (mEntries != null) {
            int size = mEntries.length;
            for (int i = 0; i < size; i++) {
                // Each button is inflated without a parent and then added, so it becomes a direct
                // child of the group in entry order; getValue relies on that order.
                RadioButton radioButton = (RadioButton) View.inflate(getContext(), R.layout.radio_button_item, null);
                radioButton.setTag(mEntryValues[i]);
                radioButton.setText(mEntries[i]);
                mSegmentedGroup.addView(radioButton);
                mSegmentedGroup.updateBackground();
            }
        }
        // 将onclick设置给父View处理
        super.setOnClickListener(this);
    }

    private void initData() {
        setTitle(mTitle);
        setSummary(mSummary);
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

    public void setValue(String value) {
        // Compares the string with each button's tag, checks the matching button and unchecks
        // every other one, so a value with no match leaves none checked. Empty or null input
        // changes nothing.
        if (!TextUtils.isEmpty(value)) {
            for (int i = 0; i < mSegmentedGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) mSegmentedGroup.getChildAt(i);
                String radioValue = (String) radioButton.getTag();
                if (!TextUtils.isEmpty(value) && value.equals(radioValue)) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
            }
        }
    }

    public String getValue() {
        String value = "-1";
        for (int i = 0; i < mSegmentedGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) mSegmentedGroup.getChildAt(i);
            if (radioButton.isChecked()) {
                // Child index i is mapped to mEntryValues[i]; with nothing checked the result
                // stays "-1".
                value = mEntryValues[i].toString();
                break;
            }
        }
        return value;
    }

    public CharSequence getCurrentEntry() {
        CharSequence text = "";
        for (int i = 0; i < mSegmentedGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) mSegmentedGroup.getChildAt(i);
            if (radioButton.isChecked()) {
                text = radioButton.getText();
                break;
            }
        }
        return text;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Does not call super, so the row itself still receives clicks, and onClick checks
        // isEnabled instead.
        if (enabled) {
            mTitleView.setTextColor(Color.BLACK);
        } else {
            mTitleView.setTextColor(0xff999999);
        }
        isEnabled = enabled;
        for (int i = 0; i < mSegmentedGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) mSegmentedGroup.getChildAt(i);
            radioButton.setEnabled(enabled);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // When the group's check is cleared the id is -1 and no view is found, so the null test
        // skips the callback.
        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
        if (onChangeListener != null && radioButton != null) {
            onChangeListener.onChanged(this, radioButton);
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    public void onClick(View v) {
        if (isEnabled) {
            checkedNext();
        }
    }

    private void checkedNext() {
        int checkedBtnCount = mSegmentedGroup.getChildCount();
        // A group with no buttons, as when no entries were given, leaves the click with nothing to
        // do.
        if (checkedBtnCount <= 0) {
            return;
        }
        int checkIndex = 0;
        // Finds the first checked button and targets the one after it; with none checked,
        // checkIndex stays 0 and the first button is chosen.
        for (int i = 0; i < checkedBtnCount; i++) {
            RadioButton radioButton = (RadioButton) mSegmentedGroup.getChildAt(i);
            if (radioButton.isChecked()) {
                checkIndex = i + 1;
                break;
            }
        }
        // Wraps past the end. With three buttons and the third (index 2) checked, checkIndex
        // becomes 3 and resets to 0; with index 1 checked, it becomes 2.
        if (checkIndex >= checkedBtnCount) {
            checkIndex = 0;
        }
        RadioButton nextBtn = (RadioButton) mSegmentedGroup.getChildAt(checkIndex);
        // Checking by id goes through the group, so the previous button is unchecked and
        // onCheckedChanged reports the new one.
        mSegmentedGroup.check(nextBtn.getId());
    }

    public interface OnChangeListener {
        void onChanged(View view, RadioButton radioButton);
    }
}
