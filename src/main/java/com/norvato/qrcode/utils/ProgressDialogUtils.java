/*
 * Creates, shows and returns a progress dialog that the back key cannot close, so the caller must
 * dismiss it.
 */
package com.norvato.qrcode.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {

    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        // A null title, as BaseApi passes, shows only the message.
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
