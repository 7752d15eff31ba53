/*
 * Carries one int status, set at construction, in a public field.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class ScholarshipEvent {
    public int status;
    public ScholarshipEvent(int status){
        this.status = status;
    }
}
