/*
 * Settings screen backed by SPUtils preferences. onCreate reads each stored value into its widget,
 * and onPause writes every widget back, so leaving the screen in any way saves the changes. The
 * HOST value written here is what RetrofitClient.getHost reads for each request. Spinner choices
 * are stored as positions, so reordering a spinner's entries changes what the saved values mean.
 */
package com.norvato.qrcode.ui.setting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvato.qrcode.R;
import com.norvato.qrcode.base.BaseActivity;
import com.norvato.qrcode.constant.Constant;
import com.norvato.qrcode.utils.SPUtils;

/**
 * 设置：联网模式、签到显示、服务器、标签打印
 */
public class SettingActivity extends BaseActivity {

    private Spinner spNetType;
    private Spinner spSignShow;
    private Spinner spHost;
    private EditText etHost;
    private CheckBox cbPrint;
    private Spinner spType;
    private Spinner spModel;
    private Spinner spSize;
    private EditText etX;
    private EditText etY;
    private EditText etMargin;

    /**
     * Returns the app's versionName, or an empty string if the package info cannot be found.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");
        spNetType = findViewById(R.id.spNetType);
        spSignShow = findViewById(R.id.spSignShow);
        spHost = findViewById(R.id.spHost);
        etHost = findViewById(R.id.etHost);
        cbPrint = findViewById(R.id.cbPrint);
        spType = findViewById(R.id.spType);
        spModel = findViewById(R.id.spModel);
        spSize = findViewById(R.id.spSize);
        etX = findViewById(R.id.etX);
        etY = findViewById(R.id.etY);
        etMargin = findViewById(R.id.etMargin);

        // The defaults are Integers, so get returns an int here; onPause also stores ints.
        spNetType.setSelection((int) SPUtils.get(this, "NET_TYPE", 0));
        spSignShow.setSelection((int) SPUtils.get(this, "SIGN_SHOW", 0));
        String host = (String) SPUtils.get(this, "HOST", Constant.HOST);
        // Positions 0 and 1 are the two preset servers. Any other saved value selects position 2
        // and puts the address in the text field for editing.
        if (host.equals(Constant.HOST)) {
            spHost.setSelection(0);
        } else if (host.equals(Constant.HOST_1)) {
            spHost.setSelection(1);
        } else {
            spHost.setSelection(2);
            etHost.setText(host);
        }
        cbPrint.setChecked((boolean) SPUtils.get(this, "is_print", false));
        spType.setSelection((int) SPUtils.get(this, "type", 0));
        spModel.setSelection((int) SPUtils.get(this, "model", 0));
        spSize.setSelection((int) SPUtils.get(this, "size", 0));
        // get returns an Integer here, and String.valueOf shows it as text, for example 0 as "0".
        etX.setText(String.valueOf(SPUtils.get(this, "x", 0)));
        etY.setText(String.valueOf(SPUtils.get(this, "y", 0)));
        etMargin.setText(String.valueOf(SPUtils.get(this, "margin", 0)));
        ((TextView) findViewById(R.id.tvVersion)).setText("版本：" + getVersion(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving in onPause also keeps the values when the screen is only covered by another
        // screen.
        SPUtils.put(this, "NET_TYPE", spNetType.getSelectedItemPosition());
        SPUtils.put(this, "SIGN_SHOW", spSignShow.getSelectedItemPosition());
        String custom = etHost.getText().toString().trim();
        switch (spHost.getSelectedItemPosition()) {
            case 0:
                SPUtils.put(this, "HOST", Constant.HOST);
                break;
            case 1:
                SPUtils.put(this, "HOST", Constant.HOST_1);
                break;
            default:
                // An empty custom address falls back to the default server, so HOST is never
                // blank. The text is saved as typed, and getHost adds the trailing slash later.
                SPUtils.put(this, "HOST", TextUtils.isEmpty(custom) ? Constant.HOST : custom);
        }
        SPUtils.put(this, "is_print", cbPrint.isChecked());
        SPUtils.put(this, "type", spType.getSelectedItemPosition());
        SPUtils.put(this, "model", spModel.getSelectedItemPosition());
        SPUtils.put(this, "size", spSize.getSelectedItemPosition());
        // Stored as Integers so that onCreate can read them back with int defaults.
        SPUtils.put(this, "x", number(etX));
        SPUtils.put(this, "y", number(etY));
        SPUtils.put(this, "margin", number(etMargin));
    }

    /**
     * Blank or non-numeric text such as "" or "12a", or a number outside the int range, gives 0.
     */
    private int number(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
