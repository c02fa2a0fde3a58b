package com.daldato.common.dufamily.core;

import com.daldato.common.dufamily.DuLog;
import com.daldato.common.dufamily.DuPreferences;
import com.daldato.common.dufamily.core.data.AdModel;
import com.daldato.common.dufamily.core.helper.AdCallback;

import java.net.HttpURLConnection;

/**
 * Passes list results to the listener and records when data came from the network.
 */
class ListCallback implements AdCallback<AdModel> {
	final DufController controller;
	
	/**
	 * Must be set through setListener before any result arrives.
	 */
	private AdListener<AdModel> listener;

	
	ListCallback(@SuppressWarnings("hiding") DufController controller) {
		this.controller = controller;
		listener = null;
	}

	@Override
	public void onStart() {
		DuLog.logInfo("DufController", "start load cache data--");
	}

	@Override
	public void onSuccess(int statusCode, AdModel t) {
		// Any status is forwarded, including -1 from the asset, and so is a null model, so the
		// listener stops waiting for the list. Only a 200 with a model marks the data as coming
		// from the network.
		if (t != null) {
			DuLog.logInfo("DufController", "got list data-- t=" + t);
		}
		listener.onListData(statusCode, t);
		if (t != null && statusCode == HttpURLConnection.HTTP_OK) {
			DuPreferences.setGotDataFromNet(controller.context,true);
		}
	}

	@Override
	public void onFailure(int statusCode, String msg) {
		DuLog.logInfo("DufController", "fail to get cache -" + msg);
		listener.onListError(statusCode, msg);
	}

	@Override
	public void setListener(AdListener<AdModel> listener) {
		this.listener = listener;
	}
}
