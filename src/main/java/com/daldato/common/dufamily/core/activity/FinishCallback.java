/*
 * Close action for the header bar's right icon; it finishes the group activity.
 */
package com.daldato.common.dufamily.core.activity;

import com.daldato.common.dufamily.core.util.ActionCallback;

class FinishCallback implements ActionCallback {
    final DuGroupMainActivity activity;

    FinishCallback(DuGroupMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.finish();
    }
}
