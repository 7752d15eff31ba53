/*
 * Plain serializable holder of values: two string lists, two boolean flags, an order-confirm bean,
 * a list of request-course beans and a coupon id string. Each value has a getter and setter that
 * store and return the reference unchanged. Nothing is validated, so every field can be null, and
 * the flags default to false until set.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;

import java.io.Serializable;
import java.util.List;

public class ScholarshipParamsBean implements Serializable
{
    /**
     * A fixed version id, so instances written earlier still read back after compatible field
     * changes; changing it makes old streams fail to load.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Lists are kept by reference, so changes the caller makes after setting one show up here too.
     */
    private List<String> defaultSelectedList;
    private List<String> courseIds;
    private boolean unUseScholarship;
    private boolean isAutoMatch;
    /**
     * Java serialization writes every non-transient field, so OrderConfirmBean and
     * RequestCourseBean must be serializable too, or writing this bean fails.
     */
    private OrderConfirmBean mOrderConfirmBean;
    private List<NewOrderCreateRequest.RequestCourseBean> requestCourseBeanList;
    private String userCouponId;


    public List<String> getDefaultSelectedList()
    {
        return defaultSelectedList;
    }

    public void setDefaultSelectedList(List<String> defaultSelectedList)
    {
        this.defaultSelectedList = defaultSelectedList;
    }

    public List<String> getCourseIds()
    {
        return courseIds;
    }

    public void setCourseIds(List<String> courseIds)
    {
        this.courseIds = courseIds;
    }

    public boolean isUnUseScholarship()
    {
        return unUseScholarship;
    }

    public void setUnUseScholarship(boolean unUseScholarship)
    {
        this.unUseScholarship = unUseScholarship;
    }

    public boolean isAutoMatch()
    {
        return isAutoMatch;
    }


    /**
     * The setter drops the "is" prefix that the field carries, while the getter keeps it.
     */
    public void setAutoMatch(boolean isAutoMatch)
    {
        this.isAutoMatch = isAutoMatch;
    }



    public OrderConfirmBean getmOrderConfirmBean()
    {
        return mOrderConfirmBean;
    }

    public void setmOrderConfirmBean(OrderConfirmBean mOrderConfirmBean)
    {
        this.mOrderConfirmBean = mOrderConfirmBean;
    }

    public List<NewOrderCreateRequest.RequestCourseBean> getRequestCourseBeanList()
    {
        return requestCourseBeanList;
    }

    public void setRequestCourseBeanList(List<NewOrderCreateRequest.RequestCourseBean> requestCourseBeanList)
    {
        this.requestCourseBeanList = requestCourseBeanList;
    }

    public String getUserCouponId()
    {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId)
    {
        this.userCouponId = userCouponId;
    }

}
