/*
 * UI-thread runnable that shows a MainMessenger message as a short toast through the activity.
 */
package com.daldato.common.dufamily.core.activity;

class MessageTask implements Runnable {
    final MainMessenger owner;
    final String message;

    MessageTask(MainMessenger owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.activity.showToast(message);
    }
}
