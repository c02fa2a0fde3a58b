/*
 * Forwards an action-button tap to the adapter's OnAdClickListener with the list position bound at
 * creation, doing nothing when no listener is set.
 */
package com.daldato.common.dufamily.core.util;

import android.view.View;

class AdItemClickListener implements View.OnClickListener {

    final AdListAdapter owner;
    final int position;

    AdItemClickListener(AdListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public void onClick(View v) {
        if (owner.clickListener != null) {
            owner.clickListener.onAdClick(position);
        }
    }
}
