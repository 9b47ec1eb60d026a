/*
 * Builds one ViewHoroscopeFragment per page of the horoscope pager. It combines the static model
 * list on HoroscopePagerActivity with that activity's text and image arrays at the same index.
 */
package com.welvovik.astrochat.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welvovik.astrochat.activities.HoroscopePagerActivity;
import com.welvovik.astrochat.activities.ViewHoroscopeFragment;

public class HoroscopePagerAdapter extends FragmentPagerAdapter {


    private final HoroscopePagerActivity pagerActivity;

    public HoroscopePagerAdapter(HoroscopePagerActivity horoscopePagerActivity, FragmentManager fm) {
        super(fm);
        this.pagerActivity = horoscopePagerActivity;
    }

    @Override
    public Fragment getItem(int position) {
        // The static list and the activity's arrays must share indexes and lengths, because
        // getCount uses the list size while the arrays are indexed directly.
        String videoUrl = HoroscopePagerActivity.horoscopeModelList.get(position).getVideoUrl();
        // The position is passed both first and last in the arguments to init.
        return ViewHoroscopeFragment.init(position, pagerActivity.nTextArrayEng[position],
                pagerActivity.nTextArrayHin[position], pagerActivity.nTextArrayStartDate[position],
                pagerActivity.nTextArrayEndDate[position], pagerActivity.nImgDrawable[position],videoUrl,
                HoroscopePagerActivity.horoscopeModelList.get(position).getThumbnailUrl(),position);
    }

    @Override
    public int getCount() {
        try {
            return HoroscopePagerActivity.horoscopeModelList.size();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }
}
