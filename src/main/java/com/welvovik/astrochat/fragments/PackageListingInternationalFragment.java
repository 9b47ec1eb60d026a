/*
 * Shows the international shop screen: an auto-scrolling banner pager filled from the "bannerList"
 * argument, with a no-banner text when that list is missing or empty. Below it is a package
 * carousel whose adapter also acts as its page-change listener. The carousel opens at FIRST_PAGE,
 * the middle of count * LOOPS positions. The options menu's currency_rupees item calls the host's
 * addMoreItemClick with null.
 */
package com.welvovik.astrochat.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;
import com.welvovik.astrochat.adapters.BannerPagerAdapter;
import com.welvovik.astrochat.adapters.CarouselPagerAdapter;
import com.welvovik.astrochat.models.BannerListModel;
import com.welvovik.astrochat.models.NewPackageList;

import java.util.ArrayList;

public class PackageListingInternationalFragment extends Fragment {

    public CarouselPagerAdapter adapter;
    public ViewPager pager;
    /**
     * count and FIRST_PAGE are static, so all instances share them, and each non-empty package
     * list overwrites them. For example, 4 packages give count 4 and FIRST_PAGE 4 * 100 / 2 = 200.
     */
    public static int count = 10;
    public static final int LOOPS = 100;
    public static int FIRST_PAGE = 0;
    private ArrayList<NewPackageList> listPackages;
    private TextView txtNoBanner;


    private AutoScrollViewPager mBannerViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.package_listing_international_fragment, container, false);
        ((AstroShopLandingActivity) getActivity()).view_shop.setVisibility(View.VISIBLE);
        pager = (ViewPager) rootView.findViewById(R.id.myviewpager);
        mBannerViewPager = (AutoScrollViewPager) rootView.findViewById(R.id.yantra_image_viewpager);
        txtNoBanner = (TextView) rootView.findViewById(R.id.txt_no_banners);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // For example, a screen 1080 px wide gives widthPx 300 and a page margin of -600. Adjacent
        // pages are drawn 600 px closer, so they overlap the current page.
        int widthPx = (int) (metrics.widthPixels / 3.6);

        pager.setPageMargin(-widthPx * 2);

        try {
            listPackages = (ArrayList<NewPackageList>) getArguments().getSerializable(getString(R.string.packageList));

            ArrayList<BannerListModel> banner_List = (ArrayList<BannerListModel>) getArguments().getSerializable("bannerList");
            if (banner_List != null && banner_List.size() > 0) {
                mBannerViewPager.setVisibility(View.VISIBLE);
                txtNoBanner.setVisibility(View.GONE);
                setAutoScrollImageView(banner_List);
            } else {
                mBannerViewPager.setVisibility(View.GONE);
                txtNoBanner.setVisibility(View.VISIBLE);

            }

            // The price shown is reset to 0 in dollars only when no SELECTED_IDS argument was
            // passed.
            if (getArguments().getString(PackageReviewFragment.SELECTED_IDS) == null) {
                ((AstroShopLandingActivity) getActivity()).setFinalPrice(getResources().getString(R.string.dollar_currency_symbol), 0, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listPackages != null && listPackages.size() > 0) {
            count = listPackages.size();
            FIRST_PAGE = count * LOOPS / 2;

            adapter = new CarouselPagerAdapter(getActivity(), PackageListingInternationalFragment.this, getActivity().getSupportFragmentManager(), listPackages);
            pager.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Keeps three pages on each side of the current one alive.
            pager.setOffscreenPageLimit(3);

            pager.addOnPageChangeListener(adapter);
            pager.setCurrentItem(FIRST_PAGE);
        }

        return rootView;
    }


    private void setAutoScrollImageView(ArrayList<BannerListModel> mBannerList) {
        BannerPagerAdapter mBannerPagerAdapter = new BannerPagerAdapter(getActivity(), mBannerList);
        mBannerViewPager.setAdapter(mBannerPagerAdapter);
        // The 5000 ms interval is set just after autoscroll starts.
        mBannerViewPager.startAutoScroll();
        mBannerViewPager.setInterval(5000);

    }

    /**
     * Smooth-scrolls the carousel. selectedPos is a pager position in the looped range, not an
     * index into listPackages.
     */
    public void setPage(int selectedPos) {
        pager.setCurrentItem(selectedPos, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_package_rupees, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.currency_rupees) {
            ((AstroShopLandingActivity) getActivity()).addMoreItemClick(null);
        }
        return super.onOptionsItemSelected(item);
    }

}
