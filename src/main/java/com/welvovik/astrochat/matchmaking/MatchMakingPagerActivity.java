/*
 * Shows a matchmaking report as four swipeable tabs (basic, astro, ashtakoot and mangal dosha
 * details), each built from one part of a MatchMakingModel read from the "dataModel" intent extra.
 * onCreate must run its steps in order: the adapter is built before the offscreen limit reads its
 * count, the TabLayout is linked to the pager before custom tab views are set, and custom views
 * exist before setSelectedTab(0) styles them. Each page change calls setSelectedTab again to
 * restyle every tab. A "talk to astrologer" card opens a confirmation dialog whose yes button logs
 * the event and returns to HomeScreenActivity.
 */
package com.welvovik.astrochat.matchmaking;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.matchmaking.dao.MatchMakingModel;
import com.welvovik.astrochat.matchmaking.fragment.AshtakootDetailsFragment;
import com.welvovik.astrochat.matchmaking.fragment.AstroDetailsFragment;
import com.welvovik.astrochat.matchmaking.fragment.BasicDetailsFragment;
import com.welvovik.astrochat.matchmaking.fragment.MangalDoshFragment;

import java.util.ArrayList;
import java.util.List;

public class MatchMakingPagerActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private ViewPagerAdapter adapter;
    private MatchMakingModel dataModel;
    /**
     * Tab icons by position; this array must match tabTexts and the order in which setupViewPager
     * adds fragments, since setupTabIcons reads both arrays with the same index up to the adapter
     * count.
     */
    private int[] tabIcons = {
            R.drawable.kun_basic_details,
            R.drawable.kun_astro_details,
            R.drawable.kun_ashtakoot_details,
            R.drawable.kun_mangalik_details
    };

    /**
     * Tab title strings by position, used both as adapter page titles and as the text of the
     * custom tab views.
     */
    private int[] tabTexts = {
            R.string.kundaly_basic_details,
            R.string.kundaly_astro_details,
            R.string.kundaly_ashtakoot_details,
            R.string.kundaly_mangal_dosha

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchmaking_pager);
        // When the constant is set, FLAG_SECURE keeps the window content out of screenshots and
        // screen recordings.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (getIntent() != null)
            dataModel = (MatchMakingModel) getIntent().getSerializableExtra("dataModel");

        setupToolBar();
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        GoogleTracker.getInstance(this).sendScreenView("Matchmaking Report Screen");
        FirebaseTracker.getInstance(this).sendScreenView("Matchmaking Report Screen");
        // With the limit equal to the page count (four), every tab fragment stays alive while
        // swiping instead of being destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                setSelectedTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab_layout_main);
        // setupWithViewPager creates one tab for each adapter page, using getPageTitle;
        // setupTabIcons then replaces each tab's content with a custom view.
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.talk_to_astro_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(MatchMakingPagerActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_confirmation_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setTitle("");
                // The dialog cannot be dismissed by back or an outside tap, so only the two
                // buttons close it.
                dialog.setCancelable(false);
                final TextView txtmsgdail = dialog.findViewById(R.id.txt_dialog_description);
                TextView title = dialog.findViewById(R.id.txt_dialog_title);
                title.setText(getResources().getString(R.string.alert));
                txtmsgdail.setText(getResources().getString(R.string.talk_to_astro_confirmation));

                TextView yesButton = dialog.findViewById(R.id.buttonOk);
                TextView btnCancel = dialog.findViewById(R.id.buttonCancel);
                yesButton.setText(R.string.yes);
                btnCancel.setText(R.string.cancel);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        GoogleTracker.getInstance(MatchMakingPagerActivity.this).sendEvent("Matchmaking Report Screen", "Talk to Astrologer", "Talk to Astrologer");
                        FirebaseTracker.getInstance(MatchMakingPagerActivity.this).sendEvent("Matchmaking Report Screen", "Talk to Astrologer");
                        Intent backIntent = new Intent(MatchMakingPagerActivity.this, HomeScreenActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
                        // HomeScreenActivity in the back stack, this report included, so the user
                        // returns to the home screen.
                        backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(backIntent);


                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                    }
                });

                dialog.show();


            }
        });

        setupTabIcons();

        setSelectedTab(0);
    }

    /**
     * Restyles every tab: the one at index gets the text_color background, white text and a
     * full-color icon, and the rest get bg_color, gray text and a grayscale icon. For index 2,
     * tabs 0, 1 and 3 are greyed out. Tabs without a custom view are skipped.
     */
    private void setSelectedTab(int index) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                if (index == i) {
                    tab.getCustomView().setBackgroundColor(getResources().getColor(R.color.text_color));
                    TextView tabTitle = tab.getCustomView().findViewById(R.id.tab_text);
                    tabTitle.setTextColor(getResources().getColor(R.color.white));

                    ColorMatrix matrixc = new ColorMatrix();
                    // Saturation 1 leaves the icon colors unchanged; saturation 0 below turns the
                    // icon grayscale.
                    matrixc.setSaturation(1);
                    ColorMatrixColorFilter filterc = new ColorMatrixColorFilter(matrixc);
                    ImageView tabicon = tab.getCustomView().findViewById(R.id.tab_icon);
                    tabicon.setColorFilter(filterc);
                } else {
                    tab.getCustomView().setBackgroundColor(getResources().getColor(R.color.bg_color));
                    TextView tabTitle = tab.getCustomView().findViewById(R.id.tab_text);
                    tabTitle.setTextColor(getResources().getColor(R.color.title_gray));
                    ColorMatrix matrixc = new ColorMatrix();
                    matrixc.setSaturation(0);
                    ColorMatrixColorFilter filterc = new ColorMatrixColorFilter(matrixc);
                    ImageView tabicon = tab.getCustomView().findViewById(R.id.tab_icon);
                    tabicon.setColorFilter(filterc);
                }
            }
        }
    }

    private void setupToolBar() {

        Toolbar toolbars = (Toolbar) findViewById(R.id.toolbar_detail);
        setSupportActionBar(toolbars);
        // The up arrow is shown without the default title, and the toolbar's own text view shows
        // the matchmaking title instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView txt = toolbars.findViewById(R.id.toolbar_text);
        txt.setText(getResources().getString(R.string.matchmaking));
        toolbars.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation arrow just finishes this activity, so the user returns to
                // whatever screen launched it.
                finish();
            }
        });


    }

    /**
     * Adds the four pages in the same order as tabIcons and tabTexts; the first three entries of
     * tabTexts supply the titles for the first three pages, and the fourth page gets tabTexts[3].
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(BasicDetailsFragment.newInstance(dataModel.getBasicDetails()), getResources().getString(tabTexts[0]));
        adapter.addFragment(AstroDetailsFragment.newInstance(dataModel.getAstroDetails()), getResources().getString(tabTexts[1]));
        adapter.addFragment(AshtakootDetailsFragment.newInstance(dataModel.getAshtkootDetails()), getResources().getString(tabTexts[2]));
        adapter.addFragment(MangalDoshFragment.newInstance(dataModel.getMangalDoshDetails()), getResources().getString(tabTexts[3]));
        viewPager.setAdapter(adapter);
    }

    private void setupTabIcons() {

        for (int i = 0; i < adapter.getCount(); i++) {
            // Each tab gets its own inflated custom_tab view; passing null as parent means it is
            // attached only when set on the tab.
            View view = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            final TextView tabTitle = view.findViewById(R.id.tab_text);
            tabTitle.setText(getResources().getString(tabTexts[i]));
            ImageView imageView = view.findViewById(R.id.tab_icon);
            imageView.setImageResource(tabIcons[i]);
            // getTabAt(i) returns a tab only because setupWithViewPager already created one tab
            // per page.
            tabLayout.getTabAt(i).setCustomView(view);
        }


    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both together, so
     * the same position gives a page and its title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
