/*
 * Right-hand sliding menu that shows a bundled HTML page in a WebViewExt and wires a JavaScript
 * bridge whose callbacks drive login, registration, logout and menu navigation. On create it reads
 * the stored login flag and either asks the page to load user info with the session id and user
 * id, or wipes stored preferences, cached lists and the cookie property and tells the page to show
 * its logged-out view. The user actions switch the main activity's center pane to
 * MainPageFragment1 before starting another screen. changeUserLoginState uses pageViewHolder, so
 * initViews must have built the holder before initData runs.
 */
package com.pelvodex.mobile.activity.sliding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.AboutWebActivity;
import com.pelvodex.mobile.activity.AccountBalancesWebActivity;
import com.pelvodex.mobile.activity.AccountSettingWebActivity;
import com.pelvodex.mobile.activity.AppSettingActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.PushMessageListWebActivity;
import com.pelvodex.mobile.activity.Register2Activity;
import com.pelvodex.mobile.activity.activitymanager.ActivityManagerWebActivity;
import com.pelvodex.mobile.activity.base.BaseSlidingFragment;
import com.pelvodex.mobile.activity.fragments.MainPageFragment1;
import com.pelvodex.mobile.activity.pubactivity.PubActivitySelectCategoryActivity;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.WebViewExt;

import java.util.Objects;

/**
 * 功能：右窗口
 */
public class RightFragment extends BaseSlidingFragment{

	/**
	 * Created in initViews; holds the web view and the bridge to the page's scripts.
	 */
	private PageViewHolder pageViewHolder;
	private PreferencesService prefercesService;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built before initData because the login check in initData reads from it.
		prefercesService = new PreferencesService(getActivity());
		setContentView(R.layout.sliding_right_web);

		initData();

	}
	
	public void initViews(){
		try {

			pageViewHolder = new PageViewHolder();
			pageViewHolder.init();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addListeners() {
	}

	private void initData()
	{
		// A stored login only re-renders the page; the logged-out branch also clears any leftover
		// user data.
		if(prefercesService.userIsLogin())
		{
			changeUserLoginState(true);
		}
		else
		{
			changeUserLoginState(false);
		}
	}
	
	//登陆
	public void login()
	{
		// The center pane is reset to the main page, then the login screen is started for a result
		// on the main activity.
		getFragmentActivity(MainActivity.class).switchCenterFragment(MainPageFragment1.class);
		
		ActivityHelper.startLoginActivityForResult(getFragmentActivity(MainActivity.class));
	}
	
	//注册
	public void register()
	{
		getFragmentActivity(MainActivity.class).switchCenterFragment(MainPageFragment1.class);

		Activity activity = getFragmentActivity(MainActivity.class);
		Intent intent = new Intent(getFragmentActivity(MainActivity.class), Register2Activity.class);
		// REORDER_TO_FRONT brings an existing Register2Activity instance forward instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
	
	
	//注销
	public void logout()
	{
		//清理登陆信息
		prefercesService.clearPreferences();

		//清理缓存
		deleteUserCaches();
		
		getFragmentActivity(MainActivity.class).switchCenterFragment(MainPageFragment1.class);

		//注销第三方授权
		{
			// Each third-party platform gets its token, secret and user id blanked and its account
			// removed.
			logoutShareSDK(ShareSDK.getPlatform(SinaWeibo.NAME));
			logoutShareSDK(ShareSDK.getPlatform(QZone.NAME));
			logoutShareSDK(ShareSDK.getPlatform(QQ.NAME));
		}

		//更改登陆状态
		changeUserLoginState(false);
		
		//再次请求用户信息
		((MainPageFragment1)getFragmentActivity(MainActivity.class).getFragmentByTag(MainPageFragment1.class)).syncRequestUserInfo();
		
	}
	
	/** the cached lists of the signed-in user */
	private void deleteUserCaches() {
		// Every prefix, including the literal "MY_" alongside the GlobalConstants ones, is passed
		// to AppContext.deleteObject with the flag true.
		String[] prefixes = { GlobalConstants.CACHEFILE_PREFIX_ACTIVITY_SHARE, GlobalConstants.CACHEFILE_PREFIX_ACTIVITY_ORDER,
				GlobalConstants.CACHEFILE_PREFIX_ACTIVITY_JOIN, GlobalConstants.CACHEFILE_PREFIX_EARNING_RECORD, "MY_",
				GlobalConstants.CACHEFILE_PREFIX_SHARE_PROFIT, GlobalConstants.CACHEFILE_PREFIX_USER_LOTTERY_RECORD,
				GlobalConstants.CACHEFILE_PREFIX_CASH_APPLY };
		for (String prefix : prefixes) {
			getAppContext().deleteObject(prefix, true);
		}
	}

	//注销第三方授权
	private void logoutShareSDK(Platform pf)
	{
		// A platform that is missing or has no local store is skipped.
		if(pf!=null && pf.getDb()!=null)
		{
		    pf.getDb().putToken("");
		    pf.getDb().putTokenSecret("");
		    pf.getDb().putUserId("");
		    pf.removeAccount(true);
		}
	}
	
	//改变登陆状态
	public void changeUserLoginState(boolean logined)
	{
		// Only the logged-out branch changes stored state; the logged-in branch just asks the page
		// to render the user.
		if(logined)
		{
			pageViewHolder.renderWebUILogin();
		}
		else
		{
			//清理登陆信息
			prefercesService.clearPreferences();
			
			//清理缓存
			deleteUserCaches();

			// the server session goes with the user (ApiClient's "cookie" property)
			getAppContext().setProperty("cookie", null);
			
			// Rendering is posted to the UI thread by the holder, so this may be called from the
			// bridge thread.
			pageViewHolder.renderWebUINotLogin();
		}
	}
	
	
	/**
	 * Indexes 0, 1, 2 and 6 need a stored user and otherwise start login; 3, 4 and 5 open without
	 * one; any other index only resets the center pane. For example index 2 with no stored user
	 * opens login, not the balances screen.
	 */
	private void menuItemClick(int index)
	{
		QfenUser qfenUser = prefercesService.getQfenUserPreferences();
		
		getFragmentActivity(MainActivity.class).switchCenterFragment(MainPageFragment1.class);
		
		if(index == 0)
		{
			if(qfenUser == null){
				ActivityHelper.startLoginActivityForResult(getFragmentActivity(MainActivity.class));
			}
			else{
				ActivityHelper.switchActivityByReorder2Front(getActivity(), AccountSettingWebActivity.class, false);
			}
		}
		
		if(index == 1)
		{
			if(qfenUser == null){
				ActivityHelper.startLoginActivityForResult(getFragmentActivity(MainActivity.class));
			}
			else{
				ActivityHelper.switchActivityByReorder2Front(getActivity(), ActivityManagerWebActivity.class, false);
			}
		}
		
		if(index == 2)
		{
			if(qfenUser == null){
				ActivityHelper.startLoginActivityForResult(getFragmentActivity(MainActivity.class));
			}
			else{
				ActivityHelper.switchActivityByReorder2Front(getActivity(), AccountBalancesWebActivity.class, false);
			}
		}
		
		if(index == 3)
		{
			ActivityHelper.switchActivityByReorder2Front(getActivity(), PubActivitySelectCategoryActivity.class, false);
		}
		

		
		if(index == 4)
		{
			ActivityHelper.switchActivityByReorder2Front(getActivity(), PushMessageListWebActivity.class, false);
		}
		
		if(index == 5)
		{
			ActivityHelper.switchActivityByReorder2Front(getActivity(), AboutWebActivity.class, false);
		}
		if(index == 6)
		{
			if(qfenUser == null){
				ActivityHelper.startLoginActivityForResult(getFragmentActivity(MainActivity.class));
			}
			else{
				ActivityHelper.switchActivityByReorder2Front(getActivity(), AppSettingActivity.class, false);
			}
		}

	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Owns the web view and the calls between Java and the page's window functions.
	 */
	@SuppressWarnings("unused")
	private class PageViewHolder {

		public WebViewExt webView;

		public void init() {

			webView = (WebViewExt) findViewById(R.id.webView);
			webView.setHolder(RightFragment.this);

			// The bridge is attached before the page is loaded.
			createJavascriptObjectBridge();
			{
				String url = "file:///android_asset/hybrid/main_sliding_right.html";

				webView.loadUrl(url);
			}
		}
		
		public void createJavascriptObjectBridge()
		{
			// requireNonNull throws at once if the layout had no WebViewExt with this id.
			WebViewExt.JavascriptObjectBridge jsObjBridge = Objects.requireNonNull(webView).new JavascriptObjectBridge()
			{
				// Methods marked @JavascriptInterface are called from the WebView's bridge thread,
				// not the UI thread.
				@JavascriptInterface
				public void btnLoginClick() {
					login();
				}
				
				@JavascriptInterface
				public void btnRegClick() {
					register();
				}
				
				@JavascriptInterface
				public void btnLogoutClick() {
					logout();
				}
				
				// Exposed to the page but does nothing.
				@JavascriptInterface
				public void refresh() {
				}
				
				@JavascriptInterface
				public void menuItemClick(int index) {
					RightFragment.this.menuItemClick(index);
				}
			};
			
			webView.setJavascriptObjectBridge(jsObjBridge);
		}
		
		public void renderWebUINotLogin() {

			// Posted to the UI thread because WebView calls must run there and the caller may be
			// the bridge thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.execJavascript("javascript:window.renderWebUINotLogin();");
				}
			});
		}
		
		public void renderWebUILogin() {

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					QfenUser qfenUser = prefercesService.getQfenUserPreferences();
					
					String jsessionId = ApiClient.getJSessionId(AppContext.getInstance());

					// The session id and user id are inlined as quoted string arguments, e.g.
					// window.ajaxRequestUserInfo('abc','42').
					webView.execJavascript("javascript:window.ajaxRequestUserInfo('" + jsessionId + "','" + qfenUser.id + "');");
				}
			});
		}

	}
}
