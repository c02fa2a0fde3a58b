/*
 * Singleton that reads the banner and list slot ids from an asset config file and starts ad
 * loading for both slots. loadConfig runs in the constructor and stores the context and the ids.
 * load then needs both: it binds one AdListener to the banner and list callbacks and asks
 * AdDataManager for native ads for each slot. The public listId is also read by
 * WallResponseHandler to decide whether the list fallback from assets applies.
 */
package com.daldato.common.dufamily.core;

import android.content.Context;

import com.daldato.common.dufamily.DuLog;
import com.daldato.common.dufamily.DuUtils;
import com.daldato.common.dufamily.core.data.AdModel;
import com.daldato.common.dufamily.core.helper.AdCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class DufController {
	private static final String TAG = "DufController";

	private static final String CONFIG_FILE = "dufamily_config.txt";
	private static final String KEY_BANNER_ID = "bannerId";
	private static final String KEY_LIST_ID = "listId";

	/**
	 * Both ids are -1 until the config is parsed. With org.json, optInt gives 0 for a key that is
	 * missing from the config.
	 */
	private static int bannerId = -1;
	public static int listId = -1;

	private static DufController instance = null;

	Context context = null;
	
	/**
	 * Checked before parsing the config. The shown code never sets it to true, so each loadConfig
	 * call parses the config again.
	 */
	private boolean configLoaded = false;
	
	AdCallback<AdModel> bannerCallback = new BannerCallback(this);
	AdCallback<AdModel> listCallback = new ListCallback(this);

	private DufController(Context context) {
		loadConfig(context);
	}

	public static DufController getInstance(Context context) {
		if (instance == null) {
			instance = new DufController(context);
		}
		return instance;
	}

	public void loadConfig(Context context) {

		DuLog.logInfo(TAG, "DufControll init ");
		
		this.context = context;
		
		// Debug builds only: each test url is logged with its DuUtils.md5Key value.
		if (DuLog.isEnabled()) {
			String[] testUrls = new String[] {
					"http://cdn.example:8124/cdn/server/test/upload/images/f62/108_108_3a86f9d85b59de81.png",
					"http://cdn.example:8124/cdn/server/test/upload/images/818/108_108_5198f9883d41a90d.png",
					"http://cdn.example:8124/cdn/server/test/upload/images/1ed/108_108_f5d0ab425f44d80a.png",
					"http://cdn.example:8124/cdn/server/test/upload/images/e67/108_108_ccd2633f44145246.png",
					"http://cdn.example:8124/cdn/server/test/upload/images/743/108_108_fec79402d693f807.png",
					"http://cdn.example:8124/cdn/server/test/upload/images/870/108_108_73e094cb264f9561.png" };
			for (String url : testUrls) {
				DuLog.logInfo(TAG,
						"url =" + url + ", hash key=" + DuUtils.md5Key(url));
			}
		}

		if (!configLoaded) {
			String config = AssetCache.readAssetText(context, CONFIG_FILE);
			DuLog.logInfo(TAG, "config=" + config);
			try {
				// If the text is not valid JSON, the JSONException is only logged and both ids
				// keep their earlier values, -1 on a first run.
				JSONObject jsonObj = new JSONObject(config);
				bannerId = jsonObj.optInt(KEY_BANNER_ID);
				listId = jsonObj.optInt(KEY_LIST_ID);
				DuLog.logInfo(TAG, "DufControll parse banner id =" + bannerId
						+ ", list id =" + listId);
			} catch (JSONException e) {
				DuLog.logInfo(TAG,
						"DufControll parse banner id & list sid error!");
			}
		}

	}

	/**
	 * The same listener gets banner results through onBanner* and list results through onList*,
	 * because both callbacks are bound to it before either request starts.
	 */
	public void load(AdListener<AdModel> listener) {

		DuUtils.checkSid(bannerId);
		DuUtils.checkSid(listId);
		
		// The listeners must be set before the requests start, because the callbacks call their
		// listener without a null check.
		bannerCallback.setListener(listener);
		listCallback.setListener(listener);
		
		AdDataManager adDataManager = AdDataManager.getInstance(context);
		adDataManager.loadNativeAds(bannerId, 1, bannerCallback, true);
		adDataManager.loadNativeAds(listId, 1, listCallback, true);
	}
}
