/*
 * Upload record that Gson fills from the matching columns of local rows.
 */
package com.norvato.qrcode.bean;

/**
 * 上传的一条签到：二维码、签到单位、签到时间
 */
public class updateBean {
    private String vCode;
    private String checkInID;
    private String checkInTime;
}
