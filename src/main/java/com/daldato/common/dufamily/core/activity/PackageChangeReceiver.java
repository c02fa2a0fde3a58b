/*
 * Forwards package add and remove broadcasts to DuGroupMainActivity, together with the package
 * they concern.
 */
package com.daldato.common.dufamily.core.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An app was added or removed: the wall redraws its rows so their open/download buttons follow.
 */
class PackageChangeReceiver extends BroadcastReceiver {
    final DuGroupMainActivity activity;

    PackageChangeReceiver(DuGroupMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For data such as package:com.example.app the scheme-specific part is com.example.app. An
        // intent with no data passes null.
        activity.onPackageChanged(intent.getData() == null ? null : intent.getData().getSchemeSpecificPart());
    }
}
