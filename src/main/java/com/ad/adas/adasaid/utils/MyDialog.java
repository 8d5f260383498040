package com.ad.adas.adasaid.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ad.adas.adasaid.R;

/**
 * A message with a left and a right button; the right one closes the dialog unless it is given
 * a listener. setNone hides the left button and setShow shows it again.
 */
public class MyDialog extends Dialog {
    private TextView title;
    private Button left;
    private Button right;

    public MyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_message);
        title = (TextView) findViewById(R.id.dialog_title);
        left = (Button) findViewById(R.id.dialog_left);
        right = (Button) findViewById(R.id.dialog_right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setLeftButtonText(String text) {
        left.setText(text);
    }

    public void setRightButtonText(String text) {
        right.setText(text);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    public void setNone() {
        left.setVisibility(View.GONE);
    }

    public void setShow() {
        left.setVisibility(View.VISIBLE);
    }
}
