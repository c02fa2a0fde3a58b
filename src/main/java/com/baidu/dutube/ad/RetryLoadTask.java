package com.baidu.dutube.ad;

/**
 * Loads whatever type owner.pendingType holds when this runs, not the type set when it was posted.
 */
class RetryLoadTask implements Runnable {

    final AdManager owner;

    RetryLoadTask(AdManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadAd(owner.pendingType);
    }
}
