/*
 * Holds the bus event types of the title menu: a request to open it and the tap on its language
 * item.
 */
package com.baidu.dutube.popup;

import android.app.Activity;
import android.view.View;

/**
 * Events of the title menu (MineMenuPopup).
 */
public class MenuEvents {

    /** Asks to open the title menu under anchor. */
    public static class TitleMenuEvent {
        public View anchor;
        /**
         * MineMenuPopup inflates its layout with this activity and anchors itself to anchor.
         */
        public Activity activity;
        public CharSequence title;
    }

    /** The menu's language item: ask for the language again. */
    public static class LanguageRequestEvent {
    }
}
