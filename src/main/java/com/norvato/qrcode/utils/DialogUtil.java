/*
 * Wraps a titleless dialog built from dialog_util. Callers set the title, message, button texts
 * and listeners, choose one or two buttons, then call show. The buttons do not close the dialog
 * themselves, so each listener must call dismiss.
 */
package com.norvato.qrcode.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvato.qrcode.R;

/**
 * 提示对话框：标题、内容，一个或两个按钮
 */
public class DialogUtil {

    private final Dialog dialog;
    private final TextView tvTitle;
    private final TextView tvMessage;
    private final Button btnConfirm;
    private final Button btnCancel;

    public DialogUtil(Context context) {
        dialog = new Dialog(context);
        // Must come before setContentView, because a window feature cannot be requested after the
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_util);
        tvTitle = dialog.findViewById(R.id.tvTitle);
        tvMessage = dialog.findViewById(R.id.tvMessage);
        btnConfirm = dialog.findViewById(R.id.btnConfirm);
        btnCancel = dialog.findViewById(R.id.btnCancel);
    }

    /**
     * true 确定和取消两个按钮，false 只有确定
     */
    public void setOneOrTwoBtn(boolean two) {
        // Uses GONE rather than INVISIBLE, so the hidden button takes up no space.
        btnCancel.setVisibility(two ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * Sets the confirm button, which is shown in both modes.
     */
    public void setTwoConfirmBtn(String text, View.OnClickListener listener) {
        btnConfirm.setText(text);
        // Replaces any listener set earlier.
        btnConfirm.setOnClickListener(listener);
    }

    public void setTwoCancelBtn(String text, View.OnClickListener listener) {
        btnCancel.setText(text);
        btnCancel.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
