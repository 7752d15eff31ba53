/*
 * Wraps one String passed to the constructor in the public field text.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class RegIdEvent {

    public String text;

    public RegIdEvent(String string) {
        this.text = string;
    }
}
