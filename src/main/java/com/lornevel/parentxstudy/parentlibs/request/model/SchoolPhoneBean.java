/*
 * School list for a city; each ListBean pairs a school name with a phone number, both plain
 * strings.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * Phone numbers of the schools in a city.
 */
public class SchoolPhoneBean {

    private List<ListBean> schoolList;

    public List<ListBean> getSchoolList() {
        return schoolList;
    }

    public void setSchoolList(List<ListBean> schoolList) {
        this.schoolList = schoolList;
    }

    public static class ListBean {
        private String name;
        /**
         * Kept as a String so forms such as "010-1234" keep their leading zero and dash.
         */
        private String phone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
