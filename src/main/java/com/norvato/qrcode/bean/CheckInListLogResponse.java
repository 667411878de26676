/*
 * Holds the check-in log reply: a success flag, an error message and a list of entries. Each entry
 * is a time and a direction, and SignLogDialog reads them to build its text.
 */
package com.norvato.qrcode.bean;

import java.util.List;

/**
 * 签到日志
 */
public class CheckInListLogResponse {
    private boolean res;
    private String errmsg;
    private List<DataBean> data;

    public boolean isRes() { return res; }
    public String getErrmsg() { return errmsg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String checkInTime;
        // 0 入场，1 离场
        private String direction;

        public String getCheckInTime() { return checkInTime; }
        public String getDirection() { return direction; }
    }
}
