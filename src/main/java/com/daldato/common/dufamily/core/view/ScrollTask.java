package com.daldato.common.dufamily.core.view;

/**
 * Moves the gradient of the progress bar a step further and redraws it.
 */
class ScrollTask implements Runnable {
    final DXCommonProgressbar progressbar;

    ScrollTask(DXCommonProgressbar progressbar) {
        this.progressbar = progressbar;
    }

    @Override
    public void run() {
        // 10 pixels per step, every 50 ms, is about 200 pixels per second.
        progressbar.offset += 10;
        progressbar.invalidate();
    }
}
