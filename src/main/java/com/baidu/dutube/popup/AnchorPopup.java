/*
 * Shows a focusable bubble beside a given view with the title and summary of a
 * LikesFragment.PopupRequestEvent. A tap anywhere on its content closes it and posts a PlayEvent
 * for the request's video, with the request's tag as pageName and its source as position. Callers
 * place it either with a gravity and offsets or from the window's top left.
 */
package com.baidu.dutube.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.fragment.LikesFragment;

/**
 * A bubble by an item showing the request's title and summary; tapping it plays the video.
 */
public class AnchorPopup extends PopupWindow implements View.OnClickListener {
    private final View parent;
    private final LikesFragment.PopupRequestEvent request;

    public AnchorPopup(Activity activity, View parent, LikesFragment.PopupRequestEvent request) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_anchor, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.parent = parent;
        this.request = request;
        // Together with the focusable flag passed to the constructor, touches outside the bubble
        // dismiss it.
        setOutsideTouchable(true);
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.core_popup_bg));
        ((TextView) getContentView().findViewById(R.id.popup_title)).setText(request.title);
        ((TextView) getContentView().findViewById(R.id.popup_summary)).setText(request.summary);
        getContentView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before posting, so the bubble is gone whatever the play event's handlers do.
        dismiss();
        PlayEvent event = new PlayEvent(request.video);
        // pageName and position come from the request rather than from this popup, so the play
        // event reports where the request was made.
        event.pageName = request.tag;
        event.position = request.source;
        MediaCacheManager.getInstance().getEventBus().post(event);
    }

    public void show(int gravity, int x, int y) {
        // Placed in the window that holds parent, using the given gravity and x/y offsets.
        showAtLocation(parent, gravity, x, y);
    }

    /** x and y from the window's top left (the right-to-left placement). */
    public void showMirrored(int x, int y) {
        showAtLocation(parent, Gravity.TOP | Gravity.LEFT, x, y);
    }
}
