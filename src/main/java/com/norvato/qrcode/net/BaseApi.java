/*
 * Runs one Retrofit call for a screen and delivers the outcome to the listener on the main thread.
 * sendRequestInDestroy optionally shows a progress dialog, ties the call to the screen's lifecycle
 * and then enqueues it. When the screen is destroyed the call is cancelled, and deliver drops the
 * outcome of any cancelled call, so a closed screen gets no callbacks. what is passed back
 * unchanged so one listener can tell several requests apart.
 */
package com.norvato.qrcode.net;

import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvato.qrcode.R;
import com.norvato.qrcode.net.listener.HttpOnNextListener;
import com.norvato.qrcode.utils.ProgressDialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发送请求，结果在主线程交给 listener；页面销毁时取消未完成的请求
 */
public class BaseApi<T> implements Callback<T>, LifecycleObserver {

    private final HttpOnNextListener<T> listener;
    private final Context context;
    private final int what;
    private final boolean showProgress;
    private final Call<T> call;
    /**
     * Posting through a main-looper handler keeps delivery on the UI thread, whatever thread
     * Retrofit calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public BaseApi(HttpOnNextListener<T> listener, Context context, int what, boolean showProgress, Call<T> call) {
        this.listener = listener;
        this.context = context;
        this.what = what;
        this.showProgress = showProgress;
        this.call = call;
    }

    public void sendRequestInDestroy() {
        if (showProgress) {
            progressDialog = ProgressDialogUtils.showProgressDialog(context, null, context.getString(R.string.progress_message));
        }
        // Only a lifecycle-aware context can cancel on destroy; with a plain Context the call runs
        // to completion.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        call.enqueue(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        // Retrofit reports a cancelled call through onFailure, and deliver then discards that
        // result.
        call.cancel();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        deliver(() -> {
            // Success needs a 2xx status and a non-null body. Otherwise the HTTP message and the
            // status as text, for example "404", go to onError.
            if (response.isSuccessful() && response.body() != null) {
                listener.onSuccess(response.body(), what);
            } else {
                listener.onError(response.message(), String.valueOf(response.code()), what);
            }
        });
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // "-1" marks a failure with no HTTP status, such as a timeout or no network.
        deliver(() -> listener.onError(t.getMessage(), "-1", what));
    }

    private void deliver(Runnable result) {
        mainHandler.post(() -> {
            // Checked on the main thread, so a cancel issued by onDestroy before this runs is
            // respected.
            if (call.isCanceled()) {
                return;
            }
            // Dismissed before the listener runs, so the listener can show its own dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Removes the observer, so the finished request no longer stays registered on the
            // screen's lifecycle.
            if (context instanceof LifecycleOwner) {
                ((LifecycleOwner) context).getLifecycle().removeObserver(this);
            }
            result.run();
        });
    }
}
