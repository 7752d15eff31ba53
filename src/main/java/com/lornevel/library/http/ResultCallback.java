/*
 * Receives either the parsed success result or a failure message.
 */
package com.lornevel.library.http;

public interface ResultCallback<T> {

    void onSuccess(T dto);

    void onFailure(String msg);
}
