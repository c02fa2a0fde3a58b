/*
 * Click handler for the no-network dialog's data button: opens data settings (before Lollipop,
 * first tries switching data on), then dismisses networkDialog.
 */
package com.daldato.common.dufamily.core.activity;

import android.view.View;

class DataSettingsClickListener implements android.view.View.OnClickListener {
    final DuGroupMainActivity activity;

    DataSettingsClickListener(DuGroupMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDataUsageSettings(true);
        activity.networkDialog.dismiss();
    }
}
