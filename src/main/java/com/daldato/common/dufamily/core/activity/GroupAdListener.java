package com.daldato.common.dufamily.core.activity;

import com.daldato.common.dufamily.DuLog;
import com.daldato.common.dufamily.core.AdListener;
import com.daldato.common.dufamily.core.data.AdModel;

import java.net.HttpURLConnection;

/**
 * Bridges loader callbacks to the activity. Each path marks its side ready, so onDataReady can
 * eventually dismiss the loading dialog.
 */
class GroupAdListener implements AdListener<AdModel> {

    final DuGroupMainActivity activity;

    GroupAdListener(DuGroupMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBannerData(int status, AdModel t) {
        onBannerLoaded(status, t);
    }

    @Override
    public void onListData(int status, AdModel t) {
        onListLoaded(status, t);
    }

    /**
     * listReady is set before anything else, even when t is null. A null t is handled as a failed
     * list, so onDataReady still runs.
     */
    public void onListLoaded(final int status, final AdModel t) {
        activity.listReady = true;
        DuLog.logInfo(DuGroupMainActivity.TAG,
                "FamilyActivity  onListSuccess  --- status = " + status + ", t=" + t + ", t.list="
                        + (t != null ? t.list : null));
        if (t != null) {
            activity.runOnUiThread(new ListSuccessTask(this, status, t));
        } else {
            activity.runOnUiThread(new ListFailureTask(this));
        }
    }

    @Override
    public void onListError(int error, String msg) {
        activity.runOnUiThread(new ListFailureTask(this));
    }

    public void onBannerLoaded(int status, final AdModel t) {
        activity.bannerReady = true;
        // The banner is shown only for status 200 with a model; otherwise it is handled as a
        // failed banner, so onDataReady still runs.
        if (HttpURLConnection.HTTP_OK == status && t != null) {
            activity.runOnUiThread(new BannerSuccessTask(this, t));
        } else {
            activity.runOnUiThread(new BannerFailureTask(this));
        }
    }

    @Override
    public void onBannerError(int error, String msg) {
        activity.runOnUiThread(new BannerFailureTask(this));
    }

}
