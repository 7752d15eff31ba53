/*
 * Holds a single regCode string, which is set and read through the public field.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class RegisterPhoneBean {

    /**
     * regCode : xxxxxxxxxx
     */

    public String regCode;
}
