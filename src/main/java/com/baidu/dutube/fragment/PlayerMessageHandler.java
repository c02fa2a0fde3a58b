package com.baidu.dutube.fragment;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.util.AppUtils;

/**
 * what 0 adjusts screen orientation and what 1 starts playback; other values are ignored.
 */
class PlayerMessageHandler extends Handler {

    final VideoDetailFragment fragment;

    PlayerMessageHandler(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case VideoDetailFragment.MSG_FOLLOW_SENSOR:
                // 更改屏幕方向
                if (!fragment.isAutoRotateEnabled() || fragment.playerState == VideoDetailFragment.STATE_HIDDEN || !fragment.isAdded()) {
                    // No orientation change while auto-rotate is off, while the page is hidden, or
                    // once the fragment is detached.
                    break;
                }
                if (fragment.isAutoRotateEnabled()) {
                    AppUtils.setOrientation(fragment.attachedActivity,
                            ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                } else {
                    AppUtils.setOrientation(fragment.attachedActivity,
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;

            case VideoDetailFragment.MSG_PENDING_LOAD:
                // 开始播放视频
                if (fragment.videoRequest != null) {
                    if (fragment.useYouTubePlayer()) {
                        // With the YouTube player this message does not start playback.
                        break;
                    }
                    // The request is kept before currentVideo is cleared; playInWebPlayer gets the
                    // request's own video, page name and tag.
                    final PlayEvent request = fragment.videoRequest;
                    fragment.currentVideo = null;
                    fragment.playInWebPlayer(request.video, request.pageName, request.sourceTag);
                }
                break;

            default:
                break;
        }
    }
}
