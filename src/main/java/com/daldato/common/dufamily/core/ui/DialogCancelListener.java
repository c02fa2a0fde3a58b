/*
 * Logs a debug message when the user cancels a dialog, if logging is enabled, and then tells its
 * AdActionHelper owner to reset its state.
 */
package com.daldato.common.dufamily.core.ui;

import android.content.DialogInterface;

import com.daldato.common.dufamily.DuLog;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final AdActionHelper owner;

    DialogCancelListener(AdActionHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (DuLog.isEnabled()) {
            DuLog.logDebug("ToolClickHandler", "User Canceled Dialog.");
        }
        owner.resetState();
    }

}
