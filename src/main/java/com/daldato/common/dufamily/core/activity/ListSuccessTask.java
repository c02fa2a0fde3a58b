/*
 * Runs on the UI thread with the status and the AdModel: refreshListView replaces the rows, and a
 * negative status also rebuilds the header, then onDataReady checks both flags.
 */
package com.daldato.common.dufamily.core.activity;

import com.daldato.common.dufamily.core.data.AdModel;

class ListSuccessTask implements Runnable {
    final GroupAdListener listener;
    final int status;
    final AdModel t;

    ListSuccessTask(GroupAdListener listener, int status, AdModel t) {
        this.listener = listener;
        this.status = status;
        this.t = t;
    }

    @Override
    public void run() {
        listener.activity.refreshListView(status, t.list);
        listener.activity.onDataReady();
    }
}
