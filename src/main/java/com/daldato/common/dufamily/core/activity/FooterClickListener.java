/*
 * Click handler on the list footer's text that asks the subclass to reload through onRetry.
 */
package com.daldato.common.dufamily.core.activity;

import android.view.View;

class FooterClickListener implements android.view.View.OnClickListener {

    final DuGroupMainActivity activity;

    FooterClickListener(DuGroupMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRetry();
    }

}
