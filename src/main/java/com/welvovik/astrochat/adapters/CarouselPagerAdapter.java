/*
 * Supplies package cards to a ViewPager that looks endless, by reporting a hundred times the
 * package count and mapping each page back into the list with a modulo. As the user drags,
 * onPageScrolled resizes the current card and its two neighbours so that the card coming into
 * focus grows to full size. onPageSelected pushes the chosen package's price and id into the
 * hosting AstroShopLandingActivity. After a short delay it colors the selected card red and up to
 * two cards on each side grey. Card views are found through the fragment tags FragmentPagerAdapter
 * assigns, built from the owning fragment's pager id.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.CarouselLinearLayout;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;
import com.welvovik.astrochat.fragments.CarouselItemFragment;
import com.welvovik.astrochat.fragments.PackageListingInternationalFragment;
import com.welvovik.astrochat.models.NewPackageList;

import java.util.ArrayList;

public class CarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {



    public final static float BIG_SCALE = 1.0f;
    public final static float SMALL_SCALE = 0.7f;
    /**
     * DIFF_SCALE (0.3) is the range a card's scale moves through between its small and full sizes.
     */
    public final static float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;


    private float scale;
    private FragmentManager fragmentManager;
    private Context context;
    private PackageListingInternationalFragment fragment;
    private ArrayList<NewPackageList> listPackages;

    public CarouselPagerAdapter(Context context, PackageListingInternationalFragment fragment, FragmentManager fm, ArrayList<NewPackageList> listPackages) {


        super(fm);
        fragmentManager = fm;
        this.context = context;
        this.fragment = fragment;

        this.listPackages = listPackages;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // make the first pager bigger than others
            if (position == PackageListingInternationalFragment.FIRST_PAGE)
                scale = BIG_SCALE;
            else
                scale = SMALL_SCALE;

            // The scale check uses the raw page index, so only the page equal to FIRST_PAGE starts
            // large; the modulo then picks the package, e.g. with count 4, page 9 gives index 1.
            position = position % PackageListingInternationalFragment.count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CarouselItemFragment.newInstance(context, listPackages.get(position), scale);
    }

    @Override
    public int getCount() {
        try {
            // Repeating the packages a hundred times gives, for count 4, 400 pages to swipe
            // through.
            return PackageListingInternationalFragment.count * 100;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {


    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset goes from 0 to 1 as the page at position slides out; at offset 0.5 the
        // current card scales to 1.0 - 0.3*0.5 = 0.85 and both neighbours to 0.7 + 0.15 = 0.85. A
        // neighbour whose fragment is not attached makes getRootView throw, which ends the
        // remaining resizes in this call.
        if (positionOffset >= 0f && positionOffset <= 1f) {

            try{
            CarouselLinearLayout cur = getRootView(position);
            cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);

            CarouselLinearLayout prev = getRootView(position - 1);
            prev.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);

            CarouselLinearLayout next = getRootView(position + 1);
            next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * richColor true gives the selected card its red border and red price and unit colors; false
     * gives the grey look used for the other cards.
     */
    private void changeTextColors(CarouselLinearLayout carouselLinearLayout, boolean richColor) {
        if (richColor) {
            carouselLinearLayout.findViewById(R.id.layout_content).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_rounded_red_border_only_sharp_edge));
            ((TextView) carouselLinearLayout.findViewById(R.id.text_price)).setBackgroundColor(context.getResources().getColor(R.color.red));
            ((TextView) carouselLinearLayout.findViewById(R.id.text_units)).setTextColor(context.getResources().getColor(R.color.red));
            ((TextView) carouselLinearLayout.findViewById(R.id.text_unit_count)).setTextColor(context.getResources().getColor(R.color.red));
        } else {
            carouselLinearLayout.findViewById(R.id.layout_content).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.call_status_border_sharp_edge));
            ((TextView) carouselLinearLayout.findViewById(R.id.text_price)).setBackgroundColor(context.getResources().getColor(R.color.grey));
            ((TextView) carouselLinearLayout.findViewById(R.id.text_units)).setTextColor(context.getResources().getColor(R.color.server_status_bar));
            ((TextView) carouselLinearLayout.findViewById(R.id.text_unit_count)).setTextColor(context.getResources().getColor(R.color.server_status_bar));

        }

    }

    @Override
    public void onPageSelected(final int position) {


        // The context must be an AstroShopLandingActivity, because it is cast to one to receive
        // the price (with a zero second amount) and the selected package id; getActualPrice must
        // parse as a double.
        NewPackageList  currentPackage = listPackages.get(position % PackageListingInternationalFragment.count);

        ((AstroShopLandingActivity)context).setFinalPrice(context.getResources().getString(R.string.dollar_currency_symbol), Double.parseDouble(currentPackage.getActualPrice()),0.0);
        ((AstroShopLandingActivity)context).selectedPackageId = currentPackage.getId();
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {

                try {
                    changeTextColors(getRootView(position), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each loop stops at its first failed lookup, so cards farther out on that side
                // are not tried.
                for (int i = 1; i <= 2; i++) {
                    try {

                        changeTextColors(getRootView(position - i), false);

                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }

                for (int i = 1; i <= 2; i++) {
                    try {
                        changeTextColors(getRootView(position + i), false);

                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }


            }
        }, 100);
    }

    /**
     * Throws a NullPointerException when no fragment is stored under the tag or the fragment has
     * no view yet; every caller catches it.
     */
    private CarouselLinearLayout getRootView(int position) {
        return (CarouselLinearLayout)
                fragmentManager.findFragmentByTag(this.getFragmentTag(position))
                        .getView().findViewById(R.id.root_container);
    }

    // tag under which FragmentPagerAdapter stores the fragment for a page
    private String getFragmentTag(int position) {
        // The raw page index is used, not the modulo, which matches FragmentPagerAdapter's default
        // item id, the page index itself.
        return "android:switcher:" + fragment.pager.getId() + ":" + position;
    }

}
