/*
 * Runs on the UI thread after a failed or empty banner load, marking the banner ready so
 * onDataReady can finish.
 */
package com.daldato.common.dufamily.core.activity;

class BannerFailureTask implements Runnable {
    final GroupAdListener listener;

    BannerFailureTask(GroupAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.bannerReady = true;
        listener.activity.onDataReady();
    }
}
