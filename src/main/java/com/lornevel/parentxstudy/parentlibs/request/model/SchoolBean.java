package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

/**
 * A branch school, as listed in CouponBean.excludeBranchList.
 */
public class SchoolBean implements Serializable {

    /**
     * Only the name is kept; a branch carries no id here.
     */
    private String branchName; // 分校名称

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }
}
