/*
 * Base for screens: each one registers itself with AppManager on creation and unregisters on
 * destruction, which keeps AppManager's current-screen lookup pointing at a live screen.
 */
package com.norvato.qrcode.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norvato.qrcode.tools.AppManager;
import com.norvato.qrcode.utils.ToastUtil;

/**
 * 页面基类
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void toast(String msg) {
        // Uses the application context, so the toast is not tied to this screen's lifetime.
        ToastUtil.makeText(getApplicationContext(), msg);
    }
}
