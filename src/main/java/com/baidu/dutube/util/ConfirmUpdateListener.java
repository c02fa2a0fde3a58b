/*
 * Handles the positive button of UpdateDialog: it reports CONFIRM_UPDATE with the dialog's context
 * and server UpdateInfo through UpdateChoiceReporter, logs it, then dismisses the dialog.
 */
package com.baidu.dutube.util;

import android.content.DialogInterface;
import android.util.Log;

import com.baidu.update.UpdateChoice;
import com.baidu.update.UpdateChoiceReporter;

class ConfirmUpdateListener implements DialogInterface.OnClickListener {
    final UpdateDialog owner;

    ConfirmUpdateListener(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateChoiceReporter.report(owner.context,
                UpdateChoice.CONFIRM_UPDATE, owner.updateInfo);
        Log.d("demodemo", "postUserChoice CONFIRM_UPDATE");
        dialog.dismiss();
    }
}
