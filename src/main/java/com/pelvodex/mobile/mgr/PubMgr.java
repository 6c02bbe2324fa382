/*
 * Fetches a paged list by POST from a base path the caller supplies. It reads the object stored
 * under a key instead when offline or when isReadDataCache(key) holds, and falls back to it if the
 * fetch throws AppException. A null fetch result also triggers a read of that key, and the value
 * read may itself be null.
 */
package com.pelvodex.mobile.mgr;

import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.AppException;
import com.pelvodex.mobile.model.MainListModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PubMgr extends BaseMgr {

	MainListModel cyListModel;

	MainListModel hdListModel;

	MainListModel scListModel;

	public PubMgr(AppContext context) {
		super(context);
	}

	public MainListModel getHdListTryCache(String path,String uid, String sessionid, int page,
			String key) throws AppException {

		MainListModel List = null;

		if (!getAppContext().isNetworkConnected()
				|| getAppContext().isReadDataCache(key)) {
			// 读缓存
			@SuppressWarnings("unchecked")
			MainListModel model_temp = (MainListModel) getAppContext()
					.readObject(key);
			List = model_temp == null ? new MainListModel() : model_temp;
		} else {
			try {
				List = this.getHdListFromServer(path,uid, sessionid, page);
				if (List == null)
					List = (MainListModel) getAppContext().readObject(key);
			} catch (AppException e) {
				// 读取缓存
				@SuppressWarnings("unchecked")
				MainListModel model_temp = (MainListModel) getAppContext()
						.readObject(key);
				if (model_temp == null)
					throw e;
				// 返回返回的缓存
				List = model_temp;
			}
		}

		return List;
	}

	public MainListModel getHdListFromServer(String path,String uid,
			String sessionid, int page) throws AppException {

		JSONObject jsonHd;
		MainListModel hdListModel = null;
		try {

			String url2 = path; 
			// For uid "u1", sessionid "s9" and page 2 the path gets
			// &uu_name=u1&sessionid=s9&page=2 appended; the parameters start with &, so they rely
			// on path already holding a query.
			String params = "&uu_name=" + uid + "&sessionid=" + sessionid
					+ "&page=" + page;
			url2 += params;

			String result = ApiClient._post(this.getAppContext(), url2, null,
					null);
			jsonHd = new JSONObject(result);
			hdListModel = new MainListModel();
			hdListModel.fromJsonObj2ModelList(jsonHd, "data");

		} catch (JSONException e) {
			e.printStackTrace();
			hdListModel = null;
		}
		return hdListModel;

	}
}
