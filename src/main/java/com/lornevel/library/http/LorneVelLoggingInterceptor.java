/*
 * Routes OkHttp request and response logging through LogUtil. A wrapped HttpLoggingInterceptor
 * formats each line, and intercept passes every call to it unchanged.
 */
package com.lornevel.library.http;

import com.lornevel.library.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 请求日志拦截器，日志经 LogUtil 输出
 */
public class LorneVelLoggingInterceptor implements Interceptor {

    private final HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            LogUtil.debugWithTag("OkHttp", message);
        }
    });

    public void setLevel(HttpLoggingInterceptor.Level level) {
        // OkHttp's logging interceptor starts at Level.NONE, so nothing is logged until this is
        // called with another level.
        logging.setLevel(level);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return logging.intercept(chain);
    }
}
