/*
 * Serializable list of id, name and integer code entries, shaped like ClassSeasonFilterBean but a
 * separate type.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class GradeFilterBean implements Serializable {

    public List<ListBean> list;

    public static class ListBean implements Serializable {
        public String id;
        public String name;
        public int code;
    }
}
