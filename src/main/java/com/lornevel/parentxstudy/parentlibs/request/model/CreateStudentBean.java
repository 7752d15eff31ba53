package com.lornevel.parentxstudy.parentlibs.request.model;

/**
 * Result of creating a student account. code 1 is success; 2 and 3 are failures explained by
 * info, and with 3 the phone already has that student.
 */
public class CreateStudentBean {

    /**
     * Primitive int, so a missing code reads as 0, which matches none of 1, 2 or 3.
     */
    private int code;
    private String info;
    private String phone;
    /**
     * Reads as 0 when the JSON omits it.
     */
    private long userId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
