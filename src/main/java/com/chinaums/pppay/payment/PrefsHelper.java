/*
 * Reads and writes the pay info string and a single-read count in the default SharedPreferences,
 * each access under one private lock, and every get reads preferences directly.
 */
package com.chinaums.pppay.payment;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 封装对PreferenceManager的访问
 */
public final class PrefsHelper
{
    private static final Object lock = new Object();

    private static String payInfoCache = null;

    public static String getPayInfo(Context ctx)
    {
        synchronized (lock)
        {
            // Returns an empty string when no pay info was stored.
            return PreferenceManager.getDefaultSharedPreferences(ctx).getString("pay_info", "");
        }
    }

    public static void setPayInfo(Context ctx, String payInfo)
    {
        synchronized (lock)
        {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pay_info", payInfo).commit();
        }
    }

    public static int getSingleReadNum(Context ctx)
    {
        synchronized (lock)
        {
            // Returns 8 when the count was never set.
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("single_read_num", 8);
        }
    }


    public static void setSingleReadNum(Context ctx, int singleReadNum)
    {
        synchronized (lock)
        {
            // commit writes synchronously, so the value is on disk when this returns.
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("single_read_num", singleReadNum).commit();
        }
    }

}
