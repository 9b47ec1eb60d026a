/*
 * Shows the user's order history in a tabbed pager with a single payment tab. Each resume picks
 * one path: close the screen if the static checked flag was raised, ask for login when no user id
 * is stored, or build the pager adapter. Login is started with the "purchase_history" message, and
 * the login event carrying that message back over the event bus rebuilds the pager. Pending
 * network requests are cancelled on pause, and the bus registration made in onCreate is undone in
 * onDestroy.
 */
package com.welvovik.astrochat.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.adapters.PurchasePagerAdapter;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseHistoryActivity extends AstroChatParentActivity implements NetCloseDataRefresh {
    /**
     * Static and shared across instances; when it is true at the next resume it is cleared and the
     * activity closes itself.
     */
    public static boolean PURCHASE_HISTORY_CHECKED = false;
    private ViewPager mPurchasePager;
    private String[] mTabItems;
    private ApplicationClass mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_purchase_history);
        GlobalBus.getBus().register(this);
        GoogleTracker.getInstance(this).sendScreenView("Usage History Screen");
        FirebaseTracker.getInstance(this).sendScreenView("Usage History Screen");

        mInstance = ApplicationClass.getInstance();
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // A single title gives one tab and one page in PurchasePagerAdapter.
        mTabItems = new String[]{getResources().getString(R.string.text_tab_payment)};
        initializeViewsAndListeners();

        GoogleTracker.getInstance(this).sendEvent("My Orders Screen", "Orders Listing", "Orders Listing");
        FirebaseTracker.getInstance(this).sendEvent("My Orders Screen", "Orders Listing");
    }


    /**
     * ThreadMode.MAIN delivers on the UI thread so views can be touched; the message is compared
     * case-insensitively with the one passed to Constants.userLogin in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent event) {
        setUSerDetails();
        mSignOut.setText("Sign Out");
        if (event.getMessage().equalsIgnoreCase("purchase_history")) {
            setPagerAdapter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent event) {
        if (event.getMessage().equalsIgnoreCase("purchase_history")) {
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        String userId = Constants.getUserInfo(this);
        // The flag is checked before login, so a raised flag closes the screen even when no user
        // is stored.
        if (PURCHASE_HISTORY_CHECKED) {
            PURCHASE_HISTORY_CHECKED = false;
            finish();
        } else if (TextUtils.isEmpty(userId)) {
            UtilityClass.showToast(this, getResources().getString(R.string.please_login));
            Constants.userLogin(PurchaseHistoryActivity.this, "purchase_history");
        } else {
            setPagerAdapter();
        }
        mTitle.setText("My Orders");
        mInstance.setCurrentActivity(this);
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != ApplicationClass.getInstance()) {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
        // Paired with the registration in onResume, as every resume registers the receiver again.
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(null);
    }

    private void initializeViewsAndListeners() {
        mPurchasePager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_purchase);
        tabLayout.setupWithViewPager(mPurchasePager);
    }

    private void setPagerAdapter() {
        // Each call replaces the pager's adapter with a new one; mPurchasePager must already be
        // set by initializeViewsAndListeners.
        PurchasePagerAdapter pagerAdapter = new PurchasePagerAdapter(getSupportFragmentManager(), mTabItems);
        mPurchasePager.setAdapter(pagerAdapter);
    }


    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate so the bus stops delivering login events to a
        // destroyed activity.
        GlobalBus.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void refeshData() {
        // A network refresh rebuilds the pager adapter.
        setPagerAdapter();
    }
}
