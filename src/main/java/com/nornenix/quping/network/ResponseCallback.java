package com.nornenix.quping.network;

import android.util.Log;

import retrofit2.HttpException;

/**
 * Result of an ApiClient call, delivered on the main thread. isApiError is true when the server
 * answered with an error status, false for network and parsing failures.
 */
public abstract class ResponseCallback<T> {

    protected abstract void onSuccess(T t) throws Exception;

    protected abstract void onError(Throwable t, boolean isApiError) throws Exception;

    void deliver(T t) {
        try {
            onSuccess(t);
        } catch (Exception e) {
            fail(e);
        }
    }

    void fail(Throwable t) {
        try {
            onError(t, t instanceof HttpException);
        } catch (Exception e) {
            Log.e("ResponseCallback", "onError failed", e);
        }
    }
}
