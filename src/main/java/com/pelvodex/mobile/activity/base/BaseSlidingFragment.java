package com.pelvodex.mobile.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvodex.mobile.mgr.AppContext;

/**
 * Base of the fragments shown in MainActivity's centre and menus: setContentView (called from
 * onCreate) inflates the page, builds its views (initViews) and binds their listeners
 * (addListeners); onCreateView hands that page to the host.
 */
public abstract class BaseSlidingFragment extends BaseFragment {

	private View contentView;

	public void setContentView(int layoutResID) {
		contentView = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
		initViews();
		addListeners();
	}

	public View findViewById(int id) {
		return contentView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		return contentView;
	}

	public <T extends Activity> T getFragmentActivity(Class<T> activityClass) {
		return activityClass.cast(getActivity());
	}

	public AppContext getAppContext() {
		return AppContext.getInstance();
	}

	public abstract void initViews();

	public abstract void addListeners();
}
