package com.baidu.dutube.adapter;

import android.view.View;

import de.greenrobot.event.EventBus;

class UserGuideFirstClickListener implements View.OnClickListener {
    final UserGuideAdapter guideAdapter;

    UserGuideFirstClickListener(final UserGuideAdapter a) {
        guideAdapter = a;
    }

    /**
     * Posts the adapter itself on EventBus.getDefault(), not on the MediaCacheManager bus.
     */
    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(guideAdapter);
    }
}
