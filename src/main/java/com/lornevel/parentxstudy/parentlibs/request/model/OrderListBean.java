/*
 * Holds one page of order summaries as a list of ListBean rows, with field names following the
 * sample JSON above. hasMore is an int, 0 in the sample, rather than a boolean, so callers test it
 * as a number.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class OrderListBean {

    /**
     * list : [{"orderId":1,"orderNo":"2131","amount":"3800","actualAmount":"4000","discountAmount":"500","status":1,"payTime":"2017-08-01 14:50:22","createTime":"2017-08-01  14:50:22","classTitle":["语文","数学","物理","英语"]}]
     * hasMore : 0
     */

    public int hasMore;
    public List<ListBean> list;

    public static class ListBean {
        /**
         * orderId : 1
         * orderNo : 2131
         * amount : 3800
         * actualAmount : 4000
         * discountAmount : 500
         * status : 1
         * payTime : 2017-08-01 14:50:22
         * createTime : 2017-08-01  14:50:22
         * classTitle : ["语文","数学","物理","英语"]
         */

        public String orderId;
        public String orderNo;
        public String amount;
        public String actualAmount;
        public String discountAmount;
        public int status;
        public String payTime;
        public String createTime;
        /**
         * Holds one string per class in the order, such as the four subject names in the sample.
         */
        public List<String> classTitle;
        public int countdownSeconds;

    }


}
