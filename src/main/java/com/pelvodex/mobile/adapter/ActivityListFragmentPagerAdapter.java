package com.pelvodex.mobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of activity-list fragments, one per category, in the order of the given list. The list is
 * kept by reference.
 */
public class ActivityListFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public ActivityListFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
