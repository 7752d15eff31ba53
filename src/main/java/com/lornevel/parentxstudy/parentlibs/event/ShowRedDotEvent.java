package com.lornevel.parentxstudy.parentlibs.event;

/**
 * show is public, so anyone holding the event can flip it later.
 */
public class ShowRedDotEvent {
    public boolean show;

    /**
     * The only constructor, so every event states show explicitly.
     */
    public ShowRedDotEvent(boolean show) {
        this.show = show;
    }
}
