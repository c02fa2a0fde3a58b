/*
 * AdActionHelper for banner clicks that posts each message through runOnUiThread as a MessageTask,
 * so the toast is shown on the UI thread.
 */
package com.daldato.common.dufamily.core.activity;

import android.app.Activity;

import com.daldato.common.dufamily.core.ui.AdActionHelper;

class MainMessenger extends AdActionHelper {
    final DuGroupMainActivity activity;

    MainMessenger(DuGroupMainActivity activity, Activity host) {
        super(host);
        this.activity = activity;
    }

    @Override
    protected void showMessage(String msg) {
        activity.runOnUiThread(new MessageTask(this, msg));
    }
}
