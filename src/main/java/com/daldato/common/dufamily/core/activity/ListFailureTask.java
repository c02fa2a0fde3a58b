/*
 * Runs on the UI thread after a list load fails or yields no model, marking the list ready and
 * calling onDataReady.
 */
package com.daldato.common.dufamily.core.activity;

class ListFailureTask implements Runnable {
    final GroupAdListener listener;

    ListFailureTask(GroupAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.listReady = true;
        listener.activity.onDataReady();
    }
}
