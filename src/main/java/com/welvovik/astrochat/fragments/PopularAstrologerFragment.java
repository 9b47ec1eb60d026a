/*
 * Shows the home screen's popular astrologer list. When the fragment becomes visible and the
 * device is online, it requests the user profile and the astrologer list through the shared web
 * service wrapper, and both replies come back to onJsonResponse or onError, told apart by request
 * tag. populateAstrologerList turns the list reply into one mixed row list, interleaving
 * astrologers with header, carousel, horoscope and banner rows, and hands it to a new adapter.
 * Live presence arrives as socket JSON through setData or astroLogin and is written onto the busy
 * state of matching rows by id. A video call needs a model stored by checkVideoCallPermission or
 * saveAstroData before callForVideo runs, and list errors open a retry dialog whose back key
 * drives a two-press exit.
 */
package com.welvovik.astrochat.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.adapters.AstroAdapters.HomeScreenPopularAstroAdapter;
import com.welvovik.astrochat.adapters.HoroscopeStoriesAdapter;
import com.welvovik.astrochat.listeners.AutoScrollListener;
import com.welvovik.astrochat.models.AstrologerHomeListModel;
import com.welvovik.astrochat.models.BannerListModel;
import com.welvovik.astrochat.models.CarouselBannerListModel;
import com.welvovik.astrochat.models.HomeAstroDetailModel;
import com.welvovik.astrochat.models.HoroscopeModel;
import com.welvovik.astrochat.models.SocketModel;
import com.welvovik.astrochat.models.StatusModel;
import com.welvovik.astrochat.models.UserProfileModel;
import com.welvovik.astrochat.other.Utils;
import com.welvovik.astrochat.video.ConnectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the pull-to-refresh banner and as the callback for every web
 * request it starts, so all replies and errors land in the response methods further down.
 */
public class PopularAstrologerFragment extends Fragment implements View.OnClickListener, VolleyResponseInterface {

    private RelativeLayout noastroOnlineView;
    private ProgressBar mainPgr, loadPgr;
    private VolleyInvokeWebService webService;
    private RecyclerView mAstroList;
    /**
     * Vertical manager created in initializeViewsAndListeners; the scroll listener reads the item
     * count from it and openAstroProfile reads the scroll position to restore.
     */
    public LinearLayoutManager mAstroLayoutManager;
    public int mAstroFirstVisibleItem;
    public String TAG = "";
    public SwipeRefreshLayout refreshLoader;
    private TextView tvPulltoRefresh;
    /**
     * mostPopularList holds the rows handed to the adapter; all three lists receive busy-state
     * updates by astrologer id from the stored map and from presence messages.
     */
    private List<HomeAstroDetailModel> mainAstroList, recentTalkedList, mostPopularList;
    private List<BannerListModel> bannerList;
    private List<CarouselBannerListModel> carouselBannerListModels;
    private List<HoroscopeModel> horoscopeStoriesList;
    /**
     * mStart is sent as the stt offset and mLimit as the cnt count, so each list request asks for
     * up to 100 entries starting at mStart.
     */
    private int mStart, mLimit = 100;
    private AstrologerHomeListModel mAstrologerListModel;
    private ApplicationClass mInstance;
    /**
     * Maps a permission request code to the error string id passed with it.
     */
    private SparseIntArray mErrorString;
    private static final int REQUEST_PERMISSIONS = 3001;
    private String fromScreen;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private int visibleThreshold = 3; // The minimum amount of items to have below your current scroll position before loading more.
    private int firstVisibleItem = 0, visibleItemCount = 0, totalItemCount = 0;
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    /**
     * Tags sent with each request and switched on in onJsonResponse and onError to tell the list
     * reply from the profile reply.
     */
    private final int ASTRO_LIST_TAG = 102;
    private final int USER_DETAIL_TAG = 100;
    /**
     * Set when the profile request fails.
     */
    private boolean USER_DETAIL_RESPONSE = false;
    /**
     * Set whenever a profile screen is opened from this list.
     */
    public boolean detailClicked = false;
    /**
     * True once a list reply has been handled; cleared when a video call is started.
     */
    private boolean fetchDataCalled = false;
    public HomeScreenPopularAstroAdapter mAstroListAdapter = null;
    private static Handler mHandler;
    /**
     * POSITION is the row scrolled to after the adapter is rebuilt: openAstroProfile stores the
     * first fully visible row in it and refreshPullDownList resets it to 0. mAstroPosition is
     * passed to the adapter unchanged.
     */
    public int mAstroPosition = 0, POSITION = 0;
    /**
     * Filled by saveAstroData; currentAstroId is the id last opened by openAstroProfile.
     */
    private int astroIdOnLogin, currentAstroId, isBusyOnLogin;
    private String astronameOnLogin;
    /**
     * The astrologer a video call targets; set by saveAstroData or checkVideoCallPermission and
     * read by callForVideo and videoCallClick.
     */
    private HomeAstroDetailModel astrologerDetailModel;
    /**
     * Alert dialog created once in onAttach and reused by showPopupMessage on every list request.
     */
    private Dialog dialog;
    /**
     * Ids from the last list reply, sent as a presence subscription by onlineAstro.
     */
    private ArrayList<String> idList;
    private boolean setUserVisibleHintCalled = false;
    public String userId;
    /**
     * Cleared when the page becomes visible and set when it is hidden; onError also sets it.
     */
    public boolean mToastShown = false;
    /**
     * Retry dialog from the last list error; onStop dismisses and drops it, and doubleTapExit only
     * acts while it is showing.
     */
    Dialog slowNetDialog;
    /**
     * Rationale flag from the last requestAppPermissions call.
     */
    public boolean permissionRationale = false;
    /**
     * Follows setUserVisibleHint; a failed list request shows the retry dialog only while this is
     * true.
     */
    private boolean fragmentShowing = false;
    public AutoScrollListener autoScrollListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AutoScrollListener, otherwise this cast throws as the
        // fragment attaches.
        autoScrollListener = ((AutoScrollListener) getActivity());
        // Built before any view exists because showPopupMessage runs with every list request and
        // expects this dialog.
        dialog = new Dialog(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_astrologer, container, false);
        // Must be set before initializeViewsAndListeners, which takes the layout manager's context
        // from it.
        mInstance = ApplicationClass.getInstance();
        // Reports a screen view to both trackers each time the view is created.
        GoogleTracker.getInstance(getActivity()).sendScreenView("Home Screen Popular");
        FirebaseTracker.getInstance(getActivity()).sendScreenView("Home Screen Popular");

        initializeViewsAndListeners(view);

        // Closes the dialer of a ConnectActivity still held by the application before the list
        // appears.
        if (ApplicationClass.getInstance().getConnectActivity() != null) {
            ApplicationClass.getInstance().getConnectActivity().dismissDialer();
        }

        refreshLoader.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

        // A swipe reloads without the main progress bar; the swipe spinner stays on until a list
        // reply or error turns it off.
        refreshLoader.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    refreshPullDownList(false);
                    refreshLoader.setRefreshing(true);
            }
        });
        if (mAstroList != null) {
            mAstroList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mAstroLayoutManager.findFirstCompletelyVisibleItemPosition();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // visibleItemCount counts attached child views and totalItemCount the adapter
                    // rows; both feed the load-more check below.
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mAstroLayoutManager.getItemCount();

                    if (dy > 0) //check for scroll down
                    {
                        // loading starts true; the first downward scroll after the row count grows
                        // past previousTotal clears it and records the new count, e.g.
                        // previousTotal 0 and 14 rows leaves loading false and previousTotal 14.
                        if (loading) {
                            if (totalItemCount > previousTotal) {
                                loading = false;
                                previousTotal = totalItemCount;
                            }
                        }
                        // firstVisibleItem is only ever assigned 0 in this class, so the test
                        // reduces to rows left below being at most visibleThreshold: 8 rows with 5
                        // attached gives 3 <= 3 and passes. The branch only resets mStart and
                        // re-arms loading, which then waits for the count to grow again.
                        if (!loading && (totalItemCount - visibleItemCount)
                                <= (firstVisibleItem + visibleThreshold)) {
                            mStart = 0;
                            loading = true;
                        }
                        // Scrolling down hides the activity's floating action button; any other
                        // scroll, upward or with dy 0, shows it.
                        handleFABVisibility(View.GONE);
                    } else {
                        handleFABVisibility(View.VISIBLE);
                    }
                }
            });
        }

        try {
            // Runs only when an adapter survives from an earlier view, so the view is recreated
            // without a new fetch; busy states kept in the application's map by astrologer id are
            // copied onto matching rows of all three lists.
            if(mAstroListAdapter != null) {
                HashMap<Integer, Integer> map = ApplicationClass.getInstance().getAstroHashMap();
                if (map != null) {
                    List<HomeAstroDetailModel> mainList = mainAstroList;
                    if (mainList != null) {
                        for (Map.Entry<Integer, Integer> curEntry : map.entrySet()) {
                            for (HomeAstroDetailModel astroModel : mainList) {
                                // Because of the break, only the first row with the key's id in
                                // each list is updated.
                                if (astroModel.getId() == curEntry.getKey()) {
                                    astroModel.setIsBusy(curEntry.getValue());
                                    break;
                                }
                            }
                        }
                    }

                    if (recentTalkedList != null && recentTalkedList.size() > 0) {
                        List<HomeAstroDetailModel> recentList = recentTalkedList;
                        for (Map.Entry<Integer, Integer> curEntry : map.entrySet()) {
                            for (HomeAstroDetailModel astroModel : recentList) {
                                if (astroModel.getId() == curEntry.getKey()) {
                                    astroModel.setIsBusy(curEntry.getValue());
                                    break;
                                }
                            }
                        }
                    }

                    if (mostPopularList != null && mostPopularList.size() > 0) {
                        List<HomeAstroDetailModel> popularList = mostPopularList;
                        for (Map.Entry<Integer, Integer> curEntry : map.entrySet()) {
                            for (HomeAstroDetailModel astroModel : popularList) {
                                if (astroModel.getId() == curEntry.getKey()) {
                                    astroModel.setIsBusy(curEntry.getValue());
                                    break;
                                }
                            }
                        }
                    }
                    // One redraw covers all three lists; any exception during the merge is printed
                    // and the view is still returned.
                    mAstroListAdapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(ApplicationClass.getInstance()!= null) {
            // Cancels the web requests the application holds as pending whenever this fragment
            // pauses.
            ApplicationClass.getInstance().cancelPendingRequests();
        }
    }

    private void initializeViewsAndListeners(View view) {
        noastroOnlineView = view.findViewById(R.id.noliveview);
        tvPulltoRefresh = view.findViewById(R.id.tv_pull_to_refresh);
        // The banner is clickable; onClick sends it to refreshPullDownList with the main progress
        // bar.
        tvPulltoRefresh.setOnClickListener(this);
        mAstroList = view.findViewById(R.id.astroList);
        mainPgr = view.findViewById(R.id.mainpgr);
        loadPgr = view.findViewById(R.id.loadpgr);
        refreshLoader = view.findViewById(R.id.refresh);
        // Takes its context from mInstance, so onCreateView must assign mInstance before calling
        // this method.
        mAstroLayoutManager = new LinearLayoutManager(mInstance.getContext(), LinearLayoutManager.VERTICAL, false);
        mAstroList.setLayoutManager(mAstroLayoutManager);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mInstance and userId are refreshed on every visibility change because the fetches below
        // read both; userId comes from HomeScreenActivity's static field.
        mInstance = ApplicationClass.getInstance();
        userId = HomeScreenActivity.userId;
        if (isVisibleToUser) {
            mToastShown = false;
            fragmentShowing = true;
            ApplicationClass.getInstance().ONLINE_ASTRO_VISIBLE = false;
            // Each time the page becomes visible while online, a profile fetch and a full list
            // reload with the main progress bar start; offline, nothing is requested.
            if (Constants.isConnected(mInstance.getContext())) {
                fetchUserProfileData();
                fetchData(true);
            }
        } else {
            mToastShown = true;
            fragmentShowing = false;
        }

    }

    private void handleFABVisibility(int visibility) {
        try {
            // A missing activity throws here and is only logged; the host is cast to
            // HomeScreenActivity to reach its button.
            Objects.requireNonNull(getActivity());
            ((HomeScreenActivity) getActivity()).mFloatingActionButton.setVisibility(visibility);
        } catch (Exception e) {
            Log.d("#astros"," Exception is-->>"+e.getMessage());
        }
    }

    @Override
        public void onResume() {
            super.onResume();
            // Clears any first press of the two-press exit whenever the fragment resumes.
            doubleBackToExitPressedOnce=false;
            if (tvPulltoRefresh != null) {
                tvPulltoRefresh.setVisibility(View.GONE);
            }
        }



    public void callForVideo() {
        // Does nothing until a model is stored; the model's id goes in as the first argument,
        // which videoCallClick passes on as the remote id.
        if (astrologerDetailModel != null)
            videoCallClick(astrologerDetailModel.getId(), astrologerDetailModel.getName(), astrologerDetailModel.getIsBusy());
    }

    /**
     * astro_status 1 goes on to the call checks, 2 shows the busy toast and any other value the
     * offline toast. The call also needs ConnectActivity's client connected, network access and
     * the application's videoCallClicked flag; refreshPullDownList sets that flag and a started
     * call clears it, so a second call needs a refresh in between, otherwise the pull-to-refresh
     * toast appears.
     */
    private void videoCallClick(final int adapterPosition, final String name, int astro_status) {
        try {
            if (astro_status == 1) {
                if (ConnectActivity.client.isConnected()) {
                    if (Constants.isConnected(mInstance.getContext())) {
                        if (ApplicationClass.getInstance().videoCallClicked) {

                            // An empty name leaves all state unchanged and shows nothing.
                            if (!TextUtils.isEmpty(name)) {
                                fetchDataCalled = false;
                                ApplicationClass.getInstance().videoCallClicked = false;

                                try {
                                    showMainProgressBar();
                                    // Blocks touches on the whole window until
                                    // dismissMainProgressBar clears the flag.
                                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ApplicationClass.getInstance().callInitiated = true;
                                // Call parameters are handed over through static fields in
                                // Constants before ConnectActivity starts the call.
                                Constants.localNameAstro = Constants.getUserInfoName(mInstance.getContext());
                                Constants.remoteName = name;
                                Constants.localIDAstro = userId;
                                Constants.remoteID = String.valueOf(adapterPosition);
                                Constants.isPremium = astrologerDetailModel.isAstroPremium();
                                ConnectActivity mInitActiviy = new ConnectActivity(getActivity());
                                mInitActiviy.callremaining();
                            }
                        } else {
                            UtilityClass.showToast(mInstance.getContext(), "Please pull to Refresh");
                            dismissMainProgressBar();
                        }

                    } else {
                        // Without network only the progress bar is dismissed, with no toast.
                        dismissMainProgressBar();
                    }

                } else {
                    UtilityClass.showToast(mInstance.getContext(), getResources().getString(R.string.error_try_again));
                    dismissMainProgressBar();
                }
            } else if (astro_status == 2) {
                UtilityClass.showToast(mInstance.getContext(), getResources().getString(R.string.astro_busy));
                dismissMainProgressBar();
            } else {
                UtilityClass.showToast(mInstance.getContext(), getResources().getString(R.string.astro_offline));
                dismissMainProgressBar();
            }
        } catch (Exception e)
        {
            // Any exception in these checks ends in the click-again toast.
            UtilityClass.showToast(mInstance.getContext(), getResources().getString(R.string.message_click_again));
            e.printStackTrace();
        }
    }

    /**
     * Stores the astrologer chosen for a call for later use; of these, only the model is read by
     * callForVideo.
     */
    public void saveAstroData(int astroIdOnLogin, int isBusyOnLogin, String astronameOnLogin, HomeAstroDetailModel astrologerDetailModel) {
        this.astroIdOnLogin = astroIdOnLogin;
        this.astronameOnLogin = astronameOnLogin;
        this.isBusyOnLogin = isBusyOnLogin;
        this.astrologerDetailModel = astrologerDetailModel;
    }

    /**
     * adapterPosition is sent as the astroid extra. The first fully visible row is kept in
     * POSITION so the list returns there on the next rebuild.
     */
    public void openAstroProfile(int adapterPosition, String astro_image_url) {
        detailClicked = true;
        POSITION = mAstroLayoutManager.findFirstCompletelyVisibleItemPosition();
        currentAstroId = adapterPosition;
        FirebaseTracker.getInstance(mInstance.getContext()).sendEvent("Home Screen Popular", "Popular Astrologer_view profile");
        Intent p = new Intent(getActivity(), AstroRateReviewDetailActivity.class);
        p.putExtra("astroid", String.valueOf(currentAstroId));
        p.putExtra("astroImageUrl", astro_image_url);
        // Request code 1; the profile screen slides in from the right.
        startActivityForResult(p, 1);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Clears the activity's locationPermission flag and stores the model first, since both
     * outcomes end in callForVideo, which reads it. With every permission granted the call starts
     * at once; otherwise the activity's informative popup receives only the denied ones.
     */
    public void checkVideoCallPermission(HomeAstroDetailModel astrologerDetailModel) {
        ((HomeScreenActivity) getActivity()).locationPermission = false;
        this.astrologerDetailModel = astrologerDetailModel;
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(mInstance.getContext(), Manifest.permission.CAMERA);
        int fStgPermissionCheck = ContextCompat.checkSelfPermission(mInstance.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int fWrtPermissionCheck = ContextCompat.checkSelfPermission(mInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int aStgPermissionCheck = ContextCompat.checkSelfPermission(mInstance.getContext(), Manifest.permission.RECORD_AUDIO);
        int aModifyStgPermissionCheck = ContextCompat.checkSelfPermission(mInstance.getContext(), Manifest.permission.MODIFY_AUDIO_SETTINGS);

        List<String> permissionsNeeded = new ArrayList<>();

        // Only permissions not yet granted are collected.
        if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.CAMERA);

        if (fStgPermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (fWrtPermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (aStgPermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);

        if (aModifyStgPermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);

        // Sized to the denied permissions so toArray fills this array directly.
        String[] permissionsList = new String[permissionsNeeded.size()];
        if (!permissionsNeeded.isEmpty()) {
            showInformativePermissionPopup(Constants.MOST_RATED_FRAGMENT, permissionsNeeded.toArray(permissionsList),
                    R.string.runtime_permissions_txt, REQUEST_PERMISSIONS, getResources().getString(R.string.from_home));
        } else {
            callForVideo();
        }
    }

    /**
     * Shows the activity's informative dialog before the permissions are requested
     */
    public void showInformativePermissionPopup(int errorString, String[] permissionsList, int permText, int permissionRequest, String fromActivity) {
        ((HomeScreenActivity) getActivity()).showInformativePermissionPopup(errorString, permissionsList, permText, permissionRequest, fromActivity);

    }

    /**
     * Checks the given permissions and requests the missing ones
     *
     * @param permissionsList  String[] contains all the permissions that required to get the
     *                         particular function done
     * @param errorString      Int variable that holds the error type
     * @param requestCode      Int variable that contains code for multiple permissions
     * @param fromActivityName String variable to get from which activity this method is called
     */
    public void requestAppPermissions(final String[] permissionsList, int errorString, final int requestCode, String fromActivityName) {
        // The map is created on first use; a later call with the same request code replaces the
        // earlier error string.
        if (mErrorString == null) {
            mErrorString = new SparseIntArray();
        }
        mErrorString.put(requestCode, errorString);
        fromScreen = fromActivityName;
        boolean showRationale = false;
        // checkSelfPermission returns 0 for granted and -1 for denied, so the sum is 0 only when
        // all are granted; three permissions with one denied sum to -1 and trigger the request.
        int hasPermission = 0;
        for (String permission : permissionsList) {
            hasPermission = hasPermission + ContextCompat.checkSelfPermission(getActivity() == null ? mInstance.getContext() : getActivity(), permission);
            // Overwritten on each pass, so it ends up holding the answer for the last permission
            // in the array.
            showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
        }
        permissionRationale = showRationale;
        if (hasPermission != 0) {
            ActivityCompat.requestPermissions(getActivity(), permissionsList, requestCode);
        } else {
            // Nothing is missing, so the call starts directly.
            callForVideo();
        }
    }

    // load initial data
    public void fetchData(boolean isProgressRequired) {
        // Resets all paging state and drops the adapter so the next list reply builds a fresh one
        // instead of appending.
        mStart = 0;
        previousTotal = 0;
        loading = true;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        mAstroListAdapter = null;
        try {
            if (Constants.isConnected(ApplicationClass.getInstance().getContext())) {
                // Requests only while no horoscope story is open: a null or false isStoryOpen
                // fetches, true does nothing and shows no progress.
                if (HoroscopeStoriesAdapter.isStoryOpen == null) {
                    if (isProgressRequired) {
                        showMainProgressBar();
                    }
                    fetchAstroList();
                } else if (HoroscopeStoriesAdapter.isStoryOpen != null && !HoroscopeStoriesAdapter.isStoryOpen) {
                    if (isProgressRequired) {
                        showMainProgressBar();
                    }
                    fetchAstroList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * This method handles the visibilty of main progress bar
     * */
    private void showMainProgressBar() {
        if ((mainPgr != null) && (mainPgr.getVisibility() == View.GONE)) {
            mainPgr.setVisibility(View.VISIBLE);
        }
    }

    //This method handles the visibilty of main progress bar
    public void dismissMainProgressBar() {
        // Returns early once the activity is destroyed, or finishing on releases before API 17,
        // leaving its window untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if ((getActivity() != null) && (getActivity().isDestroyed())) {
                return;
            }
        } else {
            if ((getActivity() != null) && (getActivity().isFinishing())) {
                return;
            }
        }
        if (mainPgr != null) {
            // Also lifts the not-touchable flag set by videoCallClick, even when the bar is
            // already hidden.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (mainPgr.isShown()) {
                mainPgr.setVisibility(View.GONE);
            }
        }
    }


    /*
     * This method resets the lists and hits the astrologer list service
     */
    private void fetchAstroList() {
        // Clears the adapter and lists so populateAstrologerList takes its rebuild branch for this
        // reply.
        mAstroListAdapter = null;
        mainAstroList = new ArrayList<>();
        mostPopularList = new ArrayList<>();

        // This fragment is the callback, so the reply arrives in onJsonResponse or onError tagged
        // ASTRO_LIST_TAG.
        webService = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        mStart = 0;
        hitService();
    }

    private void hitService() {
        // The alert popup can appear with each list request unless the activity has cleared
        // showPopup.
        showPopupMessage();
        // GET with offset mStart, count mLimit, the stored user id, the app version code and a
        // fixed type.
        webService.hitWebService("https://app.stargazer.example/api/astrologerHomeListV3?sortId=1" + "&stt=" + mStart + "&cnt=" + mLimit + "&userId=" + Constants.getUserInfo(mInstance.getContext()) + "&vercode=" + Constants.getAppVersionCode(mInstance.getContext()) + "&type=p", null, ASTRO_LIST_TAG);
    }

    private void fetchUserProfileData() {
        // Only when online; the reply comes back tagged USER_DETAIL_TAG and is stored by
        // saveUserData.
        if (Constants.isConnected(mInstance.getContext())) {
            VolleyInvokeWebService astrologerGetServiceCall = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            astrologerGetServiceCall.hitWebService("https://app.stargazer.example/api/getUserProfile?" + "id=" + userId, null, USER_DETAIL_TAG);
        }
    }

    /**
     * A null model is ignored; otherwise every profile field, including remaining time, premium
     * time and astro cash, is written to the stored user info in one call.
     */
    private void saveUserData(UserProfileModel userProfileModel) {
        if (userProfileModel != null) {
            int count = userProfileModel.getCount();
            int id = userProfileModel.getId();
            String firstName = userProfileModel.getFirstName();
            String lastName = userProfileModel.getLastName();
            String birthCity = userProfileModel.getBirthCity();
            String birthCountry = userProfileModel.getBirthCountry();
            String birthState = userProfileModel.getBirthState();
            String contact = userProfileModel.getContact();
            String dateOfBirth = userProfileModel.getDateOfBirth();
            String email = userProfileModel.getEmail();
            String imgUrl = userProfileModel.getImgUrl();
            int sunSign = userProfileModel.getSunSign();
            String gender = userProfileModel.getGender();
            String timeOfBirth = userProfileModel.getTime();
            String mRemainingTime = userProfileModel.getRemainingTime();
            String mPremiumTime = userProfileModel.getPremiumTime();
            Constants.setUserProfileInfo(mInstance.getContext(), count, id, firstName, lastName, imgUrl, gender, dateOfBirth,
                    timeOfBirth, birthCountry, birthState, birthCity, sunSign, email, contact, mRemainingTime, mPremiumTime, userProfileModel.getAstroCash());
        }
    }

    /*
     * This function aggregate data sent by server in a specific format
     * */
    private void populateAstrologerList(AstrologerHomeListModel astrologerListModel) {
        if (astrologerListModel != null) {
            try {
                // Rows below are built from the popular list, while the presence ids come from
                // getAstroList.
                mAstrologerListModel = astrologerListModel;
                List<HomeAstroDetailModel> popularList = astrologerListModel.getPopularList();
                mAstroList.setItemAnimator(new DefaultItemAnimator());

                // With no adapter, mostPopularList is rebuilt from scratch and the row order
                // depends on how many popular astrologers arrived.
                if (mAstroListAdapter == null) {

                    if(mostPopularList != null) {
                        mostPopularList.clear();
                    }

                    // A non-empty header carousel puts a synthetic first row with id 0, an empty
                    // name, busy value -6 and the first header image, before the popular list is
                    // even checked.
                    if(astrologerListModel.getHeaderCarouselList() != null && astrologerListModel.getHeaderCarouselList().size()>0){
                        HomeAstroDetailModel asm =  new HomeAstroDetailModel();
                        asm.setId(0);
                        asm.setName("");
                        asm.setIsBusy(-6);
                        asm.setBannerUrl((astrologerListModel.getHeaderCarouselList().get(0)).getImgUrl());
                        asm.setBannerPosition(0);
                        mostPopularList.add(asm);
                    }

                    // With no popular astrologers the empty view is shown and no adapter is built
                    // or set on the list.
                    if (popularList == null || popularList.size() == 0) {
                        noastroOnlineView.setVisibility(View.VISIBLE);
                    } else {
                        // Subscribes to presence for this reply's ids before the rows are
                        // arranged.
                        generateIdList(astrologerListModel);
                        noastroOnlineView.setVisibility(View.GONE);
                        //Arranging list according to need

                        if(popularList.size()<=2){
                            // Up to two astrologers: all of them, then a carousel row with busy
                            // value -4 if carousel items exist.
                            for(int x=0;x<popularList.size();x++){
                                mostPopularList.add(popularList.get(x));
                            }


                            // Add Carousel List
                            if(astrologerListModel.getCarouselList() != null && astrologerListModel.getCarouselList().size()>0){
                                HomeAstroDetailModel asm =  new HomeAstroDetailModel();
                                asm.setId(0);
                                asm.setName("");
                                asm.setIsBusy(-4);
                                asm.setBannerUrl((astrologerListModel.getCarouselList().get(0)).getImgUrl());
                                asm.setBannerPosition(0);
                                mostPopularList.add(asm);
                            }

                        }else if(popularList.size()<=5){
                            //Add Two
                            for(int x=0;x<2;x++){
                                // Three to five astrologers: the first two, the carousel row, the
                                // rest, then one banner row using the second banner's image with
                                // banner position 0, added only when at least two banners exist.
                                mostPopularList.add(popularList.get(x));
                            }


                            // Add Carousel List - 1
                            if(astrologerListModel.getCarouselList() != null && astrologerListModel.getCarouselList().size()>0){
                                HomeAstroDetailModel asm =  new HomeAstroDetailModel();
                                asm.setId(0);
                                asm.setName("");
                                asm.setIsBusy(-4);
                                asm.setBannerUrl((astrologerListModel.getCarouselList().get(0)).getImgUrl());
                                asm.setBannerPosition(0);
                                mostPopularList.add(asm);
                            }

                            // Add Rest of List
                            for(int x=2;x<popularList.size();x++){
                                mostPopularList.add(popularList.get(x));
                            }


                            // Add Banner List - 1
                            if(astrologerListModel.getBannerItemList() != null && astrologerListModel.getBannerItemList().size()>1){
                                HomeAstroDetailModel asm =  new HomeAstroDetailModel();
                                asm.setId(0);
                                asm.setName("");
                                asm.setIsBusy(-3);
                                asm.setBannerUrl((astrologerListModel.getBannerItemList().get(1)).getImgUrl());
                                asm.setBannerPosition(0);
                                mostPopularList.add(asm);
                            }

                        }else{
                            //Add Two
                            for(int x=0;x<2;x++){
                                // Six or more: the first two, the carousel row, then groups of
                                // three astrologers, each followed by the next banner while
                                // banners last.
                                mostPopularList.add(popularList.get(x));
                            }


                            // Add Carousel List - 1
                            if(astrologerListModel.getCarouselList() != null && astrologerListModel.getCarouselList().size()>0){
                                HomeAstroDetailModel asm =  new HomeAstroDetailModel();
                                asm.setId(0);
                                asm.setName("");
                                asm.setIsBusy(-4);
                                asm.setBannerUrl((astrologerListModel.getCarouselList().get(0)).getImgUrl());
                                asm.setBannerPosition(0);
                                mostPopularList.add(asm);
                            }

                            // Add Three
                            int bannerAstroPosition = 0;
                            // The inner loop adds up to three and advances x itself; x-- undoes
                            // its last step so the outer x++ lands on the next unadded index. With
                            // 10 astrologers and 2 banners: 2, horoscope, 3, 4, banner 0, then 5,
                            // 6, 7, banner 1, then 8, 9, and the inner loop breaks at x 10.
                            for(int x=2;x<popularList.size();x++){
                                for(int y=1;y<=3;y++){
                                    if(x>=popularList.size()) {
                                        break;
                                    }
                                    mostPopularList.add(popularList.get(x));
                                    x++;

                                    // x is 3 only right after astrologer 2 is added, so the
                                    // horoscope row with busy value -8 appears once, after the
                                    // third astrologer.
                                    if((x)==3){
                                        // Add Horoscope List - 1
                                        if(astrologerListModel.getDailyHoroscopeList() != null && astrologerListModel.getDailyHoroscopeList().size()>0){
                                            HomeAstroDetailModel asm =  new HomeAstroDetailModel();
                                            asm.setId(0);
                                            asm.setName("");
                                            asm.setIsBusy(-8);
                                            asm.setBannerUrl((astrologerListModel.getDailyHoroscopeList().get(0)).getImgUrl());
                                            asm.setBannerPosition(0);
                                            mostPopularList.add(asm);
                                        }
                                    }


                                }
                                x--;
                                // Add Banner List - 1
                                if(astrologerListModel.getBannerItemList() != null && astrologerListModel.getBannerItemList().size()>bannerAstroPosition){
                                    HomeAstroDetailModel asm =  new HomeAstroDetailModel();
                                    asm.setId(0);
                                    asm.setName("");
                                    asm.setIsBusy(-3);
                                    asm.setBannerUrl((astrologerListModel.getBannerItemList().get(bannerAstroPosition)).getImgUrl());
                                    asm.setBannerPosition(bannerAstroPosition);
                                    mostPopularList.add(asm);
                                    bannerAstroPosition++;
                                }
                            }

                            if(astrologerListModel.getBannerItemList() != null){
                                // Banners left after the groups are appended at the end in order;
                                // with 4 banners and 10 astrologers, banners 2 and 3 follow
                                // astrologer 9.
                                int count = bannerAstroPosition;
                                // Add remaining banners
                                for(int x=count;x<astrologerListModel.getBannerItemList().size();x++){
                                    HomeAstroDetailModel asm =  new HomeAstroDetailModel();
                                    asm.setId(0);
                                    asm.setName("");
                                    asm.setIsBusy(-3);
                                    asm.setBannerUrl((astrologerListModel.getBannerItemList().get(bannerAstroPosition)).getImgUrl());
                                    asm.setBannerPosition(bannerAstroPosition);
                                    mostPopularList.add(asm);
                                    bannerAstroPosition++;
                                }
                            }
                        }

                        List<HomeAstroDetailModel> listOne = new ArrayList<>();
                        listOne.add(astrologerDetailModel);
                        // The adapter gets the displayed rows plus the raw banner, carousel,
                        // header and horoscope lists, while each synthetic row carries only one
                        // image URL and a position.
                        bannerList = astrologerListModel.getBannerItemList();
                        carouselBannerListModels =  astrologerListModel.getCarouselList();
                        horoscopeStoriesList =  astrologerListModel.getDailyHoroscopeList();
                        mAstroListAdapter = new HomeScreenPopularAstroAdapter(this,
                                getActivity(), mostPopularList,
                                mAstroPosition, bannerList, carouselBannerListModels, getActivity(),
                                astrologerListModel.getHeaderCarouselList(), horoscopeStoriesList);
                        mAstroList.setLayoutManager(mAstroLayoutManager);
                        mAstroList.setAdapter(mAstroListAdapter);

                        // Restores the row saved by openAstroProfile, or the top after a pull
                        // refresh.
                        mAstroList.scrollToPosition(POSITION);
                    }
                } else {
                    // Reached only when an adapter already exists as the reply arrives; new
                    // astrologers are appended to mainAstroList and the adapter redraws.
                    generateIdList(astrologerListModel);
                    List<HomeAstroDetailModel> mAstroArrayList = astrologerListModel.getAstroList();
                    if (mAstroArrayList != null && mAstroArrayList.size() > 0) {
                        for (int x = 0; x < mAstroArrayList.size(); x++) {
                            mainAstroList.add(mAstroArrayList.get(x));
                        }
                        mAstroListAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ids come from getAstroList, not the popular list; a null astro list makes this loop throw,
     * which populateAstrologerList's catch absorbs before any rows are built.
     */
    private void generateIdList(AstrologerHomeListModel astrologerListModel) {
        idList = new ArrayList<>();
        for (HomeAstroDetailModel astroDetailModel : astrologerListModel.getAstroList()) {
            idList.add(String.valueOf(astroDetailModel.getId()));
        }
        onlineAstro();
    }

    private void onlineAstro() {
        // Builds {event: subscriberequest, type: presenceinfo, params: {userids: [...]}} and sends
        // it through ConnectActivity's static sender.
        Map<String, Object> map = new HashMap<>();
        map.put("event", "subscriberequest");
        map.put("type", "presenceinfo");
        Map<String, Object> astroAr = new HashMap<>();
        JSONArray idArray = new JSONArray(idList);
        astroAr.put("userids", idArray);
        map.put("params", new JSONObject(astroAr));
        ConnectActivity.sendMessageToServer(new JSONObject(map).toString());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_pull_to_refresh) {
            refreshPullDownList(true);
        }
    }

    public void setData(JSONObject response) {

            // Parses on the calling thread, then applies the update on the UI thread since it
            // changes the lists and adapter; needs an attached activity.
            final SocketModel socketModel = new GsonBuilder().create().fromJson(response.toString(), SocketModel.class);
            Log.d("list", response.toString());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshList(socketModel);
                }
            });



    }


    private void refreshList(SocketModel socketModel) {
        // Missing or empty presence data changes nothing; each status entry updates the first row
        // with its id in each list.
        if (socketModel != null && socketModel.getPresencedata() != null && socketModel.getPresencedata().size() > 0) {
            Log.v("ListSize", "presenceDataSize = " + socketModel.getPresencedata().size());
            List<HomeAstroDetailModel> mainList = mainAstroList;
            if (mainList != null) {
                for (StatusModel statusModel : socketModel.getPresencedata()) {
                    for (HomeAstroDetailModel astroModel : mainList) {
                        if (astroModel.getId() == statusModel.getId()) {
                            astroModel.setIsBusy(statusModel.isStatus());
                            break;
                        }
                    }
                }
            }

            if (recentTalkedList != null && recentTalkedList.size() > 0) {
                List<HomeAstroDetailModel> recentList = recentTalkedList;
                for (StatusModel statusModel : socketModel.getPresencedata()) {
                    for (HomeAstroDetailModel astroModel : recentList) {
                        if (astroModel.getId() == statusModel.getId()) {
                            astroModel.setIsBusy(statusModel.isStatus());
                            break;
                        }
                    }
                }
            }

            if (mostPopularList != null && mostPopularList.size() > 0) {
                List<HomeAstroDetailModel> popularList = mostPopularList;
                for (StatusModel statusModel : socketModel.getPresencedata()) {
                    for (HomeAstroDetailModel astroModel : popularList) {
                        if (astroModel.getId() == statusModel.getId()) {
                            astroModel.setIsBusy(statusModel.isStatus());
                            break;
                        }
                    }
                }
            }
            // The adapter can still be null before the first list reply.
            if(mAstroListAdapter !=null) {
                mAstroListAdapter.notifyDataSetChanged();
            }
        }
    }


    public void astroLogin(JSONObject response) {
        // Same as setData, except the pull-to-refresh banner is shown before the lists update.
        final SocketModel socketModel = new GsonBuilder().create().fromJson(response.toString(), SocketModel.class);
        Log.d("list", response.toString());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage();
                refreshList(socketModel);
            }
        });
    }


    public void showMessage() {
        // The banner is made visible, then animated to its rest position over the platform's
        // medium animation time; a null banner stops after the visibility check.
        if ((tvPulltoRefresh != null) && (tvPulltoRefresh.getVisibility() == View.GONE)) {
            tvPulltoRefresh.setVisibility(View.VISIBLE);
        }
        if (tvPulltoRefresh == null) {
            return;
        }
        tvPulltoRefresh.animate()
                .translationYBy(0)
                .translationY(0)
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    @Override
    public void onStringResponse(String response, int tag) {

    }

    @Override
    public void onJsonResponse(JSONObject response, int tag) {
        // Both requests report here; the tag picks the handling.
        switch (tag) {
            case USER_DETAIL_TAG:
                // No invalidToken key, or a false one, saves the profile; a true one signs the
                // user out.
                if (!response.has("invalidToken")) {
                    final UserProfileModel userProfileModel = new GsonBuilder().create().fromJson(response.toString(), UserProfileModel.class);
                    saveUserData(userProfileModel);
                    break;
                }
                try {
                    if (!response.getBoolean("invalidToken")) {
                        final UserProfileModel userProfileModel = new GsonBuilder().create().fromJson(response.toString(), UserProfileModel.class);
                        saveUserData(userProfileModel);
                        break;
                    } else {
                        Utils.astroSignOutFragment(getActivity());
                        break;
                    }
                } catch (JSONException e1) {
                    // A non-boolean invalidToken throws here and control falls into the list case,
                    // where getBoolean throws again and the method returns.
                    e1.printStackTrace();
                }
                // falls through to the list response handling
            case ASTRO_LIST_TAG:
                // Hides both progress bars, stops the swipe spinner and marks data fetched before
                // the rows are built.
                if (!response.has("invalidToken")) {
                    if (mainPgr != null && mainPgr.getVisibility() == View.VISIBLE) {
                        mainPgr.setVisibility(View.GONE);
                    }
                    if ((loadPgr != null) && (loadPgr.getVisibility() == View.VISIBLE)) {
                        loadPgr.setVisibility(View.GONE);
                    }
                    if (refreshLoader != null && refreshLoader.isEnabled()) {
                        refreshLoader.setRefreshing(false);
                    }
                    fetchDataCalled = true;
                    AstrologerHomeListModel astrologerListModel = new GsonBuilder().create().fromJson(response.toString(), AstrologerHomeListModel.class);
                    populateAstrologerList(astrologerListModel);
                    break;
                } else {
                    try {
                        if (!response.getBoolean("invalidToken")) {
                            if (mainPgr != null && mainPgr.getVisibility() == View.VISIBLE) {
                                mainPgr.setVisibility(View.GONE);
                            }
                            if ((loadPgr != null) && (loadPgr.getVisibility() == View.VISIBLE)) {
                                loadPgr.setVisibility(View.GONE);
                            }
                            if (refreshLoader != null && refreshLoader.isEnabled()) {
                                refreshLoader.setRefreshing(false);
                            }
                            fetchDataCalled = true;
                            AstrologerHomeListModel astrologerListModel = new GsonBuilder().create().fromJson(response.toString(), AstrologerHomeListModel.class);
                            populateAstrologerList(astrologerListModel);
                            break;
                        } else {
                            // A true invalidToken on the list reply signs the user out without
                            // touching the indicators.
                            Utils.astroSignOutFragment(getActivity());
                            break;
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        return;
                    }
                }
        }
    }

    private  void showPopupMessage(){
        // Shown only while the activity's showPopup flag is set and the dialog is not already up;
        // the OK view just dismisses it.
        if(((HomeScreenActivity) getContext()).showPopup && !dialog.isShowing()){
            dialog.setContentView(R.layout.primiuim_alert_dialog);
            dialog.show();
            TextView tv =  dialog.findViewById(R.id.ok);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int tag) {
    }

    @Override
    public void onError(VolleyError volleyError, int tag) {
        switch (tag) {
            case USER_DETAIL_TAG:
                try {
                    // A profile failure only sets a flag; nothing is shown.
                    USER_DETAIL_RESPONSE = true;
                    break;
                } catch (Exception e) {
                    break;
                }
            case ASTRO_LIST_TAG:
                try {
                    // A failed list request first stops every loading indicator.
                    if (refreshLoader != null && refreshLoader.isEnabled()) {
                        refreshLoader.setRefreshing(false);
                    }
                    if (mainPgr != null && mainPgr.getVisibility() == View.VISIBLE) {
                        mainPgr.setVisibility(View.GONE);
                    }
                    if ((loadPgr != null) && (loadPgr.getVisibility() == View.VISIBLE)) {
                        loadPgr.setVisibility(View.GONE);
                    }

                    try {
                        if(!mToastShown){
                            mToastShown = true;
                        }

                        // The retry dialog is built only while the device still reports a
                        // connection and shown only while this page is visible; each such error
                        // replaces slowNetDialog with a new dialog.
                        if (Constants.isConnected(getActivity())) {
                            slowNetDialog = openSlowNetworkDialog(getActivity());
                            if (slowNetDialog != null && !slowNetDialog.isShowing()) {
                                if(fragmentShowing){
                                    slowNetDialog.show();
                                }
                                Log.d("#astros"," onError-->>popular"+volleyError.getLocalizedMessage());
                            }
                        }
                    } catch (Exception exp) {
                        Log.d("#astros"," Exception is-->>"+exp);
                    }

                    break;
                } catch (Exception exp) {
                    exp.printStackTrace();
                    break;
                }
        }

    }

    @Override
    public void onStatusCodeResponse(int code, int tag) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent loginEvent) {

    }

    /**
     * Clears the activity's showPopup so the alert popup stays hidden for this reload, re-arms
     * videoCallClicked when the banner exists, then reloads and resets the restore row.
     */
    private void refreshPullDownList(boolean isProgressRequired) {
        ((HomeScreenActivity) getContext()).showPopup = false;
        if (tvPulltoRefresh != null) {
            tvPulltoRefresh.setVisibility(View.GONE);
            ApplicationClass.getInstance().videoCallClicked = true;
        }
        fetchData(isProgressRequired);
        // Set after fetchData returns but before its reply arrives, so the rebuilt list starts at
        // the top.
        POSITION = 0;
    }

    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog slowNetDialog = new Dialog(context);
        // The title feature has to be requested before setContentView.
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        ((TextView) slowNetDialog.findViewById(R.id.whoops)).setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        ((TextView) slowNetDialog.findViewById(R.id.try_again_txt)).setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);

        ((TextView) slowNetDialog.findViewById(R.id.retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads with the main progress bar and closes this dialog.
                fetchData(true);
                slowNetDialog.dismiss();
            }
        });

        slowNetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back press: the down event is swallowed and the up event triggers doubleTapExit.
                // Every key returns true, so no key cancels this dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    } else {
                        if (slowNetDialog != null && slowNetDialog.isShowing()) {
                            doubleTapExit();
                        }
                    }
                }
                return true;
            }
        });
        return slowNetDialog;
    }

    /**
     * Set by the first back press and cleared after 2000 ms or on resume.
     */
    boolean doubleBackToExitPressedOnce = false;

    public void doubleTapExit() {
        // A second press within 2000 ms finishes the current activity and kills the process, but
        // only while the retry dialog is showing.
        if (doubleBackToExitPressedOnce) {
            if (slowNetDialog != null && slowNetDialog.isShowing()) {
                ApplicationClass.getInstance().getCurrentActivity().finish();

                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);

                slowNetDialog.dismiss();
            }
            return;
        }

        this.doubleBackToExitPressedOnce = true;

        // First press: show the custom toast layout and open a 2000 ms window for the second
        // press.
        LayoutInflater inflater = getLayoutInflater();
        View custom_toast_layout = inflater.inflate(R.layout.custom_toast, null);

        Toast toast = new Toast(getActivity());
        toast.setView(custom_toast_layout);
        toast.show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once the fragment stops, the retry dialog is gone, so doubleTapExit finds nothing
        // showing.
        if (slowNetDialog != null && slowNetDialog.isShowing()) {
            slowNetDialog.dismiss();
            slowNetDialog = null;
        }
    }
}
