/*
 * Click handler on the layout's load-failure view that asks the subclass to reload through
 * onRetry.
 */
package com.daldato.common.dufamily.core.activity;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {
    final DuGroupMainActivity activity;

    RetryClickListener(DuGroupMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRetry();
    }

}
