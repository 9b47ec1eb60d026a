/*
 * Feeds a ViewPager with fragments registered by title. They are kept in a LinkedHashMap, so the
 * order of registration gives each page its position. The pager looks pages up by position,
 * callers can look them up by title, and getPositionOf maps a title back to its page index.
 */
package com.welvovik.astrochat.kundali.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private final HashMap<String, Fragment> mFragmentList = new LinkedHashMap<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Reusing a title replaces its fragment but keeps its original position, because re-inserting
     * an existing key does not change LinkedHashMap order.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.put(title, fragment);
    }

    public Fragment getFragment(String title) {
        return mFragmentList.get(title);
    }

    /**
     * Walks the keys in insertion order to the entry at this position. A position outside 0 to
     * size minus 1 returns null.
     */
    private Fragment getFragment(int position) {
        Object[] keys = mFragmentList.keySet().toArray();
        Fragment f = null;
        for (int i = 0; i < keys.length; i++) {
            if (i == position) {
                f = mFragmentList.get(keys[i]);
                break;
            }
        }
        return f;
    }

    /**
     * Compares by equals in insertion order and returns -1 when no page has this title.
     */
    public int getPositionOf(String title) {
        Object[] keys = mFragmentList.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            if (title.equals(keys[i])) {
                return i;
            }
        }
        return -1;
    }
}
