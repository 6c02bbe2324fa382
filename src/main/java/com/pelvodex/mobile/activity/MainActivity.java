package com.pelvodex.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.fragments.FoundFragment;
import com.pelvodex.mobile.activity.fragments.MainPageFragment1;
import com.pelvodex.mobile.activity.sliding.RightFragment;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.mgr.ActivityHolder;
import com.pelvodex.mobile.model.QfenUser;
import com.slidingmenu.lib.SlidingMenu;

/**
 * The start screen: the centre shows one page fragment at a time (home at start), the right menu
 * (RightFragment) slides in from the side; tab1 is home, tab4 Discover.
 */
public class MainActivity extends FragmentActivity {

	/** last known location, read by the pages through the JS bridge */
	public static double longitude;
	public static double latitude;

	/** the tab button of the page shown, set by the page fragments */
	public Button selectedTabButton;

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHolder.getInstance().addActivity(this);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setContent(frame(R.id.content_frame));
		slidingMenu.setSecondaryMenu(frame(R.id.menu_frame_right));
		setContentView(slidingMenu);

		if (getFragmentByTag(RightFragment.class) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.menu_frame_right, new RightFragment(), RightFragment.class.getName())
					.commitNow();
		}
		switchCenterFragment(MainPageFragment1.class);
	}

	private FrameLayout frame(int id) {
		FrameLayout frame = new FrameLayout(this);
		frame.setId(id);
		return frame;
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** tab1 and tab4 of the pages' tab bars (android:onClick) */
	public void tabButtonClick(View v) {
		switchCenterFragment(v.getId() == R.id.tab4 ? FoundFragment.class : MainPageFragment1.class);
	}

	/**
	 * Shows the centre page of the given class, reusing the one already made (tagged with its
	 * class name); may be called from the JS bridge thread.
	 */
	public void switchCenterFragment(final Class<? extends Fragment> fragmentClass) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switchCenterFragment(fragmentClass);
				}
			});
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment target = getFragmentByTag(fragmentClass);
		for (Fragment f : fm.getFragments()) {
			if (f != null && f != target && f.getId() == R.id.content_frame && !f.isHidden()) {
				ft.hide(f);
			}
		}
		if (target == null) {
			try {
				target = fragmentClass.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException(fragmentClass.getName(), e);
			}
			ft.add(R.id.content_frame, target, fragmentClass.getName());
		} else {
			ft.show(target);
		}
		ft.commitNowAllowingStateLoss();
		slidingMenu.showContent();
	}

	public Fragment getFragmentByTag(Class<? extends Fragment> fragmentClass) {
		return getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
	}

	public void removeFragment(Class<? extends Fragment> fragmentClass) {
		Fragment f = getFragmentByTag(fragmentClass);
		if (f != null) {
			getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
		}
	}

	/** the right menu and the home page follow the login state */
	public void changeUserLoginState(boolean logined) {
		((RightFragment) getFragmentByTag(RightFragment.class)).changeUserLoginState(logined);
		MainPageFragment1 home = (MainPageFragment1) getFragmentByTag(MainPageFragment1.class);
		if (home != null) {
			home.syncRequestUserInfo();
		}
	}

	/** reloads the signed-in user (balances) from the server and shows it */
	public void requestUserAccountData(final boolean showFailure) {
		APPAPITools.syncRequestUserInfo(new APPAPITools.RequestUserInfoCallback() {
			@Override
			public void success(QfenUser user) {
				changeUserLoginState(true);
			}

			@Override
			public void failer(String errorMsg) {
				if (showFailure) {
					UIHelper.ToastMessage(MainActivity.this, errorMsg);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001: the login screen (ActivityHelper.startLoginActivityForResult)
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			changeUserLoginState(true);
		}
	}
}
