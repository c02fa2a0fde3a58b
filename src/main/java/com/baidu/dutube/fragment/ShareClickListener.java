/*
 * Opens the share popup for the current video at the bottom of the screen, logging a share_detail
 * event first; nothing happens when no video is loaded.
 */
package com.baidu.dutube.fragment;

import android.view.Gravity;
import android.view.View;

import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.share.SharePopup;
import com.baidu.dutube.util.Analytics;

class ShareClickListener implements View.OnClickListener {

    final VideoDetailFragment fragment;

    ShareClickListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.currentVideo != null) {
            Analytics.sendEvent(fragment.analyticsPage, "share_detail", fragment.sourceTag);

            if (fragment.attachedActivity != null) {
                // The host activity must be a MainActivity, since its shareListener is handed to
                // the popup; any other host would fail the cast.
                MainActivity mainActivity = (MainActivity) fragment.getActivity();

                SharePopup.create(fragment.getActivity(),
                        mainActivity.shareListener, fragment.currentVideo, fragment.pageName)
                        .showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }
}
