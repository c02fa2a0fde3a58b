package com.daldato.common.dufamily.core.ui;

/**
 * Captures an item and url so performAction can be posted and run later.
 */
class ToolActionRunnable implements Runnable {

    final AdActionHelper owner;

    final AdItem item;

    final String url;

    ToolActionRunnable(AdActionHelper owner, AdItem item, String url) {
        this.owner = owner;
        this.item = item;
        this.url = url;
    }

    @Override
    public void run() {
        owner.performAction(item, url);
    }

}
