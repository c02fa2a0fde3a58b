/*
 * Gives bus-based request handlers one EventBus, which both delivers the requests they subscribe
 * to and carries whatever they post.
 */
package com.baidu.dutube.event;

import de.greenrobot.event.EventBus;

/**
 * Holds the bus handed in and registers the subclass on it, so its onEvent methods receive
 * requests.
 */
public abstract class BaseEventBusClient {
    protected final EventBus eventBus;

    public BaseEventBusClient(EventBus eventBus) {
        this.eventBus = eventBus;
        // This runs before any subclass constructor body, so an event delivered at once may see
        // the subclass's fields still unset.
        eventBus.register(this);
    }

    public void post(Object event) {
        eventBus.post(event);
    }

    /**
     * Adds nothing to BusEvent; it gives request events a common type.
     */
    public static class BaseRequestEvent extends BusEvent {
        public BaseRequestEvent(Object tag, boolean cacheable, Object param) {
            super(tag, cacheable, param);
        }
    }
}
