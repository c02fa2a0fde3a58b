/*
 * Lets the back key abandon the wall from the progress dialog while it is still loading.
 */
package com.daldato.common.dufamily.core.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back while the wall is loading closes the dialog and leaves the wall.
 */
class ProgressKeyListener implements DialogInterface.OnKeyListener {
    final DuGroupMainActivity activity;

    ProgressKeyListener(DuGroupMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up of back acts, so one press finishes the activity once. The key-down and
        // all other keys return false and keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            activity.dismissProgress();
            activity.finish();
            return true;
        }
        return false;
    }
}
