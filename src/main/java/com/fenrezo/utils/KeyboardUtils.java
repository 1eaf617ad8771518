/*
 * Hides the soft keyboard through each given field's window token; hideSoftInput is the one-field
 * form, and passing no fields does nothing.
 */
package com.fenrezo.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /** 隐藏软键盘 */
    public static void hideKeyboard(Context context, EditText... views) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (EditText view : views) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, EditText view) {
        hideKeyboard(context, view);
    }
}
