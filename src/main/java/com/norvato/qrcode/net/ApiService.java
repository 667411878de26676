/*
 * Declares the Retrofit endpoints, resolved against the base URL from RetrofitClient. Each one
 * form-posts the map's entries as fields, the two check-in calls also send token as a URL query
 * parameter, and replies are parsed by Gson.
 */
package com.norvato.qrcode.net;

import com.norvato.qrcode.bean.CheckInListLogResponse;
import com.norvato.qrcode.bean.CheckInResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @FormUrlEncoded
    @POST("checkIn")
    Call<CheckInResponse> checkIn(@Query("token") String token, @FieldMap Map<String, Object> map);

    /**
     * 入场、离场扫码
     */
    @FormUrlEncoded
    @POST("checkInSimply")
    Call<CheckInResponse> checkInSimply(@Query("token") String token, @FieldMap Map<String, Object> map);

    /**
     * No token is sent here, only the form fields.
     */
    @FormUrlEncoded
    @POST("getCheckInListLog")
    Call<CheckInListLogResponse> getCheckInListLog(@FieldMap Map<String, Object> map);
}
