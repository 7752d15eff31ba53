/*
 * Receives the parsed result, or an error code together with its message.
 */
package com.lornevel.library.http;

/**
 * 返回错误状态码的callBack
 */
public interface StatusCallback<T> {

    void onSuccess(T dto);

    void onError(int code, String msg);
}
