/*
 * Click handler for the no-network dialog's Wi-Fi button: starts turning Wi-Fi on in the
 * background, then dismisses networkDialog.
 */
package com.daldato.common.dufamily.core.activity;

import android.view.View;

class WifiEnableClickListener implements android.view.View.OnClickListener {
    final DuGroupMainActivity activity;

    WifiEnableClickListener(DuGroupMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.enableWifi(true);
        activity.networkDialog.dismiss();
    }
}
