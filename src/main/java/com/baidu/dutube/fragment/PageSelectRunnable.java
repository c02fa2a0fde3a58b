/*
 * Wraps a MainViewHandler.onPageSelected call for a fixed position, so that it can be posted and
 * run later.
 */
package com.baidu.dutube.fragment;

class PageSelectRunnable implements Runnable {
    final MainViewHandler viewHandler;
    final int position;

    PageSelectRunnable(MainViewHandler viewHandler, int position) {
        this.viewHandler = viewHandler;
        this.position = position;
    }

    @Override
    public void run() {
        viewHandler.onPageSelected(position);
    }
}
