/*
 * Lets someone be checked in by hand. The local rows for the check-in ID saved under msign_id are
 * loaded once, filtered each time the search text changes, and a tapped entry is passed to the
 * listener. shown and the adapter are rebuilt together, so a list position always indexes the
 * matching bean.
 */
package com.norvato.qrcode.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.norvato.qrcode.R;
import com.norvato.qrcode.bean.MySignListupBean;
import com.norvato.qrcode.dao.MySignupListDao;
import com.norvato.qrcode.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动签到：按姓名或手机号搜索本地名单，点选签到
 */
public class SignDialog extends Dialog {

    public interface OnSignListener {
        void onSign(MySignListupBean bean);
    }

    private final List<MySignListupBean> all;
    private final List<MySignListupBean> shown = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public SignDialog(Context context, OnSignListener listener) {
        super(context);
        setTitle("手动签到");
        setContentView(R.layout.dialog_sign);
        // Loaded only once, when the dialog is built, so rows changed later do not appear until a
        // new dialog is created.
        all = new MySignupListDao(context).queryListByCheckInID((String) SPUtils.get(context, "msign_id", ""));
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView lvSign = findViewById(R.id.lvSign);
        lvSign.setAdapter(adapter);
        // The listener decides what signing in means; the dialog stays open after a tap.
        lvSign.setOnItemClickListener((parent, view, position, id) -> listener.onSign(shown.get(position)));
        EditText etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        // An empty key matches every row, so the full list shows before anything is typed.
        search("");
    }

    private void search(String key) {
        shown.clear();
        adapter.clear();
        for (MySignListupBean bean : all) {
            // Plain, case-sensitive substring match; for example, key "138" keeps any phone number
            // containing 138. A null name is compared as "null".
            if (String.valueOf(bean.getName()).contains(key) || bean.getPhone().contains(key)) {
                shown.add(bean);
                adapter.add(bean.getName() + "  " + bean.getPhone());
            }
        }
    }
}
