// Stand-in for Baidu location's BDAbstractLocationListener (garbled name b_2 as the callers use it; SDK not served).
package com.baidu.location;

public abstract class b_2 {
    /** onReceiveLocation. */
    public abstract void a(BDLocation location);
}
