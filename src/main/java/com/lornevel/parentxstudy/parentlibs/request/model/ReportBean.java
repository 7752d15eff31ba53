/*
 * Holds a page of report messages: a total count, a hasMore flag and a list of items whose fields
 * follow the sample JSON above. Both toString methods build readable dumps, and the outer one
 * prints the list through each item's own toString.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class ReportBean {

    /**
     * total : 2
     * hasMore : false
     * items : [{"orgId":22,"linkUrl":"http://ds/sdfs.com","messageTitle":"课程成长报告","messageTime":"18:48","messageContent":"在2017-11-14到2017-11-16期间共参与","userId":1427,"messageId":1238,"messageDate":"昨天","iconType":3,"detailId":2222},{"orgId":22,"linkUrl":"http://ds/sdfs.com","messageTitle":"课程成长报告","messageTime":"18:48","messageContent":"在2017-11-14到2017-11-16期间共参与","userId":1427,"messageId":1237,"messageDate":"昨天","iconType":3,"detailId":111}]
     */

    public int total;
    /**
     * A boolean, false in the sample, set independently of total; nothing here checks one against
     * the other or against the size of items.
     */
    public boolean hasMore;
    public List<ItemsBean> items;

    @Override
    public String toString() {
        // Concatenating items calls List.toString, which calls ItemsBean.toString for each
        // element, and it prints "null" if the list is unset.
        return "ReportBean{" +
                "total=" + total +
                ", hasMore=" + hasMore +
                ", items=" + items +
                '}';
    }

    public static class ItemsBean {
        /**
         * orgId : 22
         * linkUrl : http://ds/sdfs.com
         * messageTitle : 课程成长报告
         * messageTime : 18:48
         * messageContent : 在2017-11-14到2017-11-16期间共参与
         * userId : 1427
         * messageId : 1238
         * messageDate : 昨天
         * iconType : 3
         * detailId : 2222
         */

        public int orgId;
        public String linkUrl;
        public String messageTitle;
        public String messageTime;
        public String messageContent;
        /**
         * userId and detailId are long while messageId is int, so IDs beyond the int range fit
         * only in the first two.
         */
        public long userId;
        public int messageId;
        public String messageDate;
        public int iconType;
        public long detailId;
        /**
         * remark is the one field left out of the toString below.
         */
        public String remark;

        @Override
        public String toString() {
            return "ItemsBean{" +
                    "orgId=" + orgId +
                    ", linkUrl='" + linkUrl + '\'' +
                    ", messageTitle='" + messageTitle + '\'' +
                    ", messageTime='" + messageTime + '\'' +
                    ", messageContent='" + messageContent + '\'' +
                    ", userId=" + userId +
                    ", messageId=" + messageId +
                    ", messageDate='" + messageDate + '\'' +
                    ", iconType=" + iconType +
                    ", detailId=" + detailId +
                    '}';
        }
    }
}
