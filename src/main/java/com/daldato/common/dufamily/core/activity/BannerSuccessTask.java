/*
 * Runs on the UI thread to put the banner items into the header through showBanner, then lets
 * onDataReady check whether the list is done too.
 */
package com.daldato.common.dufamily.core.activity;

import com.daldato.common.dufamily.core.data.AdModel;

class BannerSuccessTask implements Runnable {
    final GroupAdListener listener;
    final AdModel t;

    BannerSuccessTask(GroupAdListener listener, AdModel t) {
        this.listener = listener;
        this.t = t;
    }

    @Override
    public void run() {
        listener.activity.showBanner(t.list);
        listener.activity.onDataReady();
    }
}
