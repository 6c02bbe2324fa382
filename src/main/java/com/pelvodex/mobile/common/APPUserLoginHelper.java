/*
 * Logs the user back in silently with the phone and password kept in preferences, posting them to
 * the login endpoint and saving the returned user on success. The callback gets notLogin when
 * preferences hold no logged-in user, and success with the refreshed user. A failure or lost
 * network only shows a toast and noData does nothing, so in those cases the callback is not
 * called.
 */
package com.pelvodex.mobile.common;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

import org.apache.commons.httpclient.NameValuePair;

public class APPUserLoginHelper {
	public static void userBackLogin(
			final UserLoginCallback callback) {
		final PreferencesService prefercesService = new PreferencesService(AppContext.getInstance());
		
		if (!prefercesService.userIsLogin()){
			if (callback != null) {
				callback.notLogin();
			}
			return;
		}
		
		QfenUser user = prefercesService.getQfenUserPreferences();
		String phone = user.phone;
		String pwd = user.password;

		String url = "https://www.service.example/mobile/api/public/user/login";
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
				.add("phone", phone)
				.add("password", pwd)
				.array();
		APPHttpRequest.getInstance().syncPOSTRequest(url, nvps, null, true,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
						QfenUser qfenUser = rdm.data2Model(QfenUser.class);
						// The saved user is replaced before the callback runs, so the callback
						// reads the refreshed data.
						prefercesService.saveQfenUser(qfenUser);

						if (callback != null) {
							callback.success(qfenUser);
						}
					}

					@Override
					public void failure(ResultDataModel rdm) {
						rdm.getErrorMsg();

						UIHelper.ToastMessage(AppContext.getInstance(), "登录失败，请手动登录！");

					}

					@Override
					public void noData(ResultDataModel rdm) {
					}

					@Override
					public void beforeRequest() {
					}

					@Override
					public void networkNotConnected() {
						UIHelper.ToastMessage(AppContext.getInstance(), R.string.network_not_connected);
					}

				});
	}
	public interface UserLoginCallback {
		public void success(QfenUser user);
		public void notLogin();
	}
}
