/*
 * Carries one int code, given at construction, in a public mutable field.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class PayResultEvent {

    public PayResultEvent(int code){
        this.code = code;
    }

    public int code;
}
