/*
 * Runs the banner's auto-scroll loop: a scroll message advances the pager one page and re-posts
 * itself after AUTO_SCROLL_DELAY while autoScroll is on and touching is off, and a restart message
 * only posts that first scroll.
 */
package com.daldato.common.dufamily.core.view;

import android.os.Handler;
import android.os.Message;

/**
 * This handler is used to update the banner view
 */
class BannerHandler extends Handler {

    final BannerView banner;

    BannerHandler(BannerView banner) {
        this.banner = banner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Clearing queued messages of the same kind keeps only one chain pending.
        removeMessages(msg.what);
        // 0: scroll to the next page, 1: restart auto scrolling
        if (msg.what == BannerView.MSG_SCROLL) {
            banner.pager.setCurrentItem(banner.pager.getCurrentItem() + 1, true);
            if (banner.autoScroll && !banner.touching) {
                sendEmptyMessageDelayed(BannerView.MSG_SCROLL, BannerView.AUTO_SCROLL_DELAY);
            }
        } else if (msg.what == BannerView.MSG_RESTART) {
            if (banner.autoScroll && !banner.touching) {
                sendEmptyMessageDelayed(BannerView.MSG_SCROLL, BannerView.AUTO_SCROLL_DELAY);
            }
        }
    }

}
