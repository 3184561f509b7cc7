/*
 * Pages the home tabs from two parallel lists. The fragments decide how many pages there are, and
 * the titles are read at the same positions.
 */
package com.qf.rwxchina.xiaochefu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tabs (代驾, 审车): titles given at construction, fragments set before use.
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {

    private final List<String> titles;
    /**
     * The list starts empty, so the pager has no pages until setFragmentList is called. titles
     * needs at least as many entries as there are fragments, or getPageTitle throws.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    public HomeFragmentAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        // Stores the caller's list itself, not a copy.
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

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
