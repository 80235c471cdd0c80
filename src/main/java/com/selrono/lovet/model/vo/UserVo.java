/*
 * A plain getter and setter holder for a user.
 */
package com.selrono.lovet.model.vo;

/**
 * A user as the server describes it. vip is 1 for a member; vipEndTime is in epoch milliseconds.
 */
public class UserVo {
    /**
     * Boxed ids and times may be null, while sex and vip are int and read as 0 when absent.
     */
    private Long userId;
    private String userName;
    private String face;
    private int sex;
    /**
     * Reads as 0 when absent, so a missing flag means not a member.
     */
    private int vip;
    /**
     * Comparable with System.currentTimeMillis() because both are epoch milliseconds. Being boxed,
     * it must be checked for null first.
     */
    private Long vipEndTime;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public Long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(Long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }
}
