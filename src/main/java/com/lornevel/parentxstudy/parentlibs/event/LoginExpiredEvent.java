package com.lornevel.parentxstudy.parentlibs.event;

/**
 * code is the server status that ended the login (8004 or 8014).
 */
public class LoginExpiredEvent {

    public LoginExpiredEvent(int code) {
        this.code = code;
    }

    /**
     * Public and mutable; the constructor does not check for 8004 or 8014.
     */
    public int code;
}
