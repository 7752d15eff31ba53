/*
 * Holds one cached thread pool for the whole process, created when the class loads and shared by
 * every caller of getExecutor.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用的后台线程池
 */
public class ExecutorHolder {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return executor;
    }
}
