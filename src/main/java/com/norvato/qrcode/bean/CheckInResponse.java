/*
 * Holds the reply to a check-in scan: the res flag, an error code and message, and the attendee's
 * record. Gson fills the fields by their exact capitalised names, so the getters rename several of
 * them: getName reads TrueName, getPhone reads Mobile and getCheckInTime reads SignTime.
 */
package com.norvato.qrcode.bean;

/**
 * 签到结果，data 的字段与签到名单一致
 */
public class CheckInResponse {
    private boolean res;
    private String errcode;
    private String errmsg;
    private DataDTO data;

    public boolean isRes() { return res; }
    public String getErrcode() { return errcode; }
    public String getErrmsg() { return errmsg; }
    public DataDTO getData() { return data; }

    public static class DataDTO {
        /**
         * Field names must match the server's JSON keys exactly, including case. Renaming one
         * leaves it null after parsing.
         */
        private String VCode;
        private String TrueName;
        private String Mobile;
        private String Email;
        private String Company;
        private String Duty;
        private String AdminRemark;
        private String UserRemark;
        private String FeeName;
        private String Fee;
        private String SignTime;
        private String GuestType;
        private String Seat;
        private String Room;
        // 已签到人数、总人数
        private int checkIn;
        /**
         * Example: checkIn 12 and all 40 mean 12 of 40 attendees have checked in.
         */
        private int all;

        public String getVCode() { return VCode; }
        public String getName() { return TrueName; }
        public String getPhone() { return Mobile; }
        public String getEmail() { return Email; }
        public String getCompany() { return Company; }
        public String getDuty() { return Duty; }
        public String getAdminRemark() { return AdminRemark; }
        public String getUserRemark() { return UserRemark; }
        public String getFeeName() { return FeeName; }
        public String getFee() { return Fee; }
        public String getCheckInTime() { return SignTime; }
        public String getGuestType() { return GuestType; }
        public String getSeat() { return Seat; }
        public String getRoom() { return Room; }
        public int getCheckIn() { return checkIn; }
        public int getAll() { return all; }
    }
}
