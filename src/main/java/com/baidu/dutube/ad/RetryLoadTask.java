package com.baidu.dutube.ad;

/**
 * Loads the type of the take that posted it.
 */
class RetryLoadTask implements Runnable {

    final AdManager owner;

    final int type;

    RetryLoadTask(AdManager owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void run() {
        owner.loadAd(type);
    }
}
