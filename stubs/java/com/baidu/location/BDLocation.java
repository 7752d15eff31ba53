// Stand-in for Baidu location's BDLocation (SDK not served): a reported location; gb() is getCity, the name the callers use.
package com.baidu.location;

public class BDLocation {
    private final String city;

    public BDLocation(String city) {
        this.city = city;
    }

    /** getCity: the city name, or null when none is known. */
    public String gb() {
        return city;
    }
}
