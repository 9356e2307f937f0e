package com.api.core.net;

/**
 * Receives either an error code with its message, or a result flagged by isCache.
 */
public interface ResultCallback<T> {

    void onError(int code, String msg);
    void onResult(boolean isCache, T netData);
}
