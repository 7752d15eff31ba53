package com.lornevel.library;

/**
 * 调试开关：打开时输出日志，并给请求加上 BODY 级别的 OkHttp 日志。
 */
public class DebugConfig {
    /**
     * Public and mutable, so any code can flip it at runtime; false by default.
     */
    public static boolean DEBUG = false;
}
