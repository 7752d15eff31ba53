/*
 * Carries one int value, fixed at construction, readable only through getValue.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class CourseSelectCountEvent {

    private int value;

    public int getValue() {
        return value;
    }

    public CourseSelectCountEvent(int value) {
        this.value = value;
    }

}
