/*
 * Forwards each ad click reported by AdListAdapter to the activity's showAdDetail, passing the
 * position unchanged as the adList index.
 */
package com.daldato.common.dufamily.core.activity;

import com.daldato.common.dufamily.core.util.AdListAdapter.OnAdClickListener;

class AdSelectCallback implements OnAdClickListener {
    final DuGroupMainActivity activity;

    AdSelectCallback(DuGroupMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClick(int position) {
        activity.showAdDetail(position);
    }
}
