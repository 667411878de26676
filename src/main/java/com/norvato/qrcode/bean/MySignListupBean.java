/*
 * One row of the local sign-up table. MySignupListDao converts beans to and from rows through
 * Gson, which works on fields rather than getters, so every field name is also a column name and
 * renaming a field silently breaks the mapping. updateStatus has only a setter, but it is still
 * written and read through that same path.
 */
package com.norvato.qrcode.bean;

/**
 * 本地签到名单的一行，字段名即数据库列名
 */
public class MySignListupBean {

    /**
     * Together with checkInID, this identifies the rows that MySignupListDao.update overwrites.
     */
    private String vCode;
    private String checkInID;
    /**
     * The dao treats the text "true" here as checked in.
     */
    private String status;
    private String name;
    private String phone;
    private String email;
    private String company;
    private String duty;
    private String adminRemark;
    private String userRemark;
    private String feeName;
    private String fee;
    private String checkInTime;
    private String guestType;
    private String seat;
    private String room;
    /**
     * The dao treats the text "true" here as waiting for upload. Null fields are left out when
     * writing, so an update that leaves this null keeps the stored value.
     */
    private String updateStatus;

    public String getVCode() { return vCode; }
    public void setVCode(String vCode) { this.vCode = vCode; }

    public String getCheckInID() { return checkInID; }
    public void setCheckInID(String checkInID) { this.checkInID = checkInID; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }

    public String getDuty() { return duty; }
    public void setDuty(String duty) { this.duty = duty; }

    public String getAdminRemark() { return adminRemark; }
    public void setAdminRemark(String adminRemark) { this.adminRemark = adminRemark; }

    public String getUserRemark() { return userRemark; }
    public void setUserRemark(String userRemark) { this.userRemark = userRemark; }

    public String getFeeName() { return feeName; }
    public void setFeeName(String feeName) { this.feeName = feeName; }

    public String getFee() { return fee; }
    public void setFee(String fee) { this.fee = fee; }

    public String getCheckInTime() { return checkInTime; }
    public void setCheckInTime(String checkInTime) { this.checkInTime = checkInTime; }

    public String getGuestType() { return guestType; }
    public void setGuestType(String guestType) { this.guestType = guestType; }

    public String getSeat() { return seat; }
    public void setSeat(String seat) { this.seat = seat; }

    public String getRoom() { return room; }
    public void setRoom(String room) { this.room = room; }

    public void setUpdateStatus(String updateStatus) { this.updateStatus = updateStatus; }
}
