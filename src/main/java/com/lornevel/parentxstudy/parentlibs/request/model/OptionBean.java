package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

/**
 * A filter option. The code "" (shown as 不限) means no filter. status 0 marks an option that
 * cannot be chosen; the two-argument form makes it choosable.
 */
public class OptionBean implements Serializable {

    public String code;
    public String name;
    public int status;

    public OptionBean(String code, String name) {
        // Status is 1 here; the three-argument form is needed to pass 0 for an option that cannot
        // be chosen.
        this(code, name, 1);
    }

    public OptionBean(String code, String name, int status) {
        this.code = code;
        this.name = name;
        this.status = status;
    }
}
