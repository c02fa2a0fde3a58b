/*
 * Turns the result of a wall-ad request into an AdModel for task.callback. On a 200 it stores the
 * response body in the task's cache entry, reports the model and records the slot's Last-Modified
 * value. A 304 rebuilds the model from the cached body. A failure falls back first to the cached
 * body and then, for the list slot only, to the bundled asset data. JSON errors on the success
 * path are reported as -4 "Server Error".
 */
package com.daldato.common.dufamily.core;

import com.daldato.common.dufamily.DuLog;
import com.daldato.common.dufamily.DuPreferences;
import com.daldato.common.dufamily.ToolboxRequestHelper;
import com.daldato.common.dufamily.core.data.AdModel;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler get wall ad response.
 */
class WallResponseHandler extends ToolboxRequestHelper.RequestCallback {
	final AdLoadTask task;

	/**
	 * 
	 * Constructor of WallResponseHandler.
	 * 
	 */
	WallResponseHandler(@SuppressWarnings("hiding") AdLoadTask task) {
		this.task = task;
	}

	@Override
	public void onSuccess(int statusCode, ToolboxRequestHelper.HttpResponse resp) {
		try {
			JSONObject datas;
			if(statusCode == HttpURLConnection.HTTP_OK) {
				if(resp == null){
					return ;
				}
				// If "datas" is missing, getJSONObject throws and the catch below reports -4
				// "Server Error", before anything is written to the cache.
				datas = resp.json.getJSONObject("datas");
				DuLog.logInfo("DuFamilyDataManager", "getWall sType :" + task.sType + ", response ->" + resp.toString());
				
				//Now get 200 data from server, not from cache.
				task.cache.data = resp.json.toString();
				// The timestamp marks when this body arrived from the server.
				task.cache.timestamp = System.currentTimeMillis();
				// The cache entry is stored under cacheKey, not url.
				task.cache.key = task.cacheKey;
				task.adDataManager.saveCache(task.cache);
				AdModel adModel = new AdModel(task.license, task.sid, task.sType, datas);
				task.callback.onSuccess(statusCode, adModel);
				// The Last-Modified value is kept for this sid, and only after the callback has
				// run.
				DuPreferences.setSlotLastModified(task.adDataManager.context, task.sid,
						resp.lastModified);
			}else if(statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
				JSONObject jsonObject;
				// A 304 carries no body, so the model is rebuilt from the body saved under an
				// earlier 200.
				jsonObject = new JSONObject(task.cache.data);
				if(resp == null){
					task.callback.onFailure(-3, "no fill");
					return ;
				}
				datas = jsonObject.getJSONObject("datas");
				DuLog.logInfo("DuFamilyDataManager", "getWall sType :" + task.sType + " from cache, response ->" + resp);

				AdModel adModel = new AdModel(task.license, task.sid, task.sType, datas);
				// The cached model is reported as 200, so ListCallback treats it as network data
				// and sets the got-data-from-net flag.
				task.callback.onSuccess(HttpURLConnection.HTTP_OK, adModel);
			}
		} catch (JSONException e) {
			DuLog.logDebugWithThrowable("DuFamilyDataManager", "getWall sType :" + task.sType
					+ ",parse JsonException :", e);
			task.callback.onFailure(-4, "Server Error");
		}
	}

	@Override
	public void onFailure(int statusCode, String msg) {
		DuLog.logDebug("DuFamilyDataManager", "getWall sType :" + task.sType + ", parse failed: "
				+ msg);
		JSONObject datas;
		// The first fallback is the last body saved in the cache; it is reported as 200, like the
		// 304 path.
		if(task.cache!=null && task.cache.data!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(task.cache.data);
				datas = jsonObject.getJSONObject("datas");

				AdModel adModel = new AdModel(task.license, task.sid, task.sType, datas);
				task.callback.onSuccess(HttpURLConnection.HTTP_OK, adModel);

			} catch (JSONException e) {
				// A parse error in the cached body only prints the stack trace, and the callback
				// is not called on this path.
				e.printStackTrace();
			}
		} else {
			String json = AssetCache.readAssetText(task.adDataManager.context, AssetCache.LIST_DATA_PATH);
			DuLog.logInfo("DuFamilyDataManager", " load data from asset cache --------: dufamily/listdata.json");
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
				// The asset file wraps the data in a "response" object, while the cached body has
				// "datas" at its top level.
				datas = jsonObject.getJSONObject("response").getJSONObject("datas");
				DuLog.logInfo("DuFamilyDataManager", " load data from asset cache --------data: " + datas
						+ ", DufController.mListSid=" + DufController.listId + ", sid=" + task.sid);

				// Only the list slot read by DufController gets asset data. Its model is built
				// with sid 9999 and reported with status -1, which BannerCallback and ListCallback
				// forward to the listener. Any other sid gets -4 "Internal Error".
				if(DufController.listId == task.sid){
					AdModel adModel = new AdModel(task.license, 9999, task.sType, datas);
					task.callback.onSuccess(-1, adModel);
					DuLog.logInfo("DuFamilyDataManager", " load data from asset cache success -------- adModel= " + adModel + ", adModel.list=" + adModel.list);
					return ;
				}else{
					task.callback.onFailure(-4, "Internal Error");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DuLog.logInfo("DuFamilyDataManager", " error parse json from file: dufamily/listdata.json");
			}
		}

		// Reached on every failure path except a successful asset load, which returns early.
		DuLog.logDebug("DuFamilyDataManager", "getWall sType :" + task.sType + ", parse failed: "
				+ msg);
	}

}
