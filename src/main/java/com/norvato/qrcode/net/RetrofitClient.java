/*
 * Supplies the server root and the Retrofit API. The host comes from the HOST preference that
 * SettingActivity saves, defaults to Constant.HOST, and is made to end in a slash because
 * Retrofit's baseUrl needs one.
 */
package com.norvato.qrcode.net;

import android.content.Context;

import com.norvato.qrcode.constant.Constant;
import com.norvato.qrcode.tools.AppManager;
import com.norvato.qrcode.utils.SPUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static final RetrofitClient INSTANCE = new RetrofitClient();

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    /**
     * 设置中保存的服务器地址，以 / 结尾
     */
    public static String getHost(Context context) {
        String host = (String) SPUtils.get(context, "HOST", Constant.HOST);
        return host.endsWith("/") ? host : host + "/";
    }

    /**
     * 每次请求时读取服务器地址，设置修改后立即生效
     */
    public ApiService getApiService() {
        // Takes its context from AppManager's newest screen, so at least one BaseActivity must be
        // alive. A new Retrofit is built on every call.
        return new Retrofit.Builder()
                .baseUrl(getHost(AppManager.getInstance().currentActivity()))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
