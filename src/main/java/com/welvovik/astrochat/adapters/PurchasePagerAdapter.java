/*
 * Feeds a pager one page per tab title. Every page is MyOrdersHistoryFragment.newInstance(1),
 * whatever its position, so the tabs differ only by their titles.
 */
package com.welvovik.astrochat.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welvovik.astrochat.fragments.MyOrdersHistoryFragment;

/*
 * The PurchasePagerAdapter is adapter class that shows MyOrdersHistoryFragment pages for the orders.
 */
public class PurchasePagerAdapter extends FragmentStatePagerAdapter {
    private String[] tabItems;

    public PurchasePagerAdapter(FragmentManager fm, String[] tabItems) {
        super(fm);
        this.tabItems = tabItems;
    }

    @Override
    public Fragment getItem(int position) {
        return MyOrdersHistoryFragment.newInstance(1);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Page index doubles as the title index; tabItems must be non-null because getCount reads
        // its length.
        return tabItems[position];
    }

    @Override
    public int getCount() {
        return tabItems.length;
    }

}
