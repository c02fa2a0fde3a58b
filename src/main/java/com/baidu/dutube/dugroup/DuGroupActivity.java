package com.baidu.dutube.dugroup;

import com.daldato.common.dufamily.DuUtils;
import com.daldato.common.dufamily.R;
import com.daldato.common.dufamily.core.activity.DuGroupMainActivity;

public class DuGroupActivity extends DuGroupMainActivity {

    /**
     * Loads the wall again, or offers the network settings when there is no network.
     */
    @Override
    protected void onRetry() {
        if (DuUtils.isNetworkAvailable(this)) {
            showProgress(R.string.dm_loading_text);
            loadAdData();
        } else {
            handleNoNetwork();
        }
    }

}
