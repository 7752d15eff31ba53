/*
 * Serializable holder for a list of entries, each with an id, a name and an integer code, and no
 * behaviour.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class ClassSeasonFilterBean implements Serializable {

    public List<ListBean> list;

    public static class ListBean implements Serializable {
        public String id;
        public String name;
        public int code;
    }
}
