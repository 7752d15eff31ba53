package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * One page of coupons or scholarships. hasMore is a boolean here, as in ReportBean.
 */
public class CouponsBeans {

    /**
     * Public fields, so callers may read coupons without the getter.
     */
    public boolean hasMore;
    public List<CouponBean> coupons;

    public List<CouponBean> getCoupons() {
        return coupons;
    }
}
