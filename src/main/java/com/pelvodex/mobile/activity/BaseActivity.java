package com.pelvodex.mobile.activity;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.service.PreferencesService;

/**
 * Base of the app's screens: setting the content view builds the views (initViews) and then
 * binds their listeners (addListeners).
 */
public abstract class BaseActivity extends FragmentActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initViews();
		addListeners();
	}

	public abstract void initViews();

	public abstract void addListeners();

	public AppContext getAppContext() {
		return AppContext.getInstance();
	}

	/**
	 * True when a user is signed in; otherwise asks the user to sign in (OK opens the login
	 * screen) and returns false.
	 */
	public boolean userLoginPrompt() {
		if (new PreferencesService(this).userIsLogin()) {
			return true;
		}
		UIHelper.alertOkCancle(this, "提示", "请先登录!", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityHelper.startLoginActivityForResult(BaseActivity.this);
				dialog.dismiss();
			}
		});
		return false;
	}
}
