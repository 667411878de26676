/*
 * Callback pair through which BaseApi returns a call's outcome to the caller.
 */
package com.norvato.qrcode.net.listener;

/**
 * 请求结果，在主线程回调
 */
public interface HttpOnNextListener<T> {

    void onSuccess(T model, int what);

    void onError(String errorMsg, String code, int what);
}
