package com.lornevel.parentxstudy.parentlibs.utils;

public class AppConfig {
    /**
     * Shared mutable static starting at 0, with no synchronization.
     */
    public static int initialValue = 0;

    /**
     * 接口环境：1 正式，2 预发布，3 开发235，4 合作方正式，5 合作方调试，其他 开发215
     */
    public static int serverEnv = 0;

    /**
     * H5 页面环境：1 正式，2 预发布，3/5 开发，其他 测试
     */
    public static int environment = 0;

    /**
     * 0 为调试模式
     */
    public static int debugMode = 2;

    /**
     * 设置 lornevel.baseUrl（如 http://127.0.0.1:8084/）后，接口、H5 页面和日志存储都改用这个地址
     */
    public static String getBaseUrl() {
        return System.getProperty("lornevel.baseUrl");
    }
}
