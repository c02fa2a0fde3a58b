/*
 * Click handler holding one guide adapter; because the posted event is that adapter, a tap here
 * looks the same to subscribers as any other guide tap.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import de.greenrobot.event.EventBus;

class UserGuideSkipClickListener implements View.OnClickListener {
    final UserGuideAdapter guideAdapter;

    UserGuideSkipClickListener(final UserGuideAdapter guideAdapter) {
        this.guideAdapter = guideAdapter;
    }

    /**
     * Posts the same event as the other guide listeners, so subscribers receive only the adapter.
     */
    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(guideAdapter);

    }
}
