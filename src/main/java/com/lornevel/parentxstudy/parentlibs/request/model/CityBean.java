package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

/**
 * A region entry. The type field is kept as a letter code, p, c or d, not as an enum, so new codes
 * from the server still parse.
 */
public class CityBean implements Serializable {

    /**
     * code : 640100
     * name : 银川市
     * type : c
     */

    public String code;      // 地区编号
    public String name;      // 地区名称
    public String type;      // 地区类型 p:省 c:市 d:区县
}
