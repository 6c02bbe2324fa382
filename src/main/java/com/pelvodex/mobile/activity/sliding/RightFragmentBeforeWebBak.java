/*
 * Drives the right-hand sliding menu, which shows either login and register buttons or the stored
 * user's avatar and nickname, highlights a tapped menu row and opens that row's screen. onCreate
 * creates the PreferencesService and sets the layout. initViews fills the view fields and arrays
 * that addListeners then attaches handlers to, so it must run first. Menu rows 0 to 3 send a user
 * with no stored profile to login, while rows 4 and 5 open directly. Logging out clears the
 * preferences, three cached lists and the avatar, returns the center pane to MainPageFragment1 and
 * signs out of four ShareSDK platforms.
 */
package com.pelvodex.mobile.activity.sliding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.AboutWebActivity;
import com.pelvodex.mobile.activity.AccountBalancesWebActivity;
import com.pelvodex.mobile.activity.AccountSettingWebActivity;
import com.pelvodex.mobile.activity.AppSettingActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.PushMessageListActivity;
import com.pelvodex.mobile.activity.Register2Activity;
import com.pelvodex.mobile.activity.activitymanager.ActivityManagerWebActivity;
import com.pelvodex.mobile.activity.base.BaseSlidingFragment;
import com.pelvodex.mobile.activity.fragments.MainPageFragment1;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;

public class RightFragmentBeforeWebBak extends BaseSlidingFragment {
	/**
	 * Six menu row containers. A row's position here is the index that dispatchMenuItemAction
	 * branches on, and addListeners stores it in the row's tag.
	 */
	private View[] mRightMenuItemLayout;
	/**
	 * Selection markers parallel to mRightMenuItemLayout, with the same order and length;
	 * setMenuChecked makes only the marker at the selected index visible.
	 */
	private View[] mRightMenuItemCursorView;
	/**
	 * Index of the highlighted row. The initial -1 means nothing is selected, and clearMenu's
	 * range check skips it.
	 */
	private int mCurrentLeftMenuItemIndex = -1;
	private PreferencesService mPrefercesService;
	private Button mBtnLogin;
	private Button mBtnReg;
	private Button mBtnLogout;
	private TextView mTvUserName;
	
	/**
	 * Loads the user's avatar; it is built with the placeholder bitmap in initViews.
	 */
	private BitmapManager bmpManager;
	private ImageView rightMenuHead;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefercesService = new PreferencesService(getActivity());
		setContentView(R.layout.sliding_right);
	};

	@Override
	public void initViews() {
		// This order fixes the indices: 0 my activities, 1 account settings, 2 balance, 3 app
		// settings, 4 messages, 5 about. The cursor array below and dispatchMenuItemAction depend
		// on the same order.
		mRightMenuItemLayout = new View[] {
				findViewById(R.id.right_menuitem_activity_layout),
				findViewById(R.id.right_menuitem_accountsetting_layout), findViewById(R.id.right_menuitem_residualamount_layout),
				findViewById(R.id.right_menuitem_appsetting_layout),
				findViewById(R.id.right_menuitem_message_layout), findViewById(R.id.right_menuitem_about_layout)
				};
		mRightMenuItemCursorView = new View[] {
				findViewById(R.id.right_menuitem_activity_cursor),
				findViewById(R.id.right_menuitem_accountsetting_cursor),
				findViewById(R.id.right_menuitem_residualamount_cursor),
				findViewById(R.id.right_menuitem_appsetting_cursor),
				findViewById(R.id.right_menuitem_message_cursor),
				findViewById(R.id.right_menuitem_about_cursor)
				};
		rightMenuHead = (ImageView)findViewById(R.id.iv_right_menu_head);

		mBtnLogin = (Button)findViewById(R.id.btn_login);
		mBtnReg = (Button)findViewById(R.id.btn_register);
		mBtnLogout = (Button)findViewById(R.id.btn_logout);
		
		mTvUserName = (TextView)findViewById(R.id.tv_right_menu_username);
		
		// BitmapManager is given the decoded placeholder picture, the same resource used for the
		// logged-out avatar.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(getResources(),R.drawable.unload_pic));

		// The same logged-in branch appears in changeUserLoginState(true), so keep the two in step
		// when changing which views show.
		if(mPrefercesService.userIsLogin()){
			//登录按钮影藏
			QfenUser qfenUser = mPrefercesService.getQfenUserPreferences();
			// The stored head image path is turned into a full address by
			// APPAPITools.concatImageURL before it is loaded into the header image.
			String imgURL = APPAPITools.concatImageURL(qfenUser.headImg);
			bmpManager.loadBitmap(imgURL, rightMenuHead);
			
			mBtnLogin.setVisibility(View.GONE);
			mBtnReg.setVisibility(View.GONE);
			mTvUserName.setVisibility(View.VISIBLE);
			mTvUserName.setText(mPrefercesService.getQfenUserPreferences().nickName);
		}else{
			//登录按钮显示
			mBtnLogin.setVisibility(View.VISIBLE);
			mBtnReg.setVisibility(View.VISIBLE);
			mTvUserName.setVisibility(View.GONE);
			// When logged out, the header shows the placeholder resource in place of an avatar.
			rightMenuHead.setImageResource(R.drawable.unload_pic);
		}
		
	}

	@Override
	public void addListeners() {
		for (int i = 0; i < mRightMenuItemLayout.length; i++) {
			// The boxed index in the tag lets one listener body find which row was tapped; onClick
			// unboxes it again.
			mRightMenuItemLayout[i].setTag(i);
			mRightMenuItemLayout[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// The row is highlighted before dispatching, so it stays highlighted even when
					// dispatch redirects to login.
					changeMenuByIndex(index);
					dispatchMenuItemAction(index);
				}
			});
		}
		
		//登录事件触发
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			// Resets the center pane to the main page and then starts login through the host
			// MainActivity.
			@Override
			public void onClick(View v) {
				//切换成首页Fragment
				getFragmentActivity(MainActivity.class)
				.switchCenterFragment(MainPageFragment1.class);
				//登录
				ActivityHelper.startLoginActivityForResult(
						getFragmentActivity(MainActivity.class));
			}
		});
		
		//注册事件触发
		mBtnReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//切换成首页Fragment
				getFragmentActivity(MainActivity.class)
				.switchCenterFragment(MainPageFragment1.class);
				
				Activity activity = getFragmentActivity(MainActivity.class);
				Intent intent = new Intent(getFragmentActivity(MainActivity.class),
						Register2Activity.class);
				// REORDER_TO_FRONT brings an existing Register2Activity in the task to the front
				// instead of stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				
			}
		});
		
		//退出事件触发
		mBtnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnLogoutClick(v);
			}
		});
	}
	
	/**
	 * Does the same clearing as changeUserLoginState(false), and also switches the center pane and
	 * signs out of the third-party platforms.
	 */
	public void btnLogoutClick(View v) {
		mPrefercesService.clearPreferences();
		
		//登录、注册按钮显示
		mBtnLogin.setVisibility(View.VISIBLE);
		mBtnReg.setVisibility(View.VISIBLE);
		mTvUserName.setVisibility(View.GONE);
		
		//清空缓存中的列表
		getAppContext().deleteObject("myhdlist_page_", true);//我参加的活动
		getAppContext().deleteObject("mycylist_page_", true);//我评论的活动
		getAppContext().deleteObject("mysclist_page_", true);//我收藏的活动
		
		rightMenuHead.setImageResource(R.drawable.unload_pic);
		// 切换到首页
		getFragmentActivity(MainActivity.class)
				.switchCenterFragment(MainPageFragment1.class);
		
		//退出第三方平台登录
        Platform pf = ShareSDK.getPlatform(SinaWeibo.NAME);
        // Each platform goes through logoutShareSDK, which ignores a null platform, so every
        // lookup is handled the same way.
        logoutShareSDK(pf);
        
        pf = ShareSDK.getPlatform(QZone.NAME);
        logoutShareSDK(pf);
        
        pf = ShareSDK.getPlatform(WechatMoments.NAME);
        logoutShareSDK(pf);
        
        pf = ShareSDK.getPlatform(QQ.NAME);
        logoutShareSDK(pf);
	}
	
	/**
	 * Blanks the token, token secret and user id in the platform's local store and then calls
	 * removeAccount(true). Nothing happens when the platform or its store is null.
	 */
	private void logoutShareSDK(Platform pf){
        if(pf!=null&&pf.getDb()!=null){
            pf.getDb().putToken("");
            pf.getDb().putTokenSecret("");
            pf.getDb().putUserId("");
            pf.removeAccount(true);
        }
	}
	
	/**
	 * 改变用户登陆状态
	 * @param logined true 登录
	 */
	public void changeUserLoginState(boolean logined){
		// true only refreshes the header if preferences still hold a login. false clears
		// preferences, the cached lists and the avatar like logout does, but does not switch the
		// center pane or sign out of third-party platforms.
		if(logined){
			if(mPrefercesService.userIsLogin()){
				//登录按钮影藏
				QfenUser qfenUser = mPrefercesService.getQfenUserPreferences();
				String imgURL = APPAPITools.concatImageURL(qfenUser.headImg);
				bmpManager.loadBitmap(imgURL, rightMenuHead);
				
				mBtnLogin.setVisibility(View.GONE);
				mBtnReg.setVisibility(View.GONE);
				mTvUserName.setVisibility(View.VISIBLE);
				mTvUserName.setText(mPrefercesService.getQfenUserPreferences().nickName);

			}
		}else{
			mPrefercesService.clearPreferences();
			
			//登录、注册按钮显示
			mBtnLogin.setVisibility(View.VISIBLE);
			mBtnReg.setVisibility(View.VISIBLE);
			mTvUserName.setVisibility(View.GONE);
			
			//清空缓存中的列表
			getAppContext().deleteObject("myhdlist_page_", true);//我参加的活动
			getAppContext().deleteObject("mycylist_page_", true);//我评论的活动
			getAppContext().deleteObject("mysclist_page_", true);//我收藏的活动
			
			rightMenuHead.setImageResource(R.drawable.unload_pic);
		}
	}
	
	public void changeMenuByIndex(int index) {
		// Tapping the already selected row changes nothing. Otherwise the old row is cleared and
		// the new marker is shown; on the first tap the current index is -1, which clearMenu
		// skips.
		if (mCurrentLeftMenuItemIndex != index) {
			clearMenu(mCurrentLeftMenuItemIndex);
			setMenuChecked(index);
		}
	}

	private void clearMenu(int index) {
		// This guard covers the initial -1 and any index beyond the six rows.
		if (index < 0 || index >= mRightMenuItemLayout.length)
			return;
		mRightMenuItemLayout[index].setBackgroundDrawable(null);
	}

	private void setMenuChecked(int index) {
		// Every marker gets an explicit visibility, so at most one is visible. An out-of-range
		// index hides all of them but is still stored as the current index.
		for (int i = 0; i < mRightMenuItemCursorView.length; i++) {
			if (i != index) {
				mRightMenuItemCursorView[i].setVisibility(View.GONE);
			} else {
				mRightMenuItemCursorView[i].setVisibility(View.VISIBLE);
			}
		}
		mCurrentLeftMenuItemIndex = index;
	}

	/**
	 * The center pane is always reset to MainPageFragment1 first. An index outside 0 to 5 does
	 * only that.
	 */
	private void dispatchMenuItemAction(int index) {
		getFragmentActivity(MainActivity.class)
				.switchCenterFragment(MainPageFragment1.class);
		Bundle bundle = new Bundle();
		
		QfenUser qfenUser = mPrefercesService.getQfenUserPreferences();
		
		// 我的活动
		if (index == 0) {
			// getQfenUserPreferences returning null is taken as not logged in. For example,
			// tapping row 2 while logged out starts login instead of the balance screen.
			if (qfenUser == null) {
				// 转向登陆页面
				ActivityHelper.startLoginActivityForResult(getFragmentActivity(MainActivity.class));
			} else {
				ActivityHelper.switchActivityByReorder2Front(getActivity(), ActivityManagerWebActivity.class,false);
			}
		}
		// 账号设置
		if (index == 1) {
			if (qfenUser == null) {
				// 转向登陆页面
				ActivityHelper.startLoginActivityForResult(getFragmentActivity(MainActivity.class));
			} else {
				ActivityHelper.switchActivityByReorder2Front(getActivity(),
						AccountSettingWebActivity.class, false);
			}
		}
		// 我的余额
		if (index == 2) {
			if (qfenUser == null) {
				// 转向登陆页面
				ActivityHelper.startLoginActivityForResult(getFragmentActivity(MainActivity.class));
			} else {
				ActivityHelper.switchActivityByReorder2Front(getActivity(),
						AccountBalancesWebActivity.class, false);
			}
		}
		// 应用设置
		if (index == 3) {
			if (qfenUser == null) {
				// 转向登陆页面
				ActivityHelper.startLoginActivityForResult(getFragmentActivity(MainActivity.class));
			} else {
				ActivityHelper.switchActivityByReorder2Front(getActivity(),
						AppSettingActivity.class, false);
			}
		}
		// 消息推送
		if (index == 4) {
			// Messages and About need no stored user.
			ActivityHelper.switchActivityByReorder2Front(getActivity(),
					PushMessageListActivity.class, false);
		}
		// 关于
		if (index == 5) {
			ActivityHelper.switchActivityByReorder2Front(getActivity(), AboutWebActivity.class, false);
		}
	}
	
	
	@Override
	public void onDestroy() {
		// Only delegates to the base class; it releases nothing of its own.
		super.onDestroy();
	}
}
