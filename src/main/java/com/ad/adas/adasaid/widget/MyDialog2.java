/*
 * Works like a plate-and-phone dialog with an added team-name field, prefilling the phone from the
 * "aidriving" shared preferences under "phone2". Cancel clears all three fields, calls onCancle
 * and dismisses. Submit checks the team name, then the plate, then the phone, and marks only the
 * first empty one with a red hint while leaving the dialog open. With all three filled it passes
 * them to the listener, saves the phone under "phone2" through the
 * SharedPreferencesUtil.setSetting editor, clears plate and phone, and dismisses.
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

public class MyDialog2 extends Dialog implements View.OnClickListener {

    private TextView tvPlate;
    private TextView tvPhoneNum;
    private TextView tvTeamName;
    private Button btnCancel;
    private Button btnSubmit;
    /**
     * May be null; both callbacks are guarded before use.
     */
    private OnMyDialogListener mOnMyDialogListener;
    private Context mContext;

    public MyDialog2(@NonNull Context context, OnMyDialogListener mOnMyDialogListener) {
        super(context);
        this.mOnMyDialogListener = mOnMyDialogListener;
        mContext = context;

    }

    public MyDialog2(@NonNull Context context, @StyleRes int themeResId, OnMyDialogListener mOnMyDialogListener) {
        super(context, themeResId);
        this.mOnMyDialogListener = mOnMyDialogListener;
        mContext = context;
    }

    protected MyDialog2(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, OnMyDialogListener mOnMyDialogListener) {
        super(context, cancelable, cancelListener);
        this.mOnMyDialogListener = mOnMyDialogListener;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my2);
        // Outside touches are ignored, so the dialog closes through the buttons or the back key,
        // and the back key never reaches onCancle.
        setCanceledOnTouchOutside(false);
        // Binds tvPhoneNum before the saved phone is set on it.
        initView();
        SharedPreferences preferences = mContext.getSharedPreferences("aidriving", Context.MODE_PRIVATE);
        // Uses the key "phone2", not the "phone" key read by MyDialog, so the two dialogs remember
        // separate numbers.
        String phone = preferences.getString("phone2", "");
        tvPhoneNum.setText(phone);
    }

    private void initView() {
        tvPlate = (TextView) findViewById(R.id.tv_plate);
        tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        tvTeamName = (TextView) findViewById(R.id.tv_teamName);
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
                tvTeamName.setText("");
                if (null != mOnMyDialogListener) {
                    mOnMyDialogListener.onCancle();
                }
                dismiss();
                break;
            case R.id.submit:
                String plate = tvPlate.getText().toString().trim();
                String num = tvPhoneNum.getText().toString().trim();
                // All three values are trimmed, so text made only of spaces counts as empty.
                String teamName = tvTeamName.getText().toString().trim();

                // The team name is validated first. For example, with the team name and the phone
                // both empty, only the team hint turns red, and the phone is not checked until the
                // next press.
                if (TextUtils.isEmpty(teamName)) {
                    tvTeamName.setHint("请输入车队名");
                    tvTeamName.setHintTextColor(Color.RED);
                    break;
                }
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
                    mOnMyDialogListener.onMyDialog(plate, num, teamName);
                }
                SharedPreferences.Editor editor = SharedPreferencesUtil.setSetting(mContext);
                // Written under "phone2", the key onCreate reads, so the next dialog opens with
                // this number.
                editor.putString("phone2", num);
                editor.commit();
                // Only the plate and phone are cleared here; the team name stays in its field.
                tvPlate.setText("");
                tvPhoneNum.setText("");
                dismiss();
                break;
        }
    }

    public interface OnMyDialogListener {
        void onMyDialog(String plate, String num, String teamName);

        void onCancle();
    }
}
