/*
 * Fetches a paged ZbfModel by HTTP GET, parsing the response's "data" entry. A wrapper returns the
 * object stored under a key when offline or when isReadDataCache(key) holds, or an empty model if
 * none is stored. If the fetch throws AppException the stored object is used instead, and the
 * exception is rethrown when none exists.
 */
package com.pelvodex.mobile.mgr;

import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.AppException;
import com.pelvodex.mobile.model.ZbfModel;

import org.json.JSONObject;

public class ZbfMgr extends BaseMgr {
	private static final String ZBF_URL = "http://www.api-server.example/jikou.aspx?scm_dopost=scm_exhibition_zbf";

    ZbfModel zbfModel;
	public ZbfMgr(AppContext context) {
		super(context);
	}
	public ZbfModel getZbfListTryCache(int uid, String key) throws AppException {
		ZbfModel List = null;
		if (!getAppContext().isNetworkConnected()
				|| getAppContext().isReadDataCache(key)) {
			// 读缓存
			@SuppressWarnings("unchecked")
			ZbfModel model_temp = (ZbfModel) getAppContext().readObject(key);
			List = model_temp == null ? new ZbfModel() : model_temp;
		} else {
			try {
				List = this.getZbfListFromServer(uid);
			} catch (AppException e) {
				// 读取缓存
				@SuppressWarnings("unchecked")
				ZbfModel model_temp = (ZbfModel) getAppContext().readObject(key);
				if (model_temp == null)
					throw e;
				// 返回返回的缓存
				List = model_temp;
			}
		}
		return List;
	}
	public ZbfModel getZbfListFromServer(int uid) throws AppException {
		JSONObject json;
		ZbfModel zbfModel = null;
		try {

			String url1 = ZBF_URL + "&page=" + uid;

			String qhd_result = ApiClient.http_get(this.getAppContext(), url1);

			json = new JSONObject(qhd_result);

			zbfModel = new ZbfModel();

			zbfModel.fromJsonObj2Model(json, "data");

		} catch (Exception e) {
			// Non-AppException failures, such as bad JSON, give null, which the wrapper returns as
			// is.
			if (e instanceof AppException)
				throw (AppException) e;
			zbfModel = null;
		}
		return zbfModel;
	}
}
