/*
 * Formats a count of seconds as minutes and seconds, and checks a password's length.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import java.util.Locale;

/**
 * 时间与输入格式
 */
public class TimeUtils {

    /**
     * 倒计时文字，如 125 秒为 "02:05"
     */
    public static String formatSeconds(long seconds) {
        // Minutes are not wrapped into hours: 3725 seconds gives "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 密码为 6-20 位
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }
}
