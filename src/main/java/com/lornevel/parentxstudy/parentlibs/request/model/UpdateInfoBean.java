/*
 * Carries an update's mode and update ints plus a version name, an update URL and log text.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class UpdateInfoBean {
    public int mode;
    public int update;
    public String versionName;
    public String updateUrl;
    public String updateLog;

}
