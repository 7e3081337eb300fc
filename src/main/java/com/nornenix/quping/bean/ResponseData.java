package com.nornenix.quping.bean;

/**
 * Envelope of every answer of the video server: a code, a message and the data.
 */
public class ResponseData<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
