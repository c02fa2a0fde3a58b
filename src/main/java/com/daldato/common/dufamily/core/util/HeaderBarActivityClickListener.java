/*
 * Runs an Activity-rooted HeaderBar's callback as it stands at click time; taps do nothing when it
 * is null.
 */
package com.daldato.common.dufamily.core.util;

import android.view.View;

class HeaderBarActivityClickListener implements View.OnClickListener {
    final HeaderBar owner;

    HeaderBarActivityClickListener(HeaderBar owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onAction();
        }
    }
}
