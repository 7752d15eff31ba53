package com.lornevel.parentxstudy.parentlibs.request.model;

/**
 * Request body for the SMS login. verifyCode stays null when no code is given, so it is left out
 * of the JSON.
 */
public class SmsCodeLoginBean {

    private String phone;
    private int type;
    /**
     * Boxed Long, so an unset userId is null and left out of the JSON, unlike type, which is
     * always sent.
     */
    private Long userId;
    private String verifyCode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
