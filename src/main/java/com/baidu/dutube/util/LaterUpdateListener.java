/*
 * Handles the negative button of UpdateDialog: it reports LATER_UPDATE with the dialog's context
 * and server UpdateInfo through UpdateChoiceReporter, logs it, then dismisses the dialog.
 */
package com.baidu.dutube.util;

import android.content.DialogInterface;
import android.util.Log;

import com.baidu.update.UpdateChoice;
import com.baidu.update.UpdateChoiceReporter;

class LaterUpdateListener implements DialogInterface.OnClickListener {

    final UpdateDialog owner;

    LaterUpdateListener(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateChoiceReporter.report(owner.context,
                UpdateChoice.LATER_UPDATE, owner.updateInfo);
        Log.d("demodemo", "postUserChoice LATER_UPDATE");
        dialog.dismiss();
    }
}
