package com.lornevel.parentxstudy.parentlibs.request.model;

public class PushMessage {

    /**
     * messageId : 10093394
     * identity : 0
     * messageTime : 10:17
     * messageType : 0
     * messageDate : 刚刚
     */

    public int iconType;//0系统消息 1提醒消息 2优惠促销 3成长报告
    /**
     * Held as long although the comment lists only the small codes 0 to 2.
     */
    public long identity;//消息接收者身份 0：appId [string]=userId 1：手机号 2：邮箱
    public String messageTime;//10:17
    public int messageType;//0、系统消息；1、个人消息；2、群发消息
    public String messageDate;//刚刚
    public String linkUrl;
    public String notificationLinkUrl;//点击进入显示的网址
    /**
     * A String here, while ReportBean.ItemsBean holds messageId as an int.
     */
    public String messageId;//消息Id
}
