/*
 * Holds a scholarship amount and a user scholarship ID as private ints behind getters and setters,
 * and toString prints both.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

public class ScholarshipBean implements Serializable {
    /**
     * scholarshipAmount : 300
     * userScholarshipId : 1
     */

    private int scholarshipAmount;
    private int userScholarshipId;

    /**
     * Returns a whole-number amount, 300 in the sample; as an int it cannot hold fractions.
     */
    public int getScholarshipAmount() {
        return scholarshipAmount;
    }

    public void setScholarshipAmount(int scholarshipAmount) {
        this.scholarshipAmount = scholarshipAmount;
    }

    public int getUserScholarshipId() {
        return userScholarshipId;
    }

    public void setUserScholarshipId(int userScholarshipId) {
        this.userScholarshipId = userScholarshipId;
    }

    @Override
    public String toString() {
        return "ScholarshipBean{" +
                "scholarshipAmount=" + scholarshipAmount +
                ", userScholarshipId=" + userScholarshipId +
                '}';
    }
}
