package com.daldato.common.dufamily.core.ui;

/**
 * Captures an item and value so performAction can be posted and run later.
 */
class ToolActionRunnable implements Runnable {

    final AdActionHelper owner;

    final AdItem item;

    final String value;

    ToolActionRunnable(AdActionHelper owner, AdItem item, String value) {
        this.owner = owner;
        this.item = item;
        this.value = value;
    }

    @Override
    public void run() {
        owner.performAction(item, value);
    }

}
