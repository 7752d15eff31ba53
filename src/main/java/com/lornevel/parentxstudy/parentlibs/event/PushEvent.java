/*
 * Carries one boolean, given at construction, in the public field enabled.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class PushEvent {
    public boolean enabled;

    public PushEvent(boolean b) {
        this.enabled =b;
    }
}
