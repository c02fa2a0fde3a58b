/*
 * Clears MainActivity's mineMenuPopup field whenever the popup closes, whatever closed it, so the
 * activity no longer holds a dismissed window.
 */
package com.baidu.dutube.main;

import android.widget.PopupWindow;

/**
 * Forgets the title menu once it is dismissed, so the next TitleMenuEvent shows it again.
 */
class MineMenuDismissListener implements PopupWindow.OnDismissListener {
    private final MainActivity activity;

    MineMenuDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.mineMenuPopup = null;
    }
}
