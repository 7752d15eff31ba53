/*
 * Holds a list of filter options, each with a string id, a name and an int code; the sample lists
 * the unrestricted choice first, with code 0.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class SchoolFilterBean implements Serializable {

    /**
     * list : [{"id":"0","name":"不限","code":0},{"id":"1","name":"A+","code":1},{"id":"2","name":"B","code":2}]
     */

    public List<ListBean> list;

    public static class ListBean implements Serializable{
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
