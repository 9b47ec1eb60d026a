/*
 * Shows the horoscope list from the launching intent as swipeable pages, starting at curPosition.
 * The title, an analytics event and curPosition follow the selected page. Playback on a page goes
 * through the fragment stored by setCurrentFragment: it is enabled only while the pager is idle,
 * and paused in onPause. JZVideoPlayer consumes Back when it handles it, and all its videos are
 * released on pause. The pager adapter is given this activity, and the list and resource arrays
 * are kept in public fields.
 */
package com.welvovik.astrochat.activities;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;

import com.google.android.material.tabs.TabLayout;
import com.welvovik.astrochat.Drawing.CustomViewPager;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.adapters.HoroscopePagerAdapter;
import com.welvovik.astrochat.models.HoroscopeModel;

import java.util.ArrayList;
import java.util.List;

public class HoroscopePagerActivity extends AppCompatActivity {
    /**
     * Static, so it is shared across instances and replaced by each new launch. onCreate sets it
     * to an empty list when the intent carries none.
     */
    public static List<HoroscopeModel> horoscopeModelList;
    public String[] nTextArrayEng;
    public String[] nTextArrayHin;
    public String[] nTextArrayStartDate;
    public String[] nTextArrayEndDate;
    public String[] nImgDrawable;
    public String[] nTextArrayColors;
    /**
     * Obtained in onCreate and recycled in onDestroy. It must not be read after that.
     */
    public TypedArray nImagesArray;
    public int curPosition;

    private HoroscopePagerAdapter adapter;
    private CustomViewPager viewPager;
    public Fragment currentFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope_pager);

        GoogleTracker.getInstance(this).sendScreenView("ViewHoroscope Screen");
        FirebaseTracker.getInstance(this).sendScreenView("ViewHoroscope Screen");
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // An unchecked cast, so the extra must hold a serialized List of HoroscopeModel. A missing
        // extra gives null, which is replaced below.
        horoscopeModelList = (List<HoroscopeModel>) getIntent()
                .getSerializableExtra("modelList");


        // Defaults to the first page when the intent has no curPosition.
        curPosition = getIntent().getIntExtra("curPosition", 0);

        if (horoscopeModelList == null)
            horoscopeModelList = new ArrayList<>();

        nTextArrayEng = getResources().getStringArray(R.array.grid_items_English);
        nTextArrayHin = getResources().getStringArray(R.array.grid_items_Hindi);
        nImagesArray = getResources().obtainTypedArray(R.array.grid_images);
        nTextArrayStartDate = getResources().getStringArray(R.array.gridItemStart_date);
        nTextArrayEndDate = getResources().getStringArray(R.array.gridItemEnd_date);
        // The same grid_images array is read a second time, this time as plain strings rather than
        // as the TypedArray above.
        nImgDrawable = getResources().getStringArray(R.array.grid_images);

        viewPager = findViewById(R.id.viewpager);
        adapter = new HoroscopePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive. At page 5, pages 3 to 7 stay
        // created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(curPosition, true);
        setTitle(horoscopeModelList.get(curPosition).getNameEnglish());

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // With autoRefresh set to true, the tabs are rebuilt whenever the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that onPause knows which page's video to pause.
                curPosition = position;

                setTitle(horoscopeModelList.get(position).getNameEnglish());
                GoogleTracker.getInstance(HoroscopePagerActivity.this).sendEvent("Horoscope Viewed",
                        "Horoscope Screen visited",
                        "Horoscope name : " + horoscopeModelList.get(position).getNameEnglish()
                );

                // Registers the connectivity receiver again when the newly selected page has a
                // null or empty video URL.
                if ((horoscopeModelList.get(position).getVideoUrl() == null || horoscopeModelList.get(position).getVideoUrl().isEmpty()))
                    registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("video", "pagerState: " + state);
                // The player is only enabled while the pager is idle, not while it is being dragged
                // or settling. The current fragment must be a ViewHoroscopeFragment.
                if (getCurrentFragment() != null)
                    ((ViewHoroscopeFragment) getCurrentFragment()).setPlayerState(state == ViewPager.SCROLL_STATE_IDLE ? true : false);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation the activity requested, not newConfig. Swiping is locked only
        // while landscape was requested.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            viewPager.disableScroll(true);
        else
            viewPager.disableScroll(false);
    }

    @Override
    public void onBackPressed() {
        // When backPress() returns true, the player has handled the press and the activity stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void onRestart() {
        super.onRestart();
        // Records this activity again as the current one after it returns from being stopped.
        ApplicationClass.getInstance().setCurrentActivity(this);

    }
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


    }
    @Override
    protected void onPause() {
        // On a video page, the video is paused. On every page the receiver is unregistered.
        // The try covers the case where it was never registered.
        if (horoscopeModelList.get(curPosition).getVideoUrl() != null && !(horoscopeModelList.get(curPosition).getVideoUrl().isEmpty())) {
            ((ViewHoroscopeFragment) getCurrentFragment()).pauseVideo();
        }
        try {
            unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Released before super.onPause, so no player keeps running while the activity is in the
        // background.
        JZVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nImagesArray != null)
            nImagesArray.recycle();
    }

    public void onFullscreenButtonClick(boolean isFull) {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Sets or clears only the FLAG_FULLSCREEN bit, so the other window flags, including
        // FLAG_SECURE, keep their values.
        if (isFull)
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

}
