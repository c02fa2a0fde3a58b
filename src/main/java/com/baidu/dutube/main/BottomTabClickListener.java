/*
 * Posts a fresh MainActivity.MeTabEvent on the MediaCacheManager bus for every click, carrying the
 * tab position fixed when the listener was built.
 */
package com.baidu.dutube.main;

import android.view.View;

import com.baidu.dutube.bus.MediaCacheManager;

/**
 * A tab of the bottom bar: asks MainActivity for its tab page (MeTabEvent position 0 home, 2 me).
 */
class BottomTabClickListener implements View.OnClickListener {
    /**
     * Set once per listener, so each tab needs its own instance.
     */
    private final int position;

    BottomTabClickListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MainActivity.MeTabEvent event = new MainActivity.MeTabEvent();
        event.position = position;
        MediaCacheManager.getInstance().getEventBus().post(event);
    }
}
