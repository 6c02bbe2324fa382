/*
 * Provides three cache-first loaders: a filtered, paged list, and two parameterless models fetched
 * from fixed URLs. When offline or when isReadDataCache(key) holds, each wrapper returns the
 * object stored under the caller key, or an empty model if none is stored; otherwise it fetches by
 * HTTP GET. A fetch that throws AppException makes the wrapper fall back to the stored object,
 * rethrowing when none exists. Other fetch failures are swallowed into a null return, which the
 * wrappers pass on without consulting the stored object.
 */
package com.pelvodex.mobile.mgr;

import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.AppException;
import com.pelvodex.mobile.model.HdflModel;
import com.pelvodex.mobile.model.MainListModel;
import com.pelvodex.mobile.model.QyxxModel;

import org.json.JSONObject;

public class QhdMgr extends BaseMgr {
	private static final String QHD_URL = "http://www.api-server.example/jikou.aspx?scm_dopost=scm_exhibition_hdcx";
	private static final String QYXX_URL = "http://www.api-server.example/jikou.aspx?scm_dopost=scm_exhibition_qyxx";
	private static final String HDFL_URL = "http://www.api-server.example/jikou.aspx?scm_dopost=scm_exhibition_class";

	public QhdMgr(AppContext context) {
		super(context);
	}

	/**
	 * uid is forwarded as the page number, and status, province and classid as filters.
	 */
	public MainListModel getQhqListTryCache(int uid, int status,
			String province, String classid, String key) throws AppException {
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
				List = this.getQhqListFromServer(uid, status, province, classid);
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

	public MainListModel getQhqListFromServer(int page, int status,
			String province, String classid) throws AppException {

		JSONObject jsonQhd;
		MainListModel qhdListModel = null;
		try {

			// With page 2, status 1, province "0" and classid "5" the URL becomes
			// QHD_URL&scm_sj=1&page=2&scm_fl=5; a value of "0" leaves that filter out.
			String url1 = QHD_URL + "&scm_sj=" + status + "&page=" + page;

			// province and classid are compared with equals, so a null one throws inside the try
			// and the method returns null.
			if (!province.equals("0")) {
				url1 += "&scm_qy=" + province;
			}

			if (!classid.equals("0")) {
				url1 += "&scm_fl=" + classid;
			}

			String qhd_result = "";

			qhd_result = ApiClient.http_get(this.getAppContext(), url1);

			jsonQhd = new JSONObject(qhd_result);

			qhdListModel = new MainListModel();

			qhdListModel.fromJsonObj2ModelList(jsonQhd, "data");

		} catch (Exception e) {
			e.printStackTrace();
			// AppException from the GET is rethrown so the wrapper can fall back to the stored
			// object; JSON errors end here with null.
			if (e instanceof AppException)
				throw (AppException) e;
			qhdListModel = null;
		}
		return qhdListModel;
	}

	public QyxxModel getQyxxTryCache(String key) throws AppException {

		QyxxModel qyxxModel = null;

		if (!getAppContext().isNetworkConnected()
				|| getAppContext().isReadDataCache(key)) {
			// 读缓存
			@SuppressWarnings("unchecked")
			QyxxModel model_temp = (QyxxModel) getAppContext()
					.readObject(key);
			// An empty QyxxModel stands in when nothing is stored, so offline callers never get
			// null from this branch.
			qyxxModel = model_temp == null ? new QyxxModel() : model_temp;
		} else {
			try {
				qyxxModel = this.getQyxxFromServer();
			} catch (AppException e) {
				// 读取缓存
				@SuppressWarnings("unchecked")
				QyxxModel model_temp = (QyxxModel) getAppContext()
						.readObject(key);
				if (model_temp == null)
					throw e;
				// 返回返回的缓存
				qyxxModel = model_temp;
			}
		}
		return qyxxModel;
	}

	private QyxxModel getQyxxFromServer() throws AppException {
		JSONObject jsonQhd;
		QyxxModel qyxxModel = null;
		try {

			String qhd_result = "";

			qhd_result = ApiClient.http_get(this.getAppContext(), QYXX_URL);

			jsonQhd = new JSONObject(qhd_result);

			qyxxModel = new QyxxModel();

			qyxxModel.fromJsonObj2ModelList(jsonQhd, "data");

		} catch (Exception e) {
			// Unlike the list fetch, failures here are not printed; a non-AppException simply
			// yields null.
			if (e instanceof AppException)
				throw (AppException) e;
			qyxxModel = null;
		}
		return qyxxModel;
	}

	public HdflModel getHdflTryCache(String key) throws AppException {

		HdflModel Hdfl = null;

		if (!getAppContext().isNetworkConnected()
				|| getAppContext().isReadDataCache(key)) {
			// 读缓存
			@SuppressWarnings("unchecked")
			HdflModel model_temp = (HdflModel) getAppContext().readObject(key);
			Hdfl = model_temp == null ? new HdflModel() : model_temp;
		} else {
			try {
				Hdfl = this.getHdflFromServer();
			} catch (AppException e) {
				// 读取缓存      
				@SuppressWarnings("unchecked")
				HdflModel model_temp = (HdflModel) getAppContext().readObject(
						key);
				if (model_temp == null)
					throw e;
				// 返回返回的缓存
				Hdfl = model_temp;
			}
		}

		return Hdfl;
	}

	/**
	 * Same flow as getQyxxFromServer against HDFL_URL, with the result parsed by HdflModel.
	 */
	private HdflModel getHdflFromServer() throws AppException {
		JSONObject jsonQhd;
		HdflModel hdflModel = null;
		try {

			String qhd_result = "";

			qhd_result = ApiClient.http_get(this.getAppContext(), HDFL_URL);

			jsonQhd = new JSONObject(qhd_result);

			hdflModel = new HdflModel();

			hdflModel.fromJsonObj2ModelList(jsonQhd, "data");

		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			hdflModel = null;
		}
		return hdflModel;
	}
}
