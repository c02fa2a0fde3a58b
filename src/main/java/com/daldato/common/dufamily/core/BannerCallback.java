package com.daldato.common.dufamily.core;

import com.daldato.common.dufamily.DuLog;
import com.daldato.common.dufamily.core.data.AdModel;
import com.daldato.common.dufamily.core.helper.AdCallback;

import java.net.HttpURLConnection;

/**
 * Passes banner results to the listener.
 */
class BannerCallback implements AdCallback<AdModel> {
	final DufController controller;

	/**
	 * Must be set through setListener before any result arrives.
	 */
	private AdListener<AdModel> listener;

	BannerCallback(@SuppressWarnings("hiding") DufController controller) {
		this.controller = controller;
		listener = null;
	}

	@Override
	public void onStart() {
		DuLog.logInfo("DufController", "start load cache data--");
	}

	@Override
	public void onSuccess(int statusCode, AdModel t) {
		// Only a 200 with a model is banner data. Other success codes, such as -1 from the asset,
		// are forwarded too, so the listener stops waiting for the banner.
		if (statusCode == HttpURLConnection.HTTP_OK && t != null) {
			DuLog.logInfo("DufController", "got banner data-- t=" + t);
		}
		listener.onBannerData(statusCode, t);
	}

	@Override
	public void onFailure(int statusCode, String msg) {
		DuLog.logInfo("DufController", "fail to get cache -" + msg);
		listener.onBannerError(statusCode, msg);
	}

	@Override
	public void setListener(AdListener<AdModel> listener) {
		this.listener = listener;
	}
}
