package com.dorritor.pharmacy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the main screen: one page per fragment of the given list, in its order (home, orders,
 * mine). The list is held by reference.
 */
public class MyMainFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;

    public MyMainFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
