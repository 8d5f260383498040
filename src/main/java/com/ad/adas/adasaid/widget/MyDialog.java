/*
 * Shows a modal dialog that asks for a plate and a phone number, prefilling the phone from the
 * "aidriving" shared preferences under the key "phone". Cancel clears both fields, calls the
 * listener's onCancle and dismisses. Submit needs both trimmed fields to be non-empty; it marks
 * the first empty one with a red hint and keeps the dialog open. When both are filled it hands
 * them to the listener, stores the phone through the editor from SharedPreferencesUtil.setSetting,
 * and dismisses. The listener may be null, and then only the storing and dismissing happen.
 */
package com.ad.adas.adasaid.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;

public class MyDialog extends Dialog implements View.OnClickListener {

    private TextView tvPlate;
    private TextView tvPhoneNum;
    private Button btnCancel;
    private Button btnSubmit;
    /**
     * Receives the submitted values or the cancel; every call site checks it for null, so any
     * constructor may be given null.
     */
    private OnMyDialogListener mOnMyDialogListener;
    /**
     * Kept so shared preferences can be read in onCreate and written on submit.
     */
    private Context mContext;

    public MyDialog(@NonNull Context context, OnMyDialogListener mOnMyDialogListener) {
        super(context);
        this.mOnMyDialogListener = mOnMyDialogListener;
        mContext = context;
    }

    public MyDialog(@NonNull Context context, @StyleRes int themeResId, OnMyDialogListener mOnMyDialogListener) {
        super(context, themeResId);
        this.mOnMyDialogListener = mOnMyDialogListener;
        mContext = context;
    }

    protected MyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, OnMyDialogListener mOnMyDialogListener) {
        super(context, cancelable, cancelListener);
        this.mOnMyDialogListener = mOnMyDialogListener;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my);
        // Outside touches no longer dismiss the dialog; the back key still can unless it was built
        // as non-cancelable, and that path never calls onCancle.
        setCanceledOnTouchOutside(false);
        // The views must be bound before the stored phone is written into tvPhoneNum below.
        initView();
        SharedPreferences preferences = mContext.getSharedPreferences("aidriving", Context.MODE_PRIVATE);
        String phone = preferences.getString("phone", "");
        tvPhoneNum.setText(phone);
    }

    private void initView() {
        tvPlate = (TextView) findViewById(R.id.tv_plate);
        tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        btnCancel = (Button) findViewById(R.id.cancel);
        btnSubmit = (Button) findViewById(R.id.submit);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                tvPlate.setText("");
                tvPhoneNum.setText("");
                if (null != mOnMyDialogListener) {
                    mOnMyDialogListener.onCancle();
                }
                dismiss();
                break;
            case R.id.submit:
                String plate = tvPlate.getText().toString().trim();
                String num = tvPhoneNum.getText().toString().trim();
                // The plate is checked first; if both fields are empty only the plate hint turns
                // red, and break leaves the dialog open.
                if (TextUtils.isEmpty(plate)) {
                    tvPlate.setHint("请填写车牌");
                    tvPlate.setHintTextColor(Color.RED);
                    break;
                }
                if (TextUtils.isEmpty(num)) {
                    tvPhoneNum.setHint("请填写电话号");
                    tvPhoneNum.setHintTextColor(Color.RED);
                    break;
                }
                if (null != mOnMyDialogListener) {
                    mOnMyDialogListener.onMyDialog(plate, num);
                }
                // The number is stored under the same key "phone" that onCreate reads for the
                // prefill.
                SharedPreferences.Editor editor = SharedPreferencesUtil.setSetting(mContext);
                editor.putString("phone", num);
                editor.commit();
                tvPlate.setText("");
                tvPhoneNum.setText("");
                dismiss();
                break;
        }
    }

    public interface OnMyDialogListener {
        void onMyDialog(String plate, String num);

        void onCancle();
    }
}
