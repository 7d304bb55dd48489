/*
 * Supplies a fixed list of platform Fragments as ViewPager pages through the legacy
 * FragmentPagerAdapter, with optional tab titles taken from a list that runs parallel to the
 * fragments.
 */
package com.zenreren.remoteconference.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.util.Log;

import androidx.legacy.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "TitleFragmentPager";
    private List<Fragment> mFragmentList = null;
    private List<String> titles;
    /**
     * Built this way, the adapter has no titles, so getPageTitle returns null for every page.
     */
    public TitleFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titles) {
        super(fm);
        mFragmentList = fragmentList;
        this.titles = titles;
        // This constructor needs a non-null titles list, because it reads its size.
        Log.i(TAG, "TitleFragmentPagerAdapter: "+titles.size());
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end falls back to the first fragment. For example, with 3 pages,
        // position 5 returns page 0. The fallback needs at least one fragment.
        return position < mFragmentList.size() ? mFragmentList.get(position) : mFragmentList.get(0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by the same position as the fragments. An empty list counts as having
        // no titles.
        if(titles != null && titles.size() > 0)
            return titles.get(position);
        else
            return null;
    }
}
