/*
 * Abstract base for the app's support-library fragments; its onCreate only passes the saved state
 * on to Fragment.
 */
package com.pelvodex.mobile.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 基础Fragment
 * 
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
