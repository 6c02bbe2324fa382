package com.pelvodex.mobile.common;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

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

		String url = "http://www.service.example/mobile/api/public/user/login?phone=" + phone + "&password=" + pwd;
		APPHttpRequest.getInstance().syncGETRequest(url, false, null, true,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
						QfenUser qfenUser = rdm.data2Model(QfenUser.class);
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
