/*
 * Shows the astrologers of one category, lets the user narrow the list through a filter and sort
 * screen, and starts a video call with a chosen astrologer once runtime permissions are in place.
 * onCreate reads the intent extras and requests the filter options. onResume reloads the list: a
 * GET by category while no filter has been chosen, or a POST of the chosen filter once
 * ShopFilterActivity has returned one. Both list requests answer through onJsonResponse under
 * ASTRO_LIST_TAG, which builds the adapter, counts astrologers whose busy code is 1 or 2, and
 * subscribes over the chat socket to presence updates for the listed ids. Those updates come back
 * through setData and change busy codes in place. The steps share selectedFilterData,
 * loadingFirstTime, mAstroScrollPos, and mAstroListAdapter, which each fetch sets to null so the
 * next response builds a fresh adapter.
 */
package com.welvovik.astrochat.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.PaymentListController;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.CategoryListAdapter;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.listeners.PermissionFragmentListener;
import com.welvovik.astrochat.models.AstrologerHomeListModel;
import com.welvovik.astrochat.models.HomeAstroDetailModel;
import com.welvovik.astrochat.models.SocketModel;
import com.welvovik.astrochat.models.StatusModel;
import com.welvovik.astrochat.other.Utils;
import com.welvovik.astrochat.video.ConnectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Volley callbacks (VolleyResponseInterface), permission dialog callbacks
 * (PermissionFragmentListener) and refresh requests (NetCloseDataRefresh), so its network,
 * permission and refresh flows all return to methods on this one instance.
 */
public class CategoryWiseAstroListActivity extends RequestPermissionActivity implements VolleyResponseInterface, PermissionFragmentListener, NetCloseDataRefresh {
    /**
     * Request code handed to Constants.showPermissionDialog for the video call permissions; it
     * comes back through onPermissionDialogOKClick.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    public String TAG = "";
    public String mUserId;
    private ProgressBar mCatLoader;
    private RecyclerView mAstroListRecyclerView;
    /**
     * Points at the astrologer list of the most recent response once an adapter has been built
     * from it, so the adapter and refreshList work on the same objects.
     */
    private List<HomeAstroDetailModel> mainAstroList = null;
    private ApplicationClass mInstance;
    /**
     * A null adapter means the next list response must build a new one; fetchAstroList and
     * getFilteredAstroList set it to null before each request.
     */
    private CategoryListAdapter mAstroListAdapter = null;
    /**
     * Category id from the "catId" extra, 0 when the extra is absent; it goes into the GET URL and
     * is passed to the filter screen as selFilterIndex.
     */
    private int mCatId;
    public int mCatPos = 0;
    /**
     * Number of listed astrologers whose busy code is 1 or 2; it is recounted after each list
     * response and each presence update.
     */
    public int onlineCount = 0;
    /**
     * Scroll position read from saved state in onCreate and passed to the CategoryListAdapter
     * constructor.
     */
    public int mAstroPos = 0;
    private int astroIdOnLogin, isBusyOnLogin;
    private String astronameOnLogin;
    /**
     * Stays true until a filter result arrives in onActivityResult; onResume sends the filtered
     * POST only when it is false.
     */
    private boolean loadingFirstTime = true;
    /**
     * Filter JSON returned by ShopFilterActivity and sent as the body of the filtered POST; while
     * it is null, the plain category GET is used.
     */
    private JSONObject selectedFilterData;
    private TextView noDataView;
    private Dialog dialog;
    private AstrologerHomeListModel astroModel;
    private ArrayList<String> idList;
    /**
     * Raw JSON of the filter options, kept as a string; it stays null until a FILTER_TAG response
     * reports success, and until then the filter and sort buttons only show a toast.
     */
    private String userId = "", filterListData;
    private ConnectActivity connectActivity;
    private boolean permissionRationale = false;
    private boolean fromGCM = false;
    private boolean fromHome;
    private boolean showToast;
    private boolean isFromRefresh;
    private TextView toolbar_text;
    /**
     * mAstroScrollPos holds the first fully visible row, kept up to date by the scroll listener;
     * it can be RecyclerView.NO_POSITION (-1) when no row is fully visible.
     */
    private int mAstroid, mAstroScrollPos;
    private Boolean ASTRO_LIST_STATUS;
    /**
     * Request tags that route Volley responses and errors to the matching case in onJsonResponse
     * and onError.
     */
    private final int FILTER_TAG = 156, ASTRO_LIST_TAG = 100;
    private AstrologerHomeListModel mAstrologerListModel;
    private HomeAstroDetailModel astrologerDetailModel;
    /**
     * Bundle key under which the scroll position is saved and restored.
     */
    private final String SCROLL_POS = "scrollPos";

    /**
     * Saves the current scroll row so that a recreated activity can pass it to the adapter.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SCROLL_POS, mAstroScrollPos);
    }

    /**
     * Same save for the persistable variant, so both save paths store the row under SCROLL_POS.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt(SCROLL_POS, mAstroScrollPos);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Sets up the toolbar, the buttons and the list, reads the launch extras, and asks for the
     * filter options. The list itself is loaded later in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.latest_categorylist);
        // FLAG_SECURE keeps this window out of screenshots and screen recordings whenever the
        // constant is on.
        if (ConstantMsg.SCREENSHOT_DISABLE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Clears the static filter data held on ShopFilterActivity each time this screen is
        // created.
        ShopFilterActivity.filterData = null;

        // The saved row goes into mAstroPos, which is given to the adapter, not into
        // mAstroScrollPos, which is used for scrolling.
        if (savedInstanceState != null) {
            mAstroPos = savedInstanceState.getInt(SCROLL_POS, 0);
        }
        GoogleTracker.getInstance(CategoryWiseAstroListActivity.this).sendScreenView("Astro Listing Screen");
        // mUserId is appended to the category GET URL.
        mUserId = Constants.getUserInfo(CategoryWiseAstroListActivity.this);
        mInstance = ApplicationClass.getInstance();
        // Marks this screen as the app's current activity; openPaymentScreen and the slow network
        // dialog finish whatever activity is current.
        mInstance.setCurrentActivity(CategoryWiseAstroListActivity.this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_cat);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        // Defaults to 0 when no "catId" extra was sent.
        if (getIntent() != null)
            mCatId = getIntent().getIntExtra("catId", 0);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTracker.getInstance(CategoryWiseAstroListActivity.this).sendEvent("Astro Listing Screen", "Back button",
                        "Back button");
                finish();
            }
        });

        findViewById(R.id.btn_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFilterScreen("filter");
            }
        });
        findViewById(R.id.btn_sorting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFilterScreen("Sort by");
            }
        });

        mAstroListRecyclerView = (RecyclerView) findViewById(R.id.astroList);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CategoryWiseAstroListActivity.this);
        mAstroListRecyclerView.setLayoutManager(linearLayoutManager);
        // Tracks the first fully visible row on every scroll, so the position can be restored
        // after a reload.
        mAstroListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mAstroScrollPos = (linearLayoutManager.findFirstCompletelyVisibleItemPosition());
            }
        });

        mainAstroList = new ArrayList<>();
        noDataView = (TextView) findViewById(R.id.tv_no_content);
        mCatLoader = ((ProgressBar) findViewById(R.id.catload));

        userId = Constants.getUserInfo(this);
        connectActivity = new ConnectActivity(this);
        // A "catId" extra marks the launch as coming from home, while a FROM_GCM extra clears that
        // mark. The "astroid" extra arrives as a string and is parsed to an int only when it is
        // non-empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("catId")) {
                mCatId = getIntent().getExtras().getInt("catId");
                fromHome = true;
            }
            if (getIntent().getExtras().containsKey("catPos")) {
                mCatPos = getIntent().getExtras().getInt("catPos");
            }
            if (getIntent().getExtras().containsKey(Constants.FROM_GCM)) {
                fromGCM = getIntent().getExtras().getBoolean(Constants.FROM_GCM);
                fromHome = false;
                if (getIntent().getExtras().containsKey("astroid")
                        && !TextUtils.isEmpty(getIntent().getExtras().getString("astroid"))) {
                    mAstroid = Integer.parseInt(getIntent().getExtras().getString("astroid"));
                }
            }
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(Constants.FROM_GCM)) {
            fromGCM = getIntent().getExtras().getBoolean(Constants.FROM_GCM);
            fromHome = false;
            if (getIntent().getExtras().containsKey("astroid")
                    && !TextUtils.isEmpty(getIntent().getExtras().getString("astroid"))) {
                mAstroid = Integer.parseInt(getIntent().getExtras().getString("astroid"));
            }
        }
        // Requests the filter options at creation; the FILTER_TAG response fills filterListData.
        if (filterListData == null) {
            fetchFilterList();
        }
    }

    /**
     * Opens ShopFilterActivity under request code 111 with the filter JSON, the tab to show
     * ("filter" or "Sort by") and mCatId. The choice comes back through onActivityResult. With no
     * filter data it only shows a toast.
     */
    private void launchFilterScreen(String filterName) {
        String filterListString = getFilterListData();
        if (filterListString == null || filterListString.isEmpty()) {
            UtilityClass.showToast(CategoryWiseAstroListActivity.this, "Filter data not available");
        } else {
            startActivityForResult(new Intent(CategoryWiseAstroListActivity.this, ShopFilterActivity.class)
                    .putExtra("filterListData", filterListString)
                    .putExtra("filterName", filterName)
                    .putExtra("selFilterIndex", mCatId), 111);
            overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
            GoogleTracker.getInstance(CategoryWiseAstroListActivity.this).sendEvent("Astro Listing Screen", "Filter Option",
                    "Filter Option");
        }
    }

    private String getFilterListData() {
        return filterListData;
    }


    /**
     * Accepts only request 111 with a result intent, and parses the "selectedFilterData" extra.
     * Android calls this before onResume, so by the time onResume runs loadingFirstTime is already
     * false and the filtered POST is sent. A JSONException keeps the previous filter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && data != null) {
            try {
                selectedFilterData = new JSONObject(data.getStringExtra("selectedFilterData"));
                loadingFirstTime = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called once permissions are granted. A fromScreen equal to the from_payment string opens the
     * shop screen; any other non-null value starts the call with the astrologer stored by
     * checkVideoCallPermission. A null fromScreen does nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, String fromScreen) {
        if (fromScreen != null) {
            if (fromScreen.equalsIgnoreCase(getResources().getString(R.string.from_payment))) {
                openPaymentScreen(fromScreen);
            } else {
                callForVideo(astrologerDetailModel);
            }
        }
    }

    /**
     * Clears the payment list, marks the payment status as "from_drawer" and opens
     * AstroShopLandingActivity. It then finishes the current activity unless that activity is
     * HomeScreenActivity.
     */
    private void openPaymentScreen(String fromScreen) {
        if (fromScreen != null && fromScreen.equalsIgnoreCase(getResources().getString(R.string.from_payment))) {
            PaymentListController.getInstance().clearPaymentListModel();
            Intent intent = new Intent(CategoryWiseAstroListActivity.this, AstroShopLandingActivity.class);
            Constants.statusPayment = "from_drawer";
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            if (!(mInstance.getCurrentActivity() instanceof HomeScreenActivity)) {
                mInstance.getCurrentActivity().finish();
            }
        }
    }

    /**
     * Loads the whole category with a GET. langId, sortId, stt and cnt=1000 are fixed; only catId
     * and userId vary. Offline, no request is sent and no loader is shown.
     */
    private void fetchAstroList() {
        isFromRefresh = false;
        // Allows videoCallClick to start a call again; it clears this flag after each call it
        // starts.
        ApplicationClass.getInstance().videoCallClicked = true;
        // Forces the response handler to rebuild the adapter from the new list.
        mAstroListAdapter = null;
        VolleyInvokeWebService mVolleyInvokeWebService = new VolleyInvokeWebService(CategoryWiseAstroListActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);

        if (Constants.isConnected(CategoryWiseAstroListActivity.this)) {
            showMainProgressBar();
            String url = "https://app.stellarcall.example/service/astrologerListV2?catId=" + mCatId
                    + "&langId=0&sortId=1&stt=0&cnt=1000&userId=" + mUserId;
            mVolleyInvokeWebService.hitWebService(url, getJsonPayload(), ASTRO_LIST_TAG);
        }
    }


    /**
     * Sends the saved filter JSON as a POST body. It uses the same ASTRO_LIST_TAG, so
     * onJsonResponse handles the answer exactly like a category GET. Offline, nothing is sent.
     */
    private void getFilteredAstroList() {
        isFromRefresh = false;
        ApplicationClass.getInstance().videoCallClicked = true;
        mAstroListAdapter = null;
        VolleyInvokeWebService mVolleyInvokeWebService = new VolleyInvokeWebService(CategoryWiseAstroListActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);

        if (Constants.isConnected(CategoryWiseAstroListActivity.this)) {
            showMainProgressBar();
            String Url = "https://app.stellarcall.example/service/astrologerListV3";
            mVolleyInvokeWebService.hitWebService(Url, selectedFilterData, ASTRO_LIST_TAG);
        }
    }

    /**
     * Requests the filter options under FILTER_TAG only when the device is connected; otherwise
     * filterListData stays null.
     */
    private void fetchFilterList() {
        if (Constants.isConnected(CategoryWiseAstroListActivity.this)) {
            VolleyInvokeWebService mVolleyInvokeWebService = new VolleyInvokeWebService(CategoryWiseAstroListActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            String URL = "https://app.stellarcall.example/service/astroFilters?";
            mVolleyInvokeWebService.hitOTPService(URL, getJsonPayload(), FILTER_TAG);
        }
    }

    /**
     * Stores an astrologer's id, busy code and name in the *OnLogin fields.
     */
    public void saveAstroData(int id, int isBusy, String name) {
        astroIdOnLogin = id;
        astronameOnLogin = name;
        isBusyOnLogin = isBusy;
    }

    /**
     * Publishes the model to ApplicationClass, then runs the busy-code checks in videoCallClick
     * with its id, name and busy code.
     */
    private void callForVideo(HomeAstroDetailModel AstroModel) {
        ApplicationClass.getInstance().setAstrologerHomeDetailModel(AstroModel);
        videoCallClick(AstroModel.getId(), AstroModel.getName(), AstroModel.getIsBusy());
    }

    /**
     * Stores the model first, because the later permission callbacks get no model argument and
     * read astrologerDetailModel instead. It then collects those of the five call permissions that
     * are not yet granted. If any are missing, it shows the explanation dialog tagged
     * from_category; otherwise it calls at once.
     */
    public void checkVideoCallPermission(HomeAstroDetailModel model) {
        astrologerDetailModel = model;
        int camera_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int read_external_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write_external_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int record_audio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int modify_audio_settings = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        List<String> Permission = new ArrayList<>();
        if (camera_permission != PackageManager.PERMISSION_GRANTED)
            Permission.add(Manifest.permission.CAMERA);
        if (read_external_storage != PackageManager.PERMISSION_GRANTED)
            Permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (write_external_storage != PackageManager.PERMISSION_GRANTED)
            Permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (record_audio != PackageManager.PERMISSION_GRANTED)
            Permission.add(Manifest.permission.RECORD_AUDIO);
        if (modify_audio_settings != PackageManager.PERMISSION_GRANTED)
            Permission.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);

        if (!Permission.isEmpty())
            Constants.showPermissionDialog("Permission Required", this, getSupportFragmentManager(),
                    0, Permission.toArray(new String[Permission.size()]), R.string.runtime_permissions_txt, REQUEST_PERMISSIONS, getResources().getString(R.string.from_category));
        else
            callForVideo(model);
    }

    /**
     * Branches on the busy code. Code 2 shows a busy toast, code 1 tries to start the call, code 3
     * only logs a DND event, and any other value shows an offline toast. Code 1 needs a non-null,
     * connected socket client, a network connection and videoCallClicked set to true. If the
     * client exists but is disconnected, nothing is shown.
     */
    public void videoCallClick(int astroId, String name, int busyornot) {

        if (busyornot == 2) {
            GoogleTracker.getInstance(CategoryWiseAstroListActivity.this).sendEvent("Astro Listing Screen",
                    "Busy", "Busy");
            Toast.makeText(CategoryWiseAstroListActivity.this, "Astrologer is Busy in other call", Toast.LENGTH_SHORT).show();
        } else if (busyornot == 1) {
            FirebaseTracker.getInstance(CategoryWiseAstroListActivity.this).sendEvent("Astro Listing Screen", "Call Now");
            GoogleTracker.getInstance(CategoryWiseAstroListActivity.this).sendEvent("Astro Listing Screen",
                    "Call Now", "Call Now");
            if (ConnectActivity.client != null) {
                if (ConnectActivity.client.isConnected()) {
                    if (Constants.isConnected(CategoryWiseAstroListActivity.this)) {
                        if (ApplicationClass.getInstance().videoCallClicked) {
                            try {
                                showMainProgressBar();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clears videoCallClicked so that a second tap shows "Please Refresh
                            // Screen" until a list reload or onResume sets the flag again.
                            ApplicationClass.getInstance().callInitiated = true;
                            ApplicationClass.getInstance().videoCallClicked = false;
                            // Fills the static Constants fields with the local and remote names
                            // and ids and the premium flag before connectActivity.callremaining()
                            // runs. The premium flag comes from the model stored in
                            // checkVideoCallPermission.
                            Constants.localNameAstro = Constants.getUserInfoName(getApplicationContext());
                            Constants.remoteName = name;
                            Constants.localIDAstro = userId;
                            Constants.remoteID = String.valueOf(astroId);
                            Constants.isPremium = astrologerDetailModel.isAstroPremium();
                            connectActivity.callremaining();
                        } else {
                            UtilityClass.showToast(CategoryWiseAstroListActivity.this, "Please Refresh Screen");
                        }
                    } else {
                        UtilityClass.showToast(CategoryWiseAstroListActivity.this, getResources().getString(R.string.no_network));
                    }
                }
            } else {
                UtilityClass.showToast(CategoryWiseAstroListActivity.this, "Please Try Again");
            }
        } else if (busyornot == 3) {
            GoogleTracker.getInstance(CategoryWiseAstroListActivity.this).sendEvent("Astro Listing Screen",
                    "DND", "DND");
        } else {
            Toast.makeText(CategoryWiseAstroListActivity.this, "Astrologer is offline", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restores touch, re-registers the network receiver, reloads the list when online, and makes
     * sure the chat socket is connected.
     */
    @Override
    public void onResume() {
        super.onResume();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        // Must run before the receiver is registered, because registration goes through
        // getCurrentActivity(); onPause unregisters directly on this activity.
        mInstance.setCurrentActivity(CategoryWiseAstroListActivity.this);
        setTitle();
        ApplicationClass.getInstance().getCurrentActivity()
                .registerReceiver(mInstance.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        ApplicationClass.getInstance().videoCallClicked = true;
        if (Constants.isConnected(CategoryWiseAstroListActivity.this)) {
            onlineCount = 0;
            isFromRefresh = false;
            // With no filter the category GET runs. With a filter, the POST runs only after
            // onActivityResult has set loadingFirstTime to false.
            if (selectedFilterData == null) {
                fetchAstroList();
            } else {
                if (!loadingFirstTime) {
                    getFilteredAstroList();
                }
            }
        }
        // Each list response sets filterAlradyApplied to true. While it is false, the scroll
        // position is reset to the top row.
        if (!ShopFilterActivity.filterAlradyApplied) {
            mAstroScrollPos = 0;
        }
        handleChatConnection();
    }

    /**
     * Shows "Applied Filters Result" once a filter is chosen; otherwise it shows the "catName"
     * extra.
     */
    private void setTitle() {
        if (selectedFilterData != null) {
            toolbar_text.setText("Applied Filters Result");
        } else {
            toolbar_text.setText(getIntent().getStringExtra("catName"));
        }
    }

    /**
     * Acts only for a logged-in user. A connected socket client is left as it is. When the client
     * is null or disconnected, chatUser opens the connection with the user id and the socket
     * unique id, and any exception message goes to Crashlytics.
     */
    public void handleChatConnection() {
        if (Constants.getUserInfo(CategoryWiseAstroListActivity.this) != null && !Constants.getUserInfo(CategoryWiseAstroListActivity.this).isEmpty()) {
            if (ConnectActivity.client != null && (ConnectActivity.client == null || ConnectActivity.client.isConnected())) {
                if (!ConnectActivity.client.isConnected()) {
                    LogConfig.logd("statusBack", "BackgroundOnlyConnect: ");
                    ConnectActivity.client.connect();
                }

            } else {
                try {
                    LogConfig.logd("statusBack", "BackgroundConnect: ");
                    connectActivity.chatUser(getApplicationContext(), Constants.getUserInfo(CategoryWiseAstroListActivity.this),
                            Constants.getUniqueIDForSocket(CategoryWiseAstroListActivity.this));
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }
            }
        }
    }

    /**
     * Mirrors onResume: unregisters the network receiver, closes any slow network dialog and
     * cancels pending requests held by ApplicationClass.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mInstance.networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
        if (ApplicationClass.getInstance() != null) {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
    }

    /**
     * Handles both request tags, then restores touch and hides the loader whichever tag arrived.
     */
    @Override
    public void onJsonResponse(JSONObject jsonObject, int requestCode) {
        switch (requestCode) {
            case ASTRO_LIST_TAG:
                try {
                    if (mCatLoader != null && mCatLoader.getVisibility() == View.VISIBLE) {
                        mCatLoader.setVisibility(View.GONE);
                    }
                    // Shows at most one toast per refresh: the filter-applied text when
                    // ApplicationClass.filterStatus is set, the filter-cleared text otherwise.
                    // showToast is reset after the toast.
                    if (isFromRefresh) {
                        if (ApplicationClass.getInstance().filterStatus) {
                            //filter applied
                            if (showToast) {
                                //filter applied toast
                                Toast.makeText(CategoryWiseAstroListActivity.this,
                                        getResources().getString(R.string.filter_apply), Toast.LENGTH_SHORT).show();
                                showToast = false;
                            }
                        } else {
                            //filter cleared/no filter applied
                            if (showToast) {
                                //filter cleared toast
                                Toast.makeText(CategoryWiseAstroListActivity.this,
                                        getResources().getString(R.string.filter_clear), Toast.LENGTH_SHORT).show();
                                showToast = false;
                            }
                        }
                    }
                    // An invalidToken of true signs the user out. An invalidToken of false, or a
                    // response without that key, goes on to the same list handling.
                    if (jsonObject != null && jsonObject.has("invalidToken")) {
                        if (jsonObject.getBoolean("invalidToken")) {
                            Utils.astroSignOut(CategoryWiseAstroListActivity.this);
                        } else {
                            ASTRO_LIST_STATUS = true;
                            ShopFilterActivity.filterAlradyApplied = true;
                            setTitle();

                            // Gson maps the whole response object onto AstrologerHomeListModel.
                            // The same instance goes into astroModel and mAstrologerListModel, so
                            // refreshList later edits the rows the adapter shows.
                            Gson gson = new GsonBuilder().create();
                            AstrologerHomeListModel astrologerListModel =
                                    gson.fromJson(jsonObject.toString(), AstrologerHomeListModel.class);
                            astroModel = astrologerListModel;
                            mAstrologerListModel = astrologerListModel;
                            if (astroModel != null) {
                                // Subscribes to presence for every listed id before the empty
                                // check, so an empty list sends an empty userids array.
                                generateIdList(astroModel);
                                if (astroModel.getAstroList() != null) {
                                    if (astroModel.getAstroList().size() == 0) {
                                        noDataView.setVisibility(View.VISIBLE);
                                        mAstroListRecyclerView.setVisibility(View.GONE);
                                    } else {
                                        noDataView.setVisibility(View.GONE);
                                        mAstroListRecyclerView.setVisibility(View.VISIBLE);
                                        // Builds the adapter only when a fetch has cleared it, and
                                        // hands it the model's own list object.
                                        if (mAstroListAdapter == null) {
                                            mainAstroList.clear();
                                            mainAstroList = astroModel.getAstroList();
                                            mAstroListAdapter = new CategoryListAdapter(CategoryWiseAstroListActivity.this, mainAstroList,
                                                    true, mAstroPos, 0, 0);
                                            mAstroListRecyclerView.setAdapter(mAstroListAdapter);
                                            onlineCount = 0;
                                            // Skips the smooth scroll when no row was fully
                                            // visible (position -1).
                                            if (mAstroScrollPos != RecyclerView.NO_POSITION) {
                                                mAstroListRecyclerView.smoothScrollToPosition(mAstroScrollPos);
                                            }
                                            // Counts rows whose busy code is 1 or 2. For codes [1,
                                            // 2, 3, 0], onlineCount becomes 2.
                                            for (HomeAstroDetailModel astroInfo :
                                                    mainAstroList) {
                                                if (astroInfo.getIsBusy() == 1 || astroInfo.getIsBusy() == 2) {
                                                    onlineCount++;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Path for responses without an invalidToken key. It matches the branch
                        // above, except that it jumps straight to mAstroScrollPos with
                        // scrollToPosition and checks no position before doing so.
                        ASTRO_LIST_STATUS = true;
                        ShopFilterActivity.filterAlradyApplied = true;
                        setTitle();

                        Gson gson = new GsonBuilder().create();
                        AstrologerHomeListModel astrologerListModel =
                                gson.fromJson(jsonObject.toString(), AstrologerHomeListModel.class);
                        astroModel = astrologerListModel;
                        mAstrologerListModel = astrologerListModel;
                        if (astroModel != null) {
                            generateIdList(astroModel);
                            if (astroModel.getAstroList() != null) {
                                if (astroModel.getAstroList().size() == 0) {
                                    noDataView.setVisibility(View.VISIBLE);
                                    mAstroListRecyclerView.setVisibility(View.GONE);
                                } else {
                                    noDataView.setVisibility(View.GONE);
                                    mAstroListRecyclerView.setVisibility(View.VISIBLE);
                                    if (mAstroListAdapter == null) {
                                        mainAstroList.clear();
                                        mainAstroList = astroModel.getAstroList();
                                        mAstroListAdapter = new CategoryListAdapter(CategoryWiseAstroListActivity.this, mainAstroList,
                                                true, mAstroPos, 0, 0);
                                        mAstroListRecyclerView.setAdapter(mAstroListAdapter);
                                        mAstroListRecyclerView.scrollToPosition(mAstroScrollPos);
                                        onlineCount = 0;
                                        for (HomeAstroDetailModel astroInfo :
                                                mainAstroList) {
                                            if (astroInfo.getIsBusy() == 1 || astroInfo.getIsBusy() == 2) {
                                                onlineCount++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Resources.NotFoundException exception) {
                    exception.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            case FILTER_TAG:
                // A response with "success" true is stored whole as a string for the filter
                // screen; anything else shows a server-problem toast and leaves filterListData
                // unchanged.
                if (jsonObject != null && jsonObject.optBoolean("success")) {
                    filterListData = String.valueOf(jsonObject);
                } else {
                    Toast.makeText(CategoryWiseAstroListActivity.this, getString(R.string.problem_with_server), Toast.LENGTH_LONG).show();
                }
                break;
        }
        dismissMainProgressBar();
    }

    /**
     * Converts each astrologer id to a string, e.g. ids 12 and 40 become ["12", "40"], and then
     * sends the presence subscription for them.
     */
    private void generateIdList(AstrologerHomeListModel astroListModel) {
        idList = new ArrayList<>();
        if (astroListModel != null) {
            for (HomeAstroDetailModel model : astroListModel.getAstroList()) {
                idList.add(String.valueOf(model.getId()));
            }
            onlineAstro();
        }
    }

    // Subscribes to presence updates for the listed astrologers
    public void onlineAstro() {
        // Builds {"event":"subscriberequest","type":"presenceinfo","params":{"userids":[...]}}
        // from idList. HashMap does not keep key order, so the keys may come out in any order in
        // the JSON.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("event", "subscriberequest");
        map.put("type", "presenceinfo");
        Map<String, Object> userids = new HashMap<String, Object>();
        userids.put("userids", new JSONArray(idList));
        map.put("params", new JSONObject(userids));
        ConnectActivity.sendMessageToServer(new JSONObject(map).toString());

    }

    /**
     * Handles a presence message in two posts to the UI thread, which run in order. The first
     * clears NOT_TOUCHABLE and then shows the loader, which sets that flag again. The second
     * parses the SocketModel, hides the loader and updates the rows. Rows are updated only after a
     * list response has set astroModel.
     */
    public void setData(final JSONObject data) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                showMainProgressBar();
            }
        });
        //UI changes
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new GsonBuilder().create();
                SocketModel socketModel = gson.fromJson(data.toString(), SocketModel.class);
                dismissMainProgressBar();
                if (astroModel != null) {
                    refreshList(socketModel);
                }
            }
        });
    }

    /**
     * For each presence entry, finds the first row with the same id, copies the status in as its
     * busy code and mirrors it into the app-wide astrologer map. It then redraws the adapter and
     * recounts onlineCount. Entries whose id is not listed are skipped.
     */
    private void refreshList(SocketModel socketModel) {
        if (socketModel != null)
            if (socketModel.getPresencedata() != null && socketModel.getPresencedata().size() > 0) {
                List<HomeAstroDetailModel> mAstroHashList = mAstrologerListModel.getAstroList();

                for (StatusModel model : socketModel.getPresencedata()) {
                    for (HomeAstroDetailModel astroInfo : mAstroHashList) {
                        if (astroInfo.getId() == model.getId()) {
                            astroInfo.setIsBusy(model.isStatus());
                            if (ApplicationClass.getInstance().getAstroHashMap() != null) {
                                ApplicationClass.getInstance().getAstroHashMap().put(model.getId(), model.isStatus());
                            }
                            break;
                        }
                    }
                }

                if (mAstroListAdapter != null) {
                    mAstroListAdapter.notifyDataSetChanged();
                }

                onlineCount = 0;
                for (HomeAstroDetailModel astroInfo :
                        mAstroHashList) {
                    if (astroInfo.getIsBusy() == 1 || astroInfo.getIsBusy() == 2) {
                        onlineCount++;
                    }
                }
            }
    }

    /**
     * Left empty; this screen only handles JSON object responses.
     */
    @Override
    public void onStringResponse(String jsonObject, int requestCode) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray jsonArray, int requestCode) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestCode) {

    }

    /**
     * On a list error, hides the loader and, only while the device reports a connection, shows the
     * slow network dialog with a retry. On a filter error, it shows Volley's error message in a
     * toast.
     */
    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case ASTRO_LIST_TAG:
                if (mCatLoader != null) {
                    mCatLoader.setVisibility(View.GONE);
                }
                ASTRO_LIST_STATUS = true;
                try {
                    if (Constants.isConnected(CategoryWiseAstroListActivity.this)) {
                        dialog = openSlowNetworkDialog(CategoryWiseAstroListActivity.this);
                        if (dialog != null && !dialog.isShowing())
                            dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case FILTER_TAG:
                UtilityClass.showToast(CategoryWiseAstroListActivity.this, error.getMessage());
                break;
        }
        dismissMainProgressBar();
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches while loading;
     * dismissMainProgressBar clears it, and so do onResume and setData.
     */
    private void showMainProgressBar() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (mCatLoader != null) {
            mCatLoader.setVisibility(View.VISIBLE);
        }
    }

    public void dismissMainProgressBar() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (mCatLoader != null) {
            mCatLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a title-less, full-width dialog. Retry reloads the category GET when no filter is
     * set; with a filter set, it sends the POST only while filterAlradyApplied is false. The key
     * listener returns true for every key. The back key finishes the current activity while the
     * dialog is showing.
     */
    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog slowNetDialog = new Dialog(context);
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        Window window = slowNetDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) slowNetDialog.findViewById(R.id.whoops)).setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        ((TextView) slowNetDialog.findViewById(R.id.try_again_txt)).setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        ((TextView) slowNetDialog.findViewById(R.id.retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedFilterData != null) {
                    if (!ShopFilterActivity.filterAlradyApplied) {
                        getFilteredAstroList();
                    }
                } else {
                    fetchAstroList();
                }
                slowNetDialog.dismiss();
            }
        });
        slowNetDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (slowNetDialog != null) {
                        if (slowNetDialog.isShowing()) {
                            ApplicationClass.getInstance().getCurrentActivity().finish();
                            slowNetDialog.dismiss();
                        }
                    }
                }
                return true;
            }
        });
        return slowNetDialog;
    }

    /**
     * Only defers to the superclass.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The user accepted the explanation dialog, so the system permission request follows.
     */
    @Override
    public void onPermissionDialogOKClick(int requestType, String[] permissions, int requestCode, int intType, String fromScreen) {
        requestAppPermissions(permissions, requestCode, intType, fromScreen);
    }

    /**
     * Left empty, so cancelling the dialog does not start the call.
     */
    @Override
    public void onPermissionDialogCancelClick(int requestType, String[] permissions, int requestCode, int intType, String fromScreen) {

    }


    /**
     * Starts the call at once when every requested permission is already granted; otherwise it
     * asks the system. The stored rationale flag reflects only the last permission in the array:
     * for [CAMERA, RECORD_AUDIO] it is RECORD_AUDIO's rationale state.
     */
    @Override
    public void requestAppPermissions(String[] requestedPermissions,
                                      int stringId, int requestCode, String fromScreen) {

        boolean allPermissionsGranted = true;
        boolean permissionsRationale = false;
        for (String permission : requestedPermissions) {
            allPermissionsGranted = allPermissionsGranted && (ContextCompat.checkSelfPermission(mInstance.getContext(), permission) == PackageManager.PERMISSION_GRANTED);
            permissionsRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        permissionRationale = permissionsRationale;
        if (!allPermissionsGranted) {
            ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
        } else {
            callForVideo(astrologerDetailModel);
        }
    }

    /**
     * Rechecks every permission with checkSelfPermission instead of reading grantResults. If all
     * are granted, the call starts. Otherwise, when Android would show no rationale for any of
     * them now and none was due before the request, which is typical after "don't ask again", the
     * app settings open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        boolean allPermissionsGranted = true;
        boolean permissionsRationale = false;

        for (String permission :
                permissions) {
            allPermissionsGranted = allPermissionsGranted && (ContextCompat.checkSelfPermission(mInstance.getContext(), permission) == PackageManager.PERMISSION_GRANTED);
            permissionsRationale = permissionsRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }

        if (allPermissionsGranted) {
            callForVideo(astrologerDetailModel);
        } else {
            if (!permissionsRationale && !permissionRationale) {
                openSettingsScreen();
            }
        }
    }

    /**
     * Opens this app's system details page in a new task that keeps no history and stays out of
     * recents, so the user can grant the denied permissions there.
     */
    private void openSettingsScreen() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    /**
     * NetCloseDataRefresh callback; it always reloads with the filtered POST, using whatever
     * selectedFilterData holds.
     */
    @Override
    public void refeshData() {
        getFilteredAstroList();
    }

    /**
     * Returns null, so the category GET and the filter request go out with no JSON body.
     */
    private JSONObject getJsonPayload() {
        return null;
    }

    /**
     * When a broadcast arrives while connected, the stored date-time is cleared to an empty
     * string; while offline, the value from Constants.getDateTime() is saved.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String datetime = Constants.getDateTime();
            if (Constants.isConnected(CategoryWiseAstroListActivity.this)) {
                Constants.setDateTime(CategoryWiseAstroListActivity.this, "");
            } else {
                Constants.setDateTime(CategoryWiseAstroListActivity.this, datetime);
            }
        }
    };
}
