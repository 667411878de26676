/*
 * Shows a non-cancelable alert that lists the denied permissions by readable name and offers to
 * open the app's permission settings through AndPermission.
 */
package com.norvato.qrcode.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

public class PermissionUtils {

    /**
     * 权限被永久拒绝，引导到应用的权限设置
     */
    public static void showSettingDialog(Context context, List<String> permissions) {
        // Only the buttons close the dialog. Cancel just closes it and reports nothing back.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("请在设置中允许以下权限：\n" + TextUtils.join("\n", Permission.transformText(context, permissions)))
                .setPositiveButton("去设置", (dialog, which) -> AndPermission.with(context).runtime().setting().start())
                .setNegativeButton("取消", null)
                .show();
    }
}
