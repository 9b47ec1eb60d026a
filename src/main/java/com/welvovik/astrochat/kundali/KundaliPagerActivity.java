/*
 * Shows one kundali, passed in the intent as "dataModel", as two rows of tabs over a pager that
 * cannot be swiped, and lets the user save it to a private file or go back to create a new one.
 * onCreate parses the saved kundali list from kundali_data.txt and the tab tree from the model's
 * tabs JSON, then builds the toolbar, the pager and the tabs in that order. Selecting a main tab
 * either shows its sub-tabs or opens a page. Pages are created once per tab key and reused by key
 * after that. Saving replaces the entry with the same kundali id, or appends a new one, and then
 * rewrites the whole file.
 */
package com.welvovik.astrochat.kundali;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welvovik.astrochat.Drawing.CustomViewPager;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.kundali.adapter.ViewPagerAdapter;
import com.welvovik.astrochat.kundali.dao.KundaliData;
import com.welvovik.astrochat.kundali.dao.kundaliTabItem;
import com.welvovik.astrochat.kundali.fragment.BasicDetailsFragment;
import com.welvovik.astrochat.kundali.fragment.DashaFragment;
import com.welvovik.astrochat.kundali.fragment.HoroscopeChartFragment;
import com.welvovik.astrochat.kundali.fragment.KalsarpFragment;
import com.welvovik.astrochat.kundali.fragment.ManglikDoshFragment;
import com.welvovik.astrochat.kundali.fragment.PitraDoshaFragment;
import com.welvovik.astrochat.kundali.fragment.PlanetaryDetailsFragment;
import com.welvovik.astrochat.kundali.fragment.RemediesFragment;
import com.welvovik.astrochat.kundali.fragment.SadhesatiFragment;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KundaliPagerActivity extends AppCompatActivity {


    private  CustomViewPager viewPager;
    private TabLayout tabLayoutMain,tabLayoutSub;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Main tab rows in the same order as tabLayoutMain's tabs, so a tab position indexes straight
     * into this list.
     */
    private List<kundaliTabItem> mainTabItems;
    /**
     * Sub-tabs of the currently selected main tab; each call to renderSubTabItems replaces the
     * list, so its positions always match tabLayoutSub.
     */
    private List<kundaliTabItem> subTabItems;
    public JSONObject requestParam;
    public KundaliData kundaliData;
    /**
     * Every saved kundali read from disk; stays null when the file is missing or empty, because
     * getDataFromDisk then returns "" and Gson gives null for empty input.
     */
    public List<KundaliData> kundaliDataList ;
    private ProgressBar progressBar;
    private View shadowSubTab;
    private ApplicationClass mInstance;

    @Override
    protected void onCreate(final Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        setContentView(R.layout.activity_kundali_pager);
        mInstance = ApplicationClass.getInstance();
        //prevent screenshot
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        if (getIntent() != null) {
            kundaliData = (KundaliData) getIntent().getSerializableExtra("dataModel");
            try {

                // A malformed request string is only printed, which leaves requestParam null.
                requestParam = new JSONObject(kundaliData.getRequestParam());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Type kundaliDataType = new TypeToken<List<KundaliData>>() {
        }.getType();

        // The stored list is loaded here, once, and is kept in memory so each save can update it
        // and write it back whole.
        kundaliDataList = new GsonBuilder().create().fromJson(getDataFromDisk(), kundaliDataType);


        Type kundaliTabItemType = new TypeToken<List<kundaliTabItem>>(){}.getType();
        mainTabItems = new GsonBuilder().create().fromJson(kundaliData.getTabsData(),kundaliTabItemType);


        progressBar = findViewById(R.id.progressBar);
        // The pager must exist before the tabs, because adding the first tab selects it and its
        // listener calls addFragmentToPager, which uses pagerAdapter.
        setupToolBar();

        setUpViewPager();

        setUpTabsLayout();

        findViewById(R.id.btn_save_kundali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First save with no file yet: start an empty list, which getIndexOfkunData needs
                // before it can search.
                if (kundaliDataList == null)
                    kundaliDataList = new ArrayList<>();
                int position =getIndexOfkunData(kundaliData.getListItem().getKundaliId());
                // Stamps the in-memory model with the save time in epoch milliseconds, so a
                // re-save updates the stored time.
                kundaliData.getListItem().setCreatedOn(String.valueOf(new Date().getTime())); // Set Saved date to current Date
                // getIndexOfkunData returns size() for an unknown id, so a new kundali takes the
                // add branch and is appended. For example, with 3 saved entries and no match,
                // position is 3, 3 < 3 is false, and add(3, …) puts it at the end.
                if(position < kundaliDataList.size())
                    kundaliDataList.set(position,kundaliData);
                else
                    kundaliDataList.add(position,kundaliData);

                String myToJson = new GsonBuilder().create()
                        .toJson(kundaliDataList);
                saveDataToDisk(myToJson);

                GoogleTracker.getInstance(KundaliPagerActivity.this)
                        .sendEvent("Kundali Detail Screen", "Save Kundali Clicked", "Save Kundali Clicked");
                FirebaseTracker.getInstance(KundaliPagerActivity.this)
                        .sendEvent("Kundali Detail Screen", "Save Kundali Clicked");

            }
        });

        findViewById(R.id.btn_create_kundali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTracker.getInstance(KundaliPagerActivity.this)
                        .sendEvent("Kundali Detail Screen", "Create Kundali Clicked", "Create Kundali Clicked");
                FirebaseTracker.getInstance(KundaliPagerActivity.this)
                        .sendEvent("Kundali Detail Screen", "Create Kundali Clicked");


                Intent intent = new Intent(KundaliPagerActivity.this, KundaliActivity.class);
                intent.putExtra("fromCreateKundali", true);
                // CLEAR_TOP removes any activities above an existing KundaliActivity instead of
                // stacking a second one, and finish() then closes this screen too.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });

        GoogleTracker.getInstance(KundaliPagerActivity.this)
                .sendScreenView("Kundali Detail Screen");
        FirebaseTracker.getInstance(KundaliPagerActivity.this)
                .sendScreenView("Kundali Detail Screen");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with the application as the one in front each time it returns to
        // the foreground.
        mInstance.setCurrentActivity(KundaliPagerActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the application's queued network requests when the screen leaves the foreground.
        if (mInstance != null)
            mInstance.cancelPendingRequests();
    }

    /**
     * Linear search by kundali id. It returns the matching index, or size() when nothing matches,
     * which is the append position the save handler expects. Every stored entry must have a list
     * item with a non-null id.
     */
    private int getIndexOfkunData(String kundaliID){

        for (int i = 0; i<kundaliDataList.size(); i++){
            if(kundaliDataList.get(i).getListItem().getKundaliId().equals(kundaliID))
                return i;
        }
        return kundaliDataList.size();

    }

    private void setupToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView title = toolbar.findViewById(R.id.toolbar_text);
        title.setText(getResources().getString(R.string.kundali));

        // The toolbar's up arrow just closes this activity rather than navigating to a parent
        // screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KundaliPagerActivity.this.finish();
            }
        });
    }


    private void setUpTabsLayout() {
        tabLayoutMain = findViewById(R.id.tab_layout_main);
        tabLayoutSub = findViewById(R.id.tab_layout_sub);
        shadowSubTab = findViewById(R.id.shadow_sub_tab);

        // The listener is attached before renderMainTabItems adds the tabs, so the automatic
        // selection of the first tab added already runs this code and puts the first page on
        // screen.
        tabLayoutMain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                setSelectedTab(tabLayoutMain, pos);
                // A main tab with a non-empty sub-tab list shows the second tab row. Its page is
                // then chosen by the sub-tab listener, which fires when renderSubTabItems adds the
                // first sub-tab. A tab without sub-tabs hides the row and opens its own page
                // directly.
                if (mainTabItems.get(pos).getSubTabList() !=null  && mainTabItems.get(pos).getSubTabList().size() >0) {
                    tabLayoutSub.setVisibility(View.VISIBLE);
                    shadowSubTab.setVisibility(View.VISIBLE);
                    renderSubTabItems(mainTabItems.get(pos).getSubTabList());
                } else {

                    tabLayoutSub.setVisibility(View.GONE);
                    shadowSubTab.setVisibility(View.GONE);
                    addFragmentToPager(mainTabItems.get(tab.getPosition()));
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        tabLayoutSub.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // subTabItems has already been replaced by renderSubTabItems before this fires, so
                // the position matches the new list.
                addFragmentToPager(subTabItems.get(tab.getPosition()));
                setSelectedTab(tabLayoutSub, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }


        });
        renderMainTabItems();
    }

    /**
     * Adds every tab first and only then swaps in custom views. Selecting tab 0 while it is being
     * added runs setSelectedTab before any custom view exists, so the closing setSelectedTab call
     * is what actually colours the labels.
     */
    private void renderMainTabItems() {

        for (kundaliTabItem item : mainTabItems) {
            tabLayoutMain.addTab(tabLayoutMain.newTab().setText(item.getTabText()));
        }


        for (int i = 0; i < mainTabItems.size(); i++) {

            View vw = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            TextView tabTextView = vw.findViewById(R.id.tab_text);
            tabTextView.setText(mainTabItems.get(i).getTabText());

            ImageView icon = vw.findViewById(R.id.tab_icon);
            // The shared custom_tab layout has an icon slot that these text-only tabs hide.
            icon.setVisibility(View.GONE);
            tabLayoutMain.getTabAt(i).setCustomView(vw);
        }
        setSelectedTab(tabLayoutMain, 0);
    }

    private void renderSubTabItems(List<kundaliTabItem> items) {
        // Must be assigned before the tabs are added: adding the first tab to the emptied layout
        // selects it, and the sub listener reads subTabItems at that moment.
        subTabItems = items;
        tabLayoutSub.removeAllTabs();

        for (kundaliTabItem item : items) {
            tabLayoutSub.addTab(tabLayoutSub.newTab().setText(item.getTabText()));
        }

            for (int i = 0; i < items.size(); i++) {

                View vw = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
                TextView tabTextView = vw.findViewById(R.id.tab_text);
                tabTextView.setText(items.get(i).getTabText());

                ImageView icon = vw.findViewById(R.id.tab_icon);
                icon.setVisibility(View.GONE);
                tabLayoutSub.getTabAt(i).setCustomView(vw);
            }
        // Recolours the labels after the custom views exist. The selection made while adding tab 0
        // ran when no custom view was attached yet.
        setSelectedTab(tabLayoutSub, 0);
        }


    /**
     * Changes only label colours: white for the tab at position and title_gray for the rest. Tabs
     * without a custom view are skipped, so calling this before the views are attached does
     * nothing.
     */
    private void setSelectedTab(TabLayout tabLayout, int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (tab.getCustomView() != null) {
                    if (position == i) {
                        TextView tv = tab.getCustomView().findViewById(R.id.tab_text);
                        tv.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        TextView tv = tab.getCustomView().findViewById(R.id.tab_text);
                        tv.setTextColor(getResources().getColor(R.color.title_gray));
                    }
                }
            }
        }
    }


    private void setUpViewPager() {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // With swiping off, pages change only through setFragment, so the visible page always
        // follows the selected tab.
        viewPager.setPagingEnabled(false);
        // ViewPager raises limits below 1 to 1, so one neighbouring page on each side is still
        // kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("#KUNDALI","onPageScrolled: "+position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("#KUNDALI","onPageSelected: "+position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Ignores null items. A key that already has a page in the adapter is only scrolled to.
     * Otherwise a fragment is built from the key, so every key keeps a single fragment for the
     * life of the activity.
     */
    private void addFragmentToPager(kundaliTabItem tabItem ) {

        if(tabItem ==null)
            return;

        if (pagerAdapter.getFragment(tabItem.getKey()) == null) {
            Fragment fragment;

            switch (tabItem.getKey()) {
                case "basic_details":
                    fragment = BasicDetailsFragment.newInstance(tabItem);
                    break;

                case "horoscope_chart":
                    fragment = HoroscopeChartFragment.newInstance(tabItem);
                    break;

                case "vimshottari_dasha":
                    fragment = DashaFragment.newInstance(tabItem);
                    break;


                case "mangalik_report":
                    fragment = ManglikDoshFragment.newInstance(tabItem);
                    break;

                case "kalsarp_report":
                    fragment = KalsarpFragment.newInstance(tabItem);
                    break;


                case "pitra_dosh_report":
                    fragment = PitraDoshaFragment.newInstance(tabItem);
                    break;

                case "sadhesti_report":
                    fragment = SadhesatiFragment.newInstance(tabItem);
                    break;

                case "planetery_details":
                    fragment = PlanetaryDetailsFragment.newInstance(tabItem);
                    break;

                // These three keys share the remedies screen; each fragment receives its own
                // tabItem and so its own data.
                case "sadhesti":
                case "rudraksha":
                case "gemstone":
                    fragment = RemediesFragment.newInstance(tabItem);
                    break;


                // Both the char and yogini dasha keys reuse the dasha screen, told apart by the
                // tabItem they receive.
                case "char_dasha":
                    fragment = DashaFragment.newInstance(tabItem);
                    break;


                case "yogini_dasha":
                    fragment = DashaFragment.newInstance(tabItem);
                    break;

                // Any key not listed here falls back to the remedies screen instead of leaving
                // fragment unassigned.
                default:
                    fragment =  RemediesFragment.newInstance(tabItem);
                    break;
            }

            addFragment(fragment, tabItem.getKey());

        } else {
            setFragment(tabItem.getKey());
        }
    }

    public void addFragment(Fragment fragment, String key) {
        pagerAdapter.addFragment(fragment, key);
        // The adapter must report its new count before setFragment, or setCurrentItem would target
        // a position the pager does not yet know about.
        pagerAdapter.notifyDataSetChanged();
        setFragment(key);

    }

    /**
     * Looks up the page position for the key in the adapter and scrolls there with animation.
     */
    public void setFragment(String key) {
        int position = pagerAdapter.getPositionOf(key);
        Log.i("###", "setFragment: "+key +" -  "+position);
        viewPager.setCurrentItem(position, true);
    }

    /**
     * progressBar is null until onCreate has looked it up, so both show and dismiss check for null
     * first.
     */
    public void showProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void dismissProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches until clearTouchableFlag removes
     * it, so each call needs a matching clear.
     */
    private void setNotTouchableFlag() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void clearTouchableFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Size in chars of each chunk read by getDataFromDisk. It only sets how many reads are made,
     * not how much can be read.
     */
    private static final int READ_BLOCK_SIZE = 100;

    /**
     * MODE_PRIVATE replaces the file's contents, so the caller must pass the full serialized list,
     * not just the changed entry. The toast appears only after close succeeds; any failure is
     * printed and the user sees nothing.
     */
    public void saveDataToDisk(String data) {
        try {

            Log.d("timeto ", "saveDataToDisk: 1  ==  " + System.currentTimeMillis());
            FileOutputStream fos = openFileOutput("kundali_data.txt",
                    Context.MODE_PRIVATE);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            outputStreamWriter.write(data);
            outputStreamWriter.close();
            Toast.makeText(getBaseContext(), "Kundali saved offline!", Toast.LENGTH_SHORT).show();

            Log.d("timeto ", "saveDataToDisk: 2  ==  " + System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file in READ_BLOCK_SIZE chunks until read returns -1. For example, a
     * 250-char file gives reads of 100, 100 and 50. Any failure, including a missing file on first
     * run, returns "".
     */
    public String getDataFromDisk() {
        try {
            Log.d("timeto ", "Data from Disk: 1  ==  " + System.currentTimeMillis());
            FileInputStream fis = openFileInput("kundali_data.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(fis);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;
            while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                // char to string conversion
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                s += readString;
            }
            inputStreamReader.close();
            Log.d("timeto ", "Data from Disk: 2  ==  " + System.currentTimeMillis());
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes params[0] to the same kundali_data.txt on a background thread, replacing its contents
     * just as saveDataToDisk does, but without the toast. Write errors are only printed.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                FileOutputStream fos = openFileOutput("kundali_data.txt",
                        Context.MODE_PRIVATE);

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
                outputStreamWriter.write(params[0]);
                outputStreamWriter.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground, which always returns null, so result
            // carries no information.
            Log.d("", "onPostExecute: Saved sucess");
        }
    }
}
