/*
 * Loads a paged model and a single string from two fixed URLs, each behind a cache-first wrapper.
 * The wrapper uses the object stored under a key when offline or when isReadDataCache(key) holds,
 * and falls back to it when the fetch throws AppException. Other fetch failures return null
 * without touching the stored object.
 */
package com.pelvodex.mobile.mgr;

import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.AppException;
import com.pelvodex.mobile.model.YhqModel;

import org.json.JSONObject;

public class YhqMgr extends BaseMgr {

	private static final String YHQ_URL = "http://www.api-server.example/jikou.aspx?scm_dopost=scm_exhibition_yhq";
	private static final String ZMFB_URL = "http://www.api-server.example/jikou.aspx?scm_dopost=scm_exhibition_zmfb";

	YhqModel yhqModel;
	String content;

	public YhqMgr(AppContext context) {
		super(context);
	}

	public YhqModel getYhqListTryCache(int uid, String key) throws AppException {
		YhqModel List = null;

		if (!getAppContext().isNetworkConnected()
				|| getAppContext().isReadDataCache(key)) {
			// 读缓存
			@SuppressWarnings("unchecked")
			YhqModel model_temp = (YhqModel) getAppContext()
					.readObject(key);
			List = model_temp == null ? new YhqModel() : model_temp;
		} else {
			try {
				List = this.getYhqListFromServer(uid);
			} catch (AppException e) {
				// 读取缓存
				@SuppressWarnings("unchecked")
				YhqModel model_temp = (YhqModel) getAppContext()
						.readObject(key);
				if (model_temp == null)
					throw e;
				// 返回返回的缓存
				List = model_temp;
			}
		}
		return List;
	}

	public YhqModel getYhqListFromServer(int uid) throws AppException {

		JSONObject json;
		YhqModel yhqModel = null;
		try {

			// uid is sent as the page number, e.g. uid 4 gives YHQ_URL followed by &page=4.
			String url1 = YHQ_URL + "&page=" + uid;

			String qhd_result = ApiClient.http_get(this.getAppContext(), url1);

			json = new JSONObject(qhd_result);

			yhqModel = new YhqModel();

			yhqModel.fromJsonObj2Model(json, "data");

		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof AppException)
				throw (AppException) e;
			yhqModel = null;
		}

		return yhqModel;
	}

	public String getZmfbTryCache(String key) throws AppException {

		String str = null;

		if (!getAppContext().isNetworkConnected()
				|| getAppContext().isReadDataCache(key)) {
			// 读缓存
			@SuppressWarnings("unchecked")
			String model_temp = (String) getAppContext()
					.readObject(key);
			// Offline with nothing stored, the result is an empty string rather than null.
			str = model_temp == null ? "" : model_temp;
		} else {
			try {
				str = this.getZmfbFromServer();
			} catch (AppException e) {
				// 读取缓存
				@SuppressWarnings("unchecked")
				String model_temp = (String) getAppContext()
						.readObject(key);
				if (model_temp == null)
					throw e;
				// 返回返回的缓存
				str = model_temp;
			}
		}
		return str;
	}

	private String getZmfbFromServer() throws AppException {
		JSONObject qyxxModel_value;

		String qyxxModel = null;
		try {

			String qhd_result = "";

			qhd_result = ApiClient.http_get(this.getAppContext(), ZMFB_URL);

			qyxxModel_value = new JSONObject(qhd_result);

			// Takes the "success" string of the first element of the "data" array; an empty array,
			// a missing key or bad JSON throws inside the try and leaves the result null.
			qyxxModel = qyxxModel_value.getJSONArray("data").getJSONObject(0)
					.getString("success");

		} catch (Exception e) {
			// Only AppException escapes, so the wrapper's stored-object fallback is reached for
			// network failures but not for parse failures.
			if (e instanceof AppException)
				throw (AppException) e;
		}
		return qyxxModel;
	}
}
