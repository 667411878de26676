/*
 * Shows the check-in log with one line per entry: its time, then entry or exit.
 */
package com.norvato.qrcode.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.norvato.qrcode.bean.CheckInListLogResponse;

import java.util.List;

/**
 * 签到日志：每次入场、离场的时间
 */
public class SignLogDialog extends AlertDialog {

    public SignLogDialog(Context context, List<CheckInListLogResponse.DataBean> data) {
        super(context);
        setTitle("签到日志");
        StringBuilder log = new StringBuilder();
        for (CheckInListLogResponse.DataBean bean : data) {
            // Direction "0" is shown as entry; any other value, including null, is shown as exit.
            log.append(bean.getCheckInTime()).append("  ").append("0".equals(bean.getDirection()) ? "入场" : "离场").append('\n');
        }
        // trim removes the final newline.
        setMessage(log.toString().trim());
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> dismiss());
    }
}
