/*
 * One time filter option with a code, a name and a selectable status.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

public class TimeFilterBean implements Serializable{

    /**
     * 0 不可选择
     * 1 可选
     */
    public static final int STATUS_UNABLE = 0;
    public static final int STATUS_ENABLE = 1;

    /**
     * code : 0
     * name : xxxx
     */

    public int code;
    public String name;
    /**
     * Defaults to 0, which equals STATUS_UNABLE, until it is set.
     */
    public int status;
}
