/*
 * Serves a caller-owned list of fragments to a ViewPager: page i is list element i, and the page
 * count is the list size.
 */
package com.example.wallapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in order.
 */
public class HDLFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, not copied; getItem and getCount read it on every call.
     */
    private final List<Fragment> list;

    public HDLFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int i) {
        return list.get(i);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
