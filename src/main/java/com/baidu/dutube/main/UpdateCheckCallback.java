/*
 * Receives the update SDK's result and, unless MainActivity is finishing, builds an UpdateDialog
 * from the version name and release note, keeps it in the activity's appPromptDialog field and
 * shows it.
 */
package com.baidu.dutube.main;

import com.baidu.dutube.util.UpdateDialog;
import com.baidu.update.CheckUpdateCallback;
import com.baidu.update.UpdateInfo;

/**
 * Told by the update SDK of a newer version: shows the update prompt.
 */
class UpdateCheckCallback implements CheckUpdateCallback {
    private final MainActivity activity;

    UpdateCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckUpdate(UpdateInfo info) {
        if (!activity.isFinishing()) {
            // Replaces any dialog reference already held in appPromptDialog; the release note
            // fills both show arguments.
            activity.appPromptDialog = new UpdateDialog(activity, info.versionName, info);
            activity.appPromptDialog.show(info.releaseNote, info.releaseNote);
        }
    }
}
