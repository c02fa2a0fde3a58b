/*
 * Click handler holding one guide adapter; each tap posts that adapter object, unchanged, as the
 * event on the default bus.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import de.greenrobot.event.EventBus;

class UserGuideStartClickListener implements View.OnClickListener {
    final UserGuideAdapter guideAdapter;

    UserGuideStartClickListener(final UserGuideAdapter guideAdapter) {
        this.guideAdapter = guideAdapter;
    }

    /**
     * Posts the adapter on the default EventBus, as the background and skip listeners do.
     */
    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(guideAdapter);
    }
}
