/*
 * Every field is fixed at construction except cacheable, which stays writable after the event is
 * built.
 */
package com.baidu.dutube.event;

/**
 * Base of the request events posted on the bus: tag identifies the sender (cancel key), param
 * carries the request's own value back to the response handler.
 */
public class BusEvent {
    public final Object tag;
    public boolean cacheable;
    public final Object param;

    public BusEvent(Object tag, boolean cacheable, Object param) {
        this.tag = tag;
        this.cacheable = cacheable;
        this.param = param;
    }
}
