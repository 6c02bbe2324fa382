/*
 * Loads two server payloads, a paged list and a single picture model, each through a cache-first
 * wrapper. The wrapper reads the object stored under a caller key when the context reports no
 * network or isReadDataCache(key) is true, and otherwise fetches from the server. A failed fetch
 * falls back to that same stored object, and the failure is rethrown only when nothing is stored.
 * The fetch methods build a JSON object from the HTTP GET body and let the model parse its "data"
 * entry; they do not write the cache themselves.
 */
package com.pelvodex.mobile.mgr;

import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.AppException;
import com.pelvodex.mobile.model.MainListModel;
import com.pelvodex.mobile.model.MainLitpicModel;

import org.json.JSONObject;

public class MainPageMgr extends BaseMgr {
	private String MAIN_URL = "http://www.api-server.example/Jikou.aspx?scm_dopost=scm_exhibition";

	private static final String INTERACTION_URL = "http://www.api-server.example/Jikou.aspx?scm_dopost=scm_interaction";

	MainListModel qhdListModel;
	MainLitpicModel mainLitpicModel;

	public MainPageMgr(AppContext context) {
		super(context);
	}

	/**
	 * uid is sent to the server as the page number; offline with nothing stored, an empty
	 * MainListModel is returned rather than null.
	 */
	public MainListModel getMainPageListTryCache(int uid, String key)
			throws AppException {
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
				List = this.getMainPageListFromServer(uid);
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

	public MainListModel getMainPageListFromServer(int uid)
			throws AppException {

		try {

			MainListModel qhdListModel = null;

			// For uid 3 this requests MAIN_URL followed by &page=3.
			String url1 = MAIN_URL + "&page=" + uid;

			String shd_result = ApiClient.http_get(this.getAppContext(), url1);
			JSONObject jsonShd = new JSONObject(shd_result);

			qhdListModel = new MainListModel();

			qhdListModel.fromJsonObj2ModelList(jsonShd, "data");
			return qhdListModel;

		} catch (Exception e) {
			System.out.println(e);
			// Any non-AppException, such as a JSON parse error, is wrapped as a network
			// AppException so the caller's cache fallback still applies.
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public MainLitpicModel getMainLitpicTryCache(String key)
			throws AppException {
		MainLitpicModel List = null;
		if (!getAppContext().isNetworkConnected()
				|| getAppContext().isReadDataCache(key)) {
			// 读缓存
			@SuppressWarnings("unchecked")
			MainLitpicModel model_temp = (MainLitpicModel) getAppContext()
					.readObject(key);
			List = model_temp == null ? new MainLitpicModel() : model_temp;
		} else {
			try {
				List = this.getMainLitpicFromServer();
			} catch (AppException e) {
				// 读取缓存
				@SuppressWarnings("unchecked")
				MainLitpicModel model_temp = (MainLitpicModel) getAppContext()
						.readObject(key);
				if (model_temp == null)
					throw e;
				// 返回返回的缓存
				List = model_temp;
			}
		}

		return List;
	}

	private MainLitpicModel getMainLitpicFromServer() throws AppException {

		try {

			MainLitpicModel mainLitpicModel = null;
			String shd_result = ApiClient.http_get(this.getAppContext(),
					INTERACTION_URL);
			JSONObject jsonShd = new JSONObject(shd_result);

			mainLitpicModel = new MainLitpicModel();

			// fromJsonObj2Model reads the "data" entry as one model, whereas the list fetch uses
			// fromJsonObj2ModelList.
			mainLitpicModel.fromJsonObj2Model(jsonShd, "data");
			return mainLitpicModel;
		} catch (Exception e) {
			System.out.println(e);

			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}

	}

}
