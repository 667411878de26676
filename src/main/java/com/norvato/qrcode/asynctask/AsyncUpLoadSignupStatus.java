/*
 * Uploads check-in records as a JSON body to the batchCheckIn endpoint through
 * AsyncSignupList.post. Then, on the main thread, it closes the optional progress dialog and
 * passes the reply text, or post's error JSON, to the handler as message what.
 */
package com.norvato.qrcode.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;

import com.norvato.qrcode.net.RetrofitClient;

/**
 * 上传签到（JSON），服务器的应答交给 handler
 */
public class AsyncUpLoadSignupStatus extends AsyncTask<Void, Void, String> {

    private final String host;
    private final Handler handler;
    private final ProgressDialog progressDialog;
    private final int what;
    private final String params;

    public AsyncUpLoadSignupStatus(Activity activity, Handler handler, ProgressDialog progressDialog, int what, String params) {
        this.host = RetrofitClient.getHost(activity);
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.what = what;
        this.params = params;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // params must already be a JSON string, because post only sets the content type.
        return AsyncSignupList.post(host + "batchCheckIn", "application/json", params);
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is optional; passing null skips the dismissal.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        handler.obtainMessage(what, result).sendToTarget();
    }
}
