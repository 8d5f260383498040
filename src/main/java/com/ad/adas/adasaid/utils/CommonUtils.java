/*
 * Shows or hides the soft keyboard for one EditText through the system InputMethodManager.
 */
package com.ad.adas.adasaid.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CommonUtils {
    public static void showSoftInput(Context context, EditText editText) {
        // Focus comes first because the keyboard serves the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Works through the field's window token; flags 0 hides the keyboard however it was
        // opened.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
