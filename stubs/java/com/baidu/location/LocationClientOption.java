// Stand-in for Baidu location's LocationClientOption (SDK not served): request options.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    /** The city is only reported when the address is asked for. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
