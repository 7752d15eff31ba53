/*
 * Holds a list of subject filter options with the same id, name and code shape as the school
 * filter; the sample puts the unrestricted entry, with code 0, first.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class SubjectFilterBean implements Serializable {

    /**
     * list : [{"id":"0","name":"不限","code":0},{"id":"123","name":"语文","code":1},{"id":"1234","name":"数学","code":2}]
     */

    public List<SubjectListBean> list;

    public static class SubjectListBean implements Serializable {
        /**
         * id : 0
         * name : 不限
         * code : 0
         */

        public String id;
        public String name;
        public int code;

    }
}
