// Stand-in for the native com.lg.jni.JNIHelper (its .so is not available): the two 3DES keys come from the settings lornevel.jni.k / lornevel.jni.kd; none is built in.
package com.lg.jni;

public class JNIHelper {
    /** The primary key, from System property "lornevel.jni.k"; null if unset. */
    public static String k(String unused) {
        return System.getProperty("lornevel.jni.k");
    }

    /** The secondary key, from System property "lornevel.jni.kd"; null if unset. */
    public static String kd(String unused) {
        return System.getProperty("lornevel.jni.kd");
    }
}
