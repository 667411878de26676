/*
 * Keeps the sign-up list in one SQLite table whose columns mirror MySignListupBean's fields. On
 * write, a bean becomes column values through a Gson tree. On read, each row becomes a JSON object
 * keyed by column name and Gson builds the requested type, so one query can yield full beans or
 * the three-field updateBean. Rows are found by the pair vCode and checkInID, and the status and
 * updateStatus columns hold the text "true" to mark checked-in and pending-upload rows.
 */
package com.norvato.qrcode.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvato.qrcode.bean.MySignListupBean;
import com.norvato.qrcode.bean.updateBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地签到名单，列名即 MySignListupBean 的字段名
 */
public class MySignupListDao extends SQLiteOpenHelper {

    private static final String TABLE = "signup_list";
    private final Gson gson = new Gson();

    public MySignupListDao(Context context) {
        // Database version 1. onUpgrade does nothing, so raising the version keeps the existing
        // table as it is.
        super(context, "signup.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT and there is no key or unique constraint, so inserting the same
        // vCode and checkInID twice leaves two rows.
        db.execSQL("CREATE TABLE " + TABLE + " (vCode TEXT, checkInID TEXT, status TEXT, name TEXT, phone TEXT,"
                + " email TEXT, company TEXT, duty TEXT, adminRemark TEXT, userRemark TEXT, feeName TEXT, fee TEXT,"
                + " checkInTime TEXT, guestType TEXT, seat TEXT, room TEXT, updateStatus TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void deleteTable() {
        // Removes every row but keeps the table.
        getWritableDatabase().delete(TABLE, null, null);
    }

    public void insert(List<MySignListupBean> list) {
        SQLiteDatabase db = getWritableDatabase();
        // Uses one transaction for the whole list: if any insert throws, nothing is committed.
        db.beginTransaction();
        try {
            for (MySignListupBean bean : list) {
                db.insert(TABLE, null, toValues(bean));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 把非空字段写到同一二维码、同一签到单位的行
     */
    public void update(MySignListupBean bean) {
        // Only non-null fields reach the ContentValues. A bean carrying just vCode, checkInID and
        // status therefore changes status and leaves the other columns alone, on every row with
        // that pair.
        getWritableDatabase().update(TABLE, toValues(bean), "vCode=? AND checkInID=?",
                new String[]{bean.getVCode(), bean.getCheckInID()});
    }

    public List<MySignListupBean> queryListByVCodeAndCheckInID(String vCode, String checkInID) {
        return query(MySignListupBean.class, "vCode=? AND checkInID=?", vCode, checkInID);
    }

    public List<MySignListupBean> queryListByCheckInID(String checkInID) {
        return query(MySignListupBean.class, "checkInID=?", checkInID);
    }

    /**
     * 已签到
     */
    public List<MySignListupBean> queryListStatusNum(String checkInID) {
        // status is compared with the text "true", matching how it is stored.
        return query(MySignListupBean.class, "checkInID=? AND status=?", checkInID, "true");
    }

    /**
     * 待上传
     */
    public List<MySignListupBean> queryUpdateStatus() {
        return query(MySignListupBean.class, "updateStatus=?", "true");
    }

    /**
     * Returns the same pending rows as queryUpdateStatus, but mapped to updateBean, so only vCode,
     * checkInID and checkInTime are kept.
     */
    public List<updateBean> queryUpdateStatusNew() {
        return query(updateBean.class, "updateStatus=?", "true");
    }

    public List<updateBean> queryUpdateStatusNew(String checkInID) {
        return query(updateBean.class, "updateStatus=? AND checkInID=?", "true", checkInID);
    }

    private ContentValues toValues(MySignListupBean bean) {
        ContentValues values = new ContentValues();
        // Gson leaves null fields out of the tree by default, which is what lets update change
        // only the fields that are set.
        for (Map.Entry<String, JsonElement> field : gson.toJsonTree(bean).getAsJsonObject().entrySet()) {
            // Every field is a String, so getAsString keeps the value as it is.
            values.put(field.getKey(), field.getValue().getAsString());
        }
        return values;
    }

    private <T> List<T> query(Class<T> type, String selection, String... args) {
        List<T> list = new ArrayList<>();
        // Passing null for the columns selects all of them. try-with-resources closes the cursor
        // even if Gson throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // A NULL column becomes JSON null, which leaves the matching field null.
                    row.addProperty(cursor.getColumnName(i), cursor.getString(i));
                }
                // Gson ignores columns that have no matching field in type.
                list.add(gson.fromJson(row, type));
            }
        }
        return list;
    }
}
