/*
 * Click handler holding the guide adapter it was built with; every tap posts that same adapter
 * object as the event, carrying no detail of the tap.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import de.greenrobot.event.EventBus;

class UserGuideBackgroundClickListener implements View.OnClickListener {
    final UserGuideAdapter guideAdapter;

    UserGuideBackgroundClickListener(final UserGuideAdapter guideAdapter) {
        this.guideAdapter = guideAdapter;
    }

    /**
     * Posts the adapter itself on EventBus.getDefault(), not on the MediaCacheManager bus.
     */
    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(guideAdapter);
    }
}
