package com.lornevel.parentxstudy.parentlibs.utils;

public class AppConfig {
    /**
     * Shared mutable static starting at 0, with no synchronization.
     */
    public static int initialValue = 0;
}
