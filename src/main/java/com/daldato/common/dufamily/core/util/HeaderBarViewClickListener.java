/*
 * Like the Activity variant, for bars rooted in a View: each icon tap runs the current callback,
 * if any.
 */
package com.daldato.common.dufamily.core.util;

import android.view.View;

class HeaderBarViewClickListener implements View.OnClickListener {
    final HeaderBar owner;

    HeaderBarViewClickListener(HeaderBar owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onAction();
        }
    }
}
