/*
 * Builds the title menu from a TitleMenuEvent: inflated with the event's activity, anchored to its
 * anchor, and closed by outside touches. Each of its two items dismisses the menu and posts one
 * event on the MediaCacheManager bus, SettingsClickEvent or LanguageRequestEvent, leaving the
 * reaction to subscribers.
 */
package com.baidu.dutube.popup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.bus.MediaCacheManager;

/**
 * The title menu: settings and language.
 */
public class MineMenuPopup extends PopupWindow implements View.OnClickListener {
    private final View anchor;

    /** The menu's settings item. */
    public static class SettingsClickEvent {
    }

    public MineMenuPopup(MenuEvents.TitleMenuEvent event) {
        super(LayoutInflater.from(event.activity).inflate(R.layout.popup_title_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        anchor = event.anchor;
        setOutsideTouchable(true);
        setBackgroundDrawable(event.activity.getResources().getDrawable(R.drawable.core_popup_bg));
        getContentView().findViewById(R.id.menu_settings).setOnClickListener(this);
        getContentView().findViewById(R.id.menu_language).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Any view other than menu_settings counts as the language item; only these two items have
        // this listener.
        MediaCacheManager.getInstance().getEventBus().post(v.getId() == R.id.menu_settings
                ? new SettingsClickEvent() : new MenuEvents.LanguageRequestEvent());
    }

    /** x and y from the window's top left (the right-to-left placement). */
    public void showAt(int x, int y) {
        // Fixed top-left gravity, so x and y are offsets from the window's corner.
        showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
    }

    /**
     * Differs from PopupWindow's own showAtLocation by taking no view; the anchor from the event
     * is used.
     */
    public void showAtLocation(int gravity, int x, int y) {
        showAtLocation(anchor, gravity, x, y);
    }
}
