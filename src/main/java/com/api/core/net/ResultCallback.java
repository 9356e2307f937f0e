package com.api.core.net;

/**
 * Receives either an error code with its message, or a result with its success flag.
 */
public interface ResultCallback<T> {

    void onError(int code, String msg);
    void onResult(boolean success, T netData);
}
