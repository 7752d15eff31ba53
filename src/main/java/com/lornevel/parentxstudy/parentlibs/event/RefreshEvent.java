package com.lornevel.parentxstudy.parentlibs.event;

/**
 * fromPush is true when a pushed study report (type 1005) asks for the refresh, and false when
 * the app itself does, as after a child switch.
 */
public class RefreshEvent {
    public boolean fromPush;

    public RefreshEvent() {
        this(true);
    }

    public RefreshEvent(boolean fromPush) {
        this.fromPush = fromPush;
    }
}
