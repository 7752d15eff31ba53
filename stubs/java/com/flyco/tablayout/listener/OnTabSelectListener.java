// Stand-in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout.a.a_2): cc = onTabSelect, cd = onTabReselect.
package com.flyco.tablayout.a;

public interface a_2 {
    void cc(int position);

    void cd(int position);
}
