package com.nornenix.quping.bean;

/**
 * Envelope of the video server's answers; the data is what the callers read.
 */
public class ResponseData<T> {

    private T data;

    public T getData() {
        return data;
    }
}
