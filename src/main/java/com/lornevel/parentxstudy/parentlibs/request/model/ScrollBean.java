/*
 * Pairs a scroll position with an offset as two plain ints.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class ScrollBean {
    /**
     * scrollPosition : 1
     * scrollOffset : 1
     */

    public int scrollPosition;
    public int scrollOffset;

}
