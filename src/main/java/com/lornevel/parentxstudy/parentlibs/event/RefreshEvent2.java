/*
 * Carries one boolean, given at construction, in the public field enabled.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class RefreshEvent2 {
    public boolean enabled;

    public RefreshEvent2(boolean b) {
        this.enabled = b;
    }
}
