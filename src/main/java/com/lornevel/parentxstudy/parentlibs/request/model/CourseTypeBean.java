/*
 * Serializable holder of a name, type, status, url and message; toString quotes name but prints
 * url and message without quotes.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

public class CourseTypeBean implements Serializable {

    // status 1为进入详情页；2为一折购类；3为同步线上会课；4为分享

    public String name;
    public int type;
    public int status;
    public String url;
    public String message;

    @Override
    public String toString() {
        return "CourseTypeBean{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", url=" + url +
                ", message=" + message +
                '}';
    }
}
