/*
 * A dialog with the loading layout that a touch outside does not dismiss, though back can still
 * cancel it.
 */
package com.ad.adas.adasaid.task;

import android.app.Dialog;
import android.content.Context;

import com.ad.adas.adasaid.R;

/**
 * Shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
