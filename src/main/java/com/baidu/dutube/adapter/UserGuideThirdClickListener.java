package com.baidu.dutube.adapter;

import android.view.View;

import de.greenrobot.event.EventBus;

class UserGuideThirdClickListener implements View.OnClickListener {
    final UserGuideAdapter guideAdapter;

    UserGuideThirdClickListener(final UserGuideAdapter a) {
        guideAdapter = a;
    }

    /**
     * Posts the adapter on the default EventBus, as the first and second steps do.
     */
    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(guideAdapter);
    }
}
