/*
 * Pairs the request that asked with a success flag, so a handler can check the sender before it
 * uses the answer.
 */
package com.baidu.dutube.event;

/**
 * Answer to a request event; request is the event that asked.
 */
public class BaseResponseEvent {
    public final BusEvent request;
    public final boolean success;

    public BaseResponseEvent(BusEvent request, boolean success) {
        this.request = request;
        this.success = success;
    }
}
