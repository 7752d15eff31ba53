// Stand-in for Baidu location's BDLocation (SDK not served): a reported location.
package com.baidu.location;

public class BDLocation {
    private final String city;

    public BDLocation(String city) {
        this.city = city;
    }

    /** The city name, or null when none is known. */
    public String getCity() {
        return city;
    }
}
