/*
 * Shows a home-screen list of online astrologers fetched over Volley. Placeholder rows for the
 * carousel, horoscope, banner and recent sections are mixed in between the astrologers, each row's
 * isBusy status is kept current from socket presence messages, and a video call starts once
 * runtime permissions pass. A fetch starts from setUserVisibleHint, a swipe, the pull-to-refresh
 * label or the slow-network dialog's Retry: fetchData resets paging and drops the adapter,
 * fetchAstroList sends the GET, and onJsonResponse hands the parsed model to
 * populateAstrologerList, which builds mainAstroList, creates the adapter and subscribes to
 * presence for the listed ids. Presence arrives through setData or astroLogin, and refreshList
 * copies each status onto the shared row objects before notifying the adapter. A call goes through
 * checkVideoCallPermission or requestAppPermissions, then callForVideo and videoCallClick, which
 * blocks touches until dismissMainProgressBar clears the window flag.
 */
package com.welvovik.astrochat.fragments;

import android.annotation.TargetApi;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jzvd.JZVideoPlayer;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.adapters.HomeScreenOnlineRecentAstroAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class OnlineAstrologerFragment extends Fragment implements View.OnClickListener, VolleyResponseInterface {
    public AutoScrollListener autoScrollListener;
    private TextView tvPulltoRefresh;
    public String TAG = "";
    private VolleyInvokeWebService object;
    public String userId;
    /**
     * Request tag passed to hitWebService in fetchAstroList; onJsonResponse and onError switch on
     * it to route the astrologer list result.
     */
    private final int ASTRO_LIST_TAG = 501;
    /**
     * Set true when the list request ends, whether by a response or by an error.
     */
    private boolean ASTRO_LIST_RESPONSE = false;
    /**
     * Handled only in onError, where it shows a server-problem toast.
     */
    private final int USER_DETAIL_TAG = 100;
    private boolean USER_DETAIL_RESPONSE = false;
    /**
     * Cleared when a video call starts in videoCallClick and set again whenever a list response is
     * parsed.
     */
    private boolean fetchDataCalled = false;
    private AstrologerHomeListModel mAstrologerListModel;
    private RecyclerView mAstroList;

    /**
     * Paging counters read by the scroll listener; fetchData resets all three to zero.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    public int mAstroFirstVisibleItem = 0;
    /**
     * Copy of the astrologers from the last fresh build. Its elements are the same objects placed
     * into mainAstroList, so when refreshList updates a status here it also changes the row the
     * adapter holds.
     */
    private List<HomeAstroDetailModel> astroList;
    private List<HomeAstroDetailModel> recentTalkedList;
    private List<HomeAstroDetailModel> mostPopularList;
    //Main List
    private List<HomeAstroDetailModel> mainAstroList;
    private List<HoroscopeModel> horoscopeStoriesList;
    private List<CarouselBannerListModel> headerCarouselList;
    private List<CarouselBannerListModel> carouselBannerListModels;

    //Initializing ArrayList to store id of Astrologer
    private ArrayList<String> idList;
    // Linear layout manager for astrologer list
    public LinearLayoutManager mAstroLayoutManager;
    /**
     * mStart goes into the stt query parameter and mLimit into cnt; fetchAstroList always sends
     * stt 0 and a count of 100.
     */
    private int mStart = 0, mLimit = 100;
    private List<BannerListModel> bannerList;
    /**
     * previousTotal, visibleThreshold and loading drive the scroll listener's end-of-list check;
     * see onScrolled for a worked case.
     */
    private int previousTotal = 0;
    private int visibleThreshold = 3;
    private boolean loading = true;
    public boolean detailClicked = false;
    public HomeScreenOnlineRecentAstroAdapter mAstroListAdapter = null;
    public int mAstroPosition = 0;
    /**
     * Adapter position restored by scrollToPosition after each list build; openAstroProfile
     * records it and refreshPullDownList resets it to 0.
     */
    public int POSITION = 0;
    private int currentAstroId;
    public boolean mToastShown = false;
    public boolean permissionRationale = false;
    private boolean fragmentShowing = false;
    private RelativeLayout noastroOnlineView;
    private ProgressBar loadPgr;
    private ProgressBar mainPgr;
    private Dialog slowNetDialog;
    /**
     * True for 2000 ms after the first back press on the slow-network dialog; a second press
     * within that window exits the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    public SwipeRefreshLayout refreshLoader;
    /**
     * Maps a permission request code to the string resource id given with it; a repeated code
     * overwrites the earlier id.
     */
    private SparseIntArray mErrorString;
    private HomeAstroDetailModel astrologerDetailModel;
    private ApplicationClass mInstance;
    /**
     * Keeps the daily horoscope row to at most one per list build; populateAstrologerList resets
     * it at the start of each build.
     */
    boolean isHoroscopeStoryAdded = false;
    private int astroIdOnLogin;
    private String astronameOnLogin;
    private int isBusyOnLogin;
    private static final int REQUEST_PERMISSIONS = 2001;
    /**
     * Both listeners are kept so the previous instance can be removed before a new one is added,
     * which stops them stacking up across repeated onResume calls and list rebuilds.
     */
    private RecyclerView.OnScrollListener mAstroScrollListener;
    private RecyclerView.OnChildAttachStateChangeListener mAstroAttachListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity returns the activity being attached at this point; the cast throws
        // ClassCastException if that activity is not an AutoScrollListener.
        autoScrollListener = (AutoScrollListener) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.online_astrologer, container, false);
        // The application instance is fetched before initializeViewsAndListeners, which needs its
        // context to build the layout manager.
        mInstance = ApplicationClass.getInstance();
        // The same screen name is reported to both analytics trackers each time the view is
        // created.
        GoogleTracker.getInstance(getActivity()).sendScreenView("Home Screen Online");
        FirebaseTracker.getInstance(getActivity()).sendScreenView("Home Screen Online");
        initializeViewsAndListeners(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the application to cancel its pending requests. If this covers an in-flight list
        // request, Volley delivers neither a response nor an error for it, so the progress bars
        // and spinner stay as they were.
        if (ApplicationClass.getInstance() != null)
            ApplicationClass.getInstance().cancelPendingRequests();
    }

    //Initialization of views and listeners
    private void initializeViewsAndListeners(View rootView) {
        noastroOnlineView = rootView.findViewById(R.id.noliveview);
        tvPulltoRefresh = rootView.findViewById(R.id.tv_pull_to_refresh);
        tvPulltoRefresh.setOnClickListener(this);
        mAstroList = rootView.findViewById(R.id.astroList);
        mainPgr = rootView.findViewById(R.id.mainpgr);
        loadPgr = rootView.findViewById(R.id.loadpgr);
        refreshLoader = rootView.findViewById(R.id.refresh);
        // A vertical, non-reversed layout manager; the same instance is reused on every adapter
        // rebuild and is read by the scroll listener and by openAstroProfile.
        mAstroLayoutManager = new LinearLayoutManager(mInstance.getContext(), LinearLayoutManager.VERTICAL, false);
        mAstroList.setLayoutManager(mAstroLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any pending double back press left over from the slow-network dialog.
        doubleBackToExitPressedOnce = false;
        // Takes the user id from a static field on HomeScreenActivity; videoCallClick later stores
        // it as the local id for the call.
        userId = HomeScreenActivity.userId;
        mInstance = ApplicationClass.getInstance();
        Constants.isConnected(mInstance.getContext());
        if (tvPulltoRefresh != null) {
            tvPulltoRefresh.setVisibility(View.GONE);
        }

        if (ApplicationClass.getInstance().getConnectActivity() != null) {
            ApplicationClass.getInstance().getConnectActivity().dismissDialer();
        }
        // setColorScheme sets the four colours cycled by the swipe spinner.
        refreshLoader.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        refreshLoader.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false, so a swipe relies on the swipe spinner and does not also show the
                // main progress bar.
                refreshPullDownList(false);
                // The swipe indicator stays only while fetchData has actually sent a request.
                refreshLoader.setRefreshing(Constants.isConnected(ApplicationClass.getInstance().getContext())
                        && !Boolean.TRUE.equals(HoroscopeStoriesAdapter.isStoryOpen));
            }
        });
        if (mAstroList != null) {
            //Scroll listener that tracks paging state and toggles the FAB
            if (mAstroScrollListener != null) {
                mAstroList.removeOnScrollListener(mAstroScrollListener);
            }
            mAstroScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mAstroLayoutManager.findFirstCompletelyVisibleItemPosition();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // visibleItemCount counts attached child views, which can exceed the number of
                    // fully visible rows.
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mAstroLayoutManager.getItemCount();
                    // dy > 0 means scrolling toward later rows, so the FAB is hidden. A dy of zero
                    // or less, including layout passes, shows it.
                    if (dy > 0) {
                        if (loading) {
                            // While loading, the first growth of the item count beyond
                            // previousTotal marks the last load as finished and records the new
                            // total.
                            if (totalItemCount > previousTotal) {
                                loading = false;
                                previousTotal = totalItemCount;
                            }
                        }
                        // Worked case: with totalItemCount 10, 8 attached views and
                        // firstVisibleItem 0, 10 - 8 = 2 is at most 0 + 3, so the end counts as
                        // reached. mStart is reset to 0 and loading is set again.
                        if (!loading && (totalItemCount - visibleItemCount)
                                <= (firstVisibleItem + visibleThreshold)) {
                            // End has been reached
                            mStart = 0;
                            loading = true;
                        }
                        handleFABVisibility(View.GONE);
                    } else {
                        handleFABVisibility(View.VISIBLE);
                    }
                }
            };
            mAstroList.addOnScrollListener(mAstroScrollListener);

        }
        // Runs on every resume to copy the application presence map onto rows that were already
        // built.
        setAstroList();
    }

    /**
     * Copies statuses from the application-wide map (astrologer id to status) into the three lists
     * on the main thread, then notifies the adapter. It runs only after a list has been built and
     * the map exists. Each map entry updates only the first row with a matching id in each list.
     * An exception part way through leaves earlier lists updated and skips the notify.
     */
    private void setAstroList() {
        // new Handler() binds to the calling thread's looper, so when called from onResume the
        // task runs on the main thread after onResume returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAstroListAdapter != null) {
                        HashMap<Integer, Integer> mAstroHashMap = ApplicationClass.getInstance().getAstroHashMap();
                        if (mAstroHashMap != null) {
                            if (mainAstroList != null) {
                                List<HomeAstroDetailModel> HomeAstroDetailModelList = mainAstroList;
                                for (Map.Entry<Integer, Integer> entry : mAstroHashMap.entrySet()) {
                                    for (HomeAstroDetailModel mHomeAstroDetailModeltemp : HomeAstroDetailModelList) {
                                        int mAstrologerId = entry.getKey();
                                        if (mHomeAstroDetailModeltemp.getId() == mAstrologerId) {
                                            mHomeAstroDetailModeltemp.setIsBusy(entry.getValue());
                                            break;
                                        }
                                    }
                                }
                            }

                            if (recentTalkedList != null && recentTalkedList.size() > 0) {
                                List<HomeAstroDetailModel> HomeAstroDetailModelList = recentTalkedList;
                                for (Map.Entry<Integer, Integer> entry : mAstroHashMap.entrySet()) {
                                    for (HomeAstroDetailModel mHomeAstroDetailModeltemp : HomeAstroDetailModelList) {
                                        int mAstrologerId = entry.getKey();
                                        if (mHomeAstroDetailModeltemp.getId() == mAstrologerId) {
                                            mHomeAstroDetailModeltemp.setIsBusy(entry.getValue());
                                            break;
                                        }
                                    }
                                }
                            }

                            if (mostPopularList != null && mostPopularList.size() > 0) {
                                List<HomeAstroDetailModel> HomeAstroDetailModelList = mostPopularList;
                                for (Map.Entry<Integer, Integer> entry : mAstroHashMap.entrySet()) {
                                    for (HomeAstroDetailModel mHomeAstroDetailModeltemp : HomeAstroDetailModelList) {
                                        int mAstrologerId = entry.getKey();
                                        if (mHomeAstroDetailModeltemp.getId() == mAstrologerId) {
                                            mHomeAstroDetailModeltemp.setIsBusy(entry.getValue());
                                            break;
                                        }
                                    }
                                }
                            }
                            mAstroListAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //method to handle FAB visibility
    private void handleFABVisibility(int visibility) {
        // The cast fails if the host is not HomeScreenActivity, and requireNonNull throws when the
        // fragment is detached. Either case is only logged, and the FAB keeps its current
        // visibility.
        try {
            ((HomeScreenActivity) Objects.requireNonNull(getActivity())).mFloatingActionButton.setVisibility(visibility);
        } catch (Exception e) {
            Log.d("#astros", "Exception is-->>" + e.getMessage());
        }
    }

    public void callForVideo() {
        // Does nothing until a model has been saved by checkVideoCallPermission or saveAstroData.
        if (astrologerDetailModel != null) {
            // The model is published on the application before the call starts.
            ApplicationClass.getInstance().setAstrologerHomeDetailModel(astrologerDetailModel);
            videoCallClick(astrologerDetailModel.getId(), astrologerDetailModel.getName(), astrologerDetailModel.getIsBusy());
        }
    }

    private void videoCallClick(int mAstrologerId, String mAstrologerName, int is_busy) {
        try {
            // is_busy 1 is the only value that can start a call. A value of 2 shows the busy toast
            // and any other value shows the offline toast, and both also dismiss the progress bar.
            if (is_busy == 1) {
                // ConnectActivity.client is static; if it is null, the NullPointerException falls
                // to the outer catch and its click-again toast.
                if (ConnectActivity.client.isConnected()) {
                    if (Constants.isConnected(mInstance.getContext())) {
                        // videoCallClicked works as a one-shot arm. It is cleared here and set
                        // again only by refreshPullDownList, so a second tap before a refresh gets
                        // the pull-to-refresh toast.
                        if (ApplicationClass.getInstance().videoCallClicked) {
                            // An empty name skips the call silently: no toast is shown and the
                            // progress bar is left as it was.
                            if (!TextUtils.isEmpty(mAstrologerName)) {
                                fetchDataCalled = false;
                                ApplicationClass.getInstance().videoCallClicked = false;
                                try {
                                    showMainProgressBar();
                                    // FLAG_NOT_TOUCHABLE blocks all touches on the activity window
                                    // until dismissMainProgressBar clears it; a failure here is
                                    // only printed and the call still goes ahead.
                                    Objects.requireNonNull(getActivity()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                ApplicationClass.getInstance().callInitiated = true;
                                // The static Constants fields are filled before ConnectActivity is
                                // constructed and callremaining runs, so they hold this call's
                                // local and remote names and ids at that point.
                                Constants.localNameAstro = Constants.getUserInfoName(mInstance.getContext());
                                Constants.remoteName = mAstrologerName;
                                Constants.localIDAstro = userId;
                                Constants.remoteID = String.valueOf(mAstrologerId);
                                Constants.isPremium = astrologerDetailModel.isAstroPremium();
                                ConnectActivity astroVideocall = new ConnectActivity(getActivity());
                                astroVideocall.callremaining();
                            }
                        } else {
                            UtilityClass.showToast(mInstance.getContext(), "Please pull to Refresh");
                            dismissMainProgressBar();
                        }
                    } else {
                        // With no network, the progress bar is dismissed without any message.
                        dismissMainProgressBar();
                    }
                } else {
                    UtilityClass.showToast(mInstance.getContext(), getResources().getString(R.string.error_try_again));
                    dismissMainProgressBar();
                }
            } else if (is_busy == 2) {
                UtilityClass.showToast(mInstance.getContext(), getResources().getString(R.string.astro_busy));
                dismissMainProgressBar();
            } else {
                UtilityClass.showToast(mInstance.getContext(), getResources().getString(R.string.astro_offline));
                dismissMainProgressBar();
            }
        } catch (Exception e) {
            // Any exception in the branches above ends here with a click-again toast.
            UtilityClass.showToast(mInstance.getContext(), getResources().getString(R.string.message_click_again));
            e.printStackTrace();
        }

    }

    public void saveAstroData(int astroId, int astroOnlineStatus, String astrologerName, HomeAstroDetailModel homeAstroDetailModel) {
        // Stores the chosen astrologer; callForVideo later uses the stored model to start the
        // call.
        this.astroIdOnLogin = astroId;
        this.astronameOnLogin = astrologerName;
        this.isBusyOnLogin = astroOnlineStatus;
        this.astrologerDetailModel = homeAstroDetailModel;
    }

    //method to open astrologer profile
    public void openAstroProfile(int astrologerId, String astroImageUrl) {
        // Saves the first fully visible row so the list can return to it when it is next rebuilt;
        // the value is RecyclerView.NO_POSITION when no row is fully visible.
        detailClicked = true;
        POSITION = mAstroLayoutManager.findFirstCompletelyVisibleItemPosition();
        currentAstroId = astrologerId;
        FirebaseTracker.getInstance(mInstance.getContext()).sendEvent("Home Screen Online", "Online Astrologer_view profile");
        Intent intent = new Intent(getActivity(), AstroRateReviewDetailActivity.class);
        intent.putExtra("astroid", String.valueOf(currentAstroId));
        intent.putExtra("astroImageUrl", astroImageUrl);
        startActivityForResult(intent, 1);
        // overridePendingTransition must follow startActivityForResult to replace the default
        // transition for this start.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Forwards to the host HomeScreenActivity; requireNonNull throws when the fragment is
     * detached.
     */
    public void showInformativePermissionPopup(int fragmentTag, String[] permissions, int message, int permissionRequestCode, String fromScreen) {
        ((HomeScreenActivity) Objects.requireNonNull(getActivity())).showInformativePermissionPopup(fragmentTag, permissions, message, permissionRequestCode, fromScreen);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkVideoCallPermission(HomeAstroDetailModel mAstrologerDetailModel) {
        ((HomeScreenActivity) getActivity()).locationPermission = false;
        astrologerDetailModel = mAstrologerDetailModel;

        // Five permissions are checked one by one. Only the denied ones go into the popup, in the
        // fixed order camera, read, write, record audio, modify audio settings.
        int result_cam = ContextCompat.checkSelfPermission(mInstance.getContext(), CAMERA);
        int result_read = ContextCompat.checkSelfPermission(mInstance.getContext(), READ_EXTERNAL_STORAGE);
        int result_write = ContextCompat.checkSelfPermission(mInstance.getContext(), WRITE_EXTERNAL_STORAGE);
        int result_audio = ContextCompat.checkSelfPermission(mInstance.getContext(), RECORD_AUDIO);
        int result_setting = ContextCompat.checkSelfPermission(mInstance.getContext(), MODIFY_AUDIO_SETTINGS);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (result_cam != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(CAMERA);
        }
        if (result_read != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(READ_EXTERNAL_STORAGE);
        }
        if (result_write != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }
        if (result_audio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(RECORD_AUDIO);
        }
        if (result_setting != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(MODIFY_AUDIO_SETTINGS);
        }

        // With every permission granted, the call starts at once and no popup appears.
        if (!listPermissionsNeeded.isEmpty()) {
            showInformativePermissionPopup(Constants.ONLINE_FRAGMENT, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), R.string.runtime_permissions_txt, REQUEST_PERMISSIONS, getResources().getString(R.string.from_home));
        } else {
            callForVideo();
        }


    }


    public void requestAppPermissions(String[] requestedPermissions,
                                      int stringId, int requestCode, String from) {
        if (mErrorString == null) { // lazy initialize
            mErrorString = new SparseIntArray();
        }
        // A second request with the same code replaces the stored string id.
        mErrorString.put(requestCode, stringId);
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only when every
        // permission is granted. Example: three permissions with one denied give 0 + 0 - 1 + 0 =
        // -1, which triggers the request.
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRequestPermissionRationale = false;
        for (String aRequestedPermission : requestedPermissions) {
            // Falls back to the application context when detached, for the self-permission check
            // only.
            if (getActivity() == null) {
                permissionCheck = permissionCheck
                        + ContextCompat.checkSelfPermission(mInstance.getContext(), aRequestedPermission);
            } else {
                permissionCheck = permissionCheck
                        + ContextCompat.checkSelfPermission(getActivity(), aRequestedPermission);
            }
            // Overwritten on each pass, so permissionRationale ends up reflecting only the last
            // permission in the array.
            shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), aRequestedPermission);

        }
        permissionRationale = shouldShowRequestPermissionRationale;
        // An empty array leaves the sum at 0 and goes straight to callForVideo.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The result arrives in the host activity's onRequestPermissionsResult for this
            // requestCode.
            ActivityCompat.requestPermissions(getActivity(), requestedPermissions,
                    requestCode);
        } else {
            callForVideo();
        }
    }

    /**
     * Resets paging and drops the adapter before any network check. Even when no request is sent,
     * setAstroList and refreshList then skip their adapter notify until the next response builds a
     * new adapter.
     */
    public void fetchData(boolean showProgressBar) {
        mStart = 0;
        previousTotal = 0;
        loading = true;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        mAstroListAdapter = null;

        try {
            if (Constants.isConnected(ApplicationClass.getInstance().getContext())) {
                // isStoryOpen is a nullable Boolean. The request goes out when it is null or
                // false, and nothing is sent while it is true, which matches the swipe indicator
                // condition in onResume.
                if (HoroscopeStoriesAdapter.isStoryOpen == null) {
                    if (showProgressBar) {
                        showMainProgressBar();
                    }
                    fetchAstroList();
                } else {
                    if (HoroscopeStoriesAdapter.isStoryOpen != null && !HoroscopeStoriesAdapter.isStoryOpen) {
                        if (showProgressBar) {
                            showMainProgressBar();
                        }
                        fetchAstroList();
                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions such as a null application instance are printed, and no request is sent.
            ex.printStackTrace();
        }

    }

    private void showMainProgressBar() {
        // Only a GONE bar is shown; an INVISIBLE one stays as it is.
        if (mainPgr != null) {
            if (mainPgr.getVisibility() == View.GONE) {
                mainPgr.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible with the network up, the list is refetched with
        // the main progress bar shown.
        if (isVisibleToUser) {
            fragmentShowing = true;
            ApplicationClass.getInstance().ONLINE_ASTRO_VISIBLE = true;
            mInstance = ApplicationClass.getInstance();
            if (Constants.isConnected(mInstance.getContext())) {
                fetchData(true);
            }
        } else {
            fragmentShowing = false;
        }
    }

    public void dismissMainProgressBar() {
        try {
            // From API 17 a destroyed activity ends the method early; older releases, which lack
            // isDestroyed, check isFinishing instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getActivity() != null && getActivity().isDestroyed()) {
                    return;
                }
            } else {
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }
            }
            if (mainPgr != null) {
                if (getActivity() != null) {
                    // Clears the touch block set by videoCallClick before hiding the bar, so the
                    // window accepts touches again even when the bar was already hidden.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                // isShown is false when any ancestor is hidden or the view is detached; in that
                // case the visibility is left unchanged.
                if (mainPgr.isShown()) {
                    mainPgr.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            Log.d("#astros", "Exception is-->>" + ex);
        }
    }

    //method to fetch online astrologer list
    private void fetchAstroList() {
        // Clearing the adapter and the list makes the response take the fresh-build branch of
        // populateAstrologerList.
        mAstroListAdapter = null;
        mainAstroList = new ArrayList<>();
        // Each fetch creates a new web-service object with this fragment as the callback, so the
        // result comes back through onJsonResponse or onError tagged ASTRO_LIST_TAG.
        object = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        StringBuilder livehelpUrl = new StringBuilder("https://api.stars.example/service/astrologerHomeListV3?");
        livehelpUrl.append("sortId=").append(1);
        // The assignment both resets mStart and appends 0, so every request asks for the first
        // page of mLimit rows.
        livehelpUrl.append("&stt=").append(mStart = 0);
        livehelpUrl.append("&cnt=").append(mLimit);
        // A local userId shadows the field; the query uses the id stored by Constants, not the one
        // copied from HomeScreenActivity in onResume.
        String userId = Constants.getUserInfo(ApplicationClass.getInstance().getContext());
        livehelpUrl.append("&userId=").append(userId);
        livehelpUrl.append("&vercode=").append(Constants.getAppVersionCode(ApplicationClass.getInstance().getContext()));
        livehelpUrl.append("&type=").append("o");
        // A null second argument is passed for this GET; all parameters travel in the query
        // string.
        object.hitWebService(String.valueOf(livehelpUrl), null, ASTRO_LIST_TAG);

    }

    //method to save user profile data
    private void saveUserData(UserProfileModel userProfileModel) {
        // A null profile is ignored; otherwise every field is read and written to Constants in one
        // call.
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
            String time = userProfileModel.getTime();
            String remainingTime = userProfileModel.getRemainingTime();
            String premiumTime = userProfileModel.getPremiumTime();
            Constants.setUserProfileInfo(mInstance.getContext(), count, id, firstName, lastName, imgUrl, gender, dateOfBirth, time, birthCountry, birthState, birthCity, sunSign, email, contact, remainingTime, premiumTime, userProfileModel.getAstroCash());
        }
    }

    private void populateAstrologerList(AstrologerHomeListModel astrologerHomeListModel) {
        try {
            if (astrologerHomeListModel != null) {
                // Promotional data is fetched by popup id whenever the response flags it, before
                // the list itself is built.
                if (astrologerHomeListModel.isPromotionalDataAvailable()) {
                    ApplicationClass.getInstance().fetchPromotionalData(astrologerHomeListModel.getPopupId());
                }
                mAstrologerListModel = astrologerHomeListModel;
                // Reset for each response, so each build can place one horoscope row.
                isHoroscopeStoryAdded = false;
                // This local shadows the astroList field and is the response's own list; the field
                // receives a shallow copy of it below.
                List<HomeAstroDetailModel> astroList = astrologerHomeListModel.getAstroList();
                mAstroList.setItemAnimator(new DefaultItemAnimator());
                if (mAstroListAdapter == null) {
                    mainAstroList = new ArrayList<>();
                    // The copy is shallow: the field holds the same model objects that are added
                    // to mainAstroList. That shared reference is what lets refreshList update
                    // visible rows through the field.
                    this.astroList = new ArrayList<>();
                    this.astroList.clear();
                    for (int i = 0; i < astrologerHomeListModel.getAstroList().size(); i++) {
                        this.astroList.add(astrologerHomeListModel.getAstroList().get(i));
                    }
                    //creating new list that will plot astro detail and banner list
                    if (mainAstroList != null) {
                        mainAstroList.clear();
                    }

                    // A non-empty header carousel puts a placeholder row, with isBusy -6 and the
                    // first header image, at the very top before any astrologer.
                    if (astrologerHomeListModel.getHeaderCarouselList() != null && astrologerHomeListModel.getHeaderCarouselList().size() > 0) {
                        HomeAstroDetailModel homeAstroDetailModel = new HomeAstroDetailModel();
                        homeAstroDetailModel.setId(0);
                        homeAstroDetailModel.setName("");
                        homeAstroDetailModel.setIsBusy(-6);
                        homeAstroDetailModel.setBannerUrl(astrologerHomeListModel.getHeaderCarouselList().get(0).getImgUrl());
                        homeAstroDetailModel.setBannerPosition(0);
                        mainAstroList.add(homeAstroDetailModel);
                    }

                    // With no astrologers, the horoscope placeholder (isBusy -8) follows the
                    // header row, and isHoroscopeStoryAdded keeps it from being added again.
                    if (this.astroList.size() == 0) {
                        if (astrologerHomeListModel.getDailyHoroscopeList() != null && astrologerHomeListModel.getDailyHoroscopeList().size() > 0 && !isHoroscopeStoryAdded) {
                            HomeAstroDetailModel homeAstroDetailModel = new HomeAstroDetailModel();
                            homeAstroDetailModel.setId(0);
                            homeAstroDetailModel.setName("");
                            homeAstroDetailModel.setIsBusy(-8);
                            homeAstroDetailModel.setBannerUrl(astrologerHomeListModel.getDailyHoroscopeList().get(0).getImgUrl());
                            homeAstroDetailModel.setBannerPosition(0);
                            mainAstroList.add(homeAstroDetailModel);
                            isHoroscopeStoryAdded = true;
                        }
                    }


                    // An empty list shows the no-live layout instead of astrologer rows.
                    if (astroList == null || astroList.size() == 0) {
                        if (mAstroListAdapter == null) {
                            handleNoLiveAstroUI(astrologerHomeListModel);
                        }

                    } else {

                        // The presence subscription is sent for every astrologer id before the
                        // list is drawn.
                        generateIdList(astrologerHomeListModel);
                        noastroOnlineView.setVisibility(View.GONE);

                        boolean IS_RECENT_TALKED_AVAILABLE = astrologerHomeListModel.isRtStatus();

                        // With one or two astrologers, they come first, then the horoscope row if
                        // it has not been added yet, then a carousel row with isBusy -5.
                        if (astroList.size() <= 2) {
                            for (int i = 0; i < astroList.size(); i++) {
                                mainAstroList.add(astroList.get(i));
                            }
                            //If daily horoscope is available
                            if (astrologerHomeListModel.getDailyHoroscopeList() != null && astrologerHomeListModel.getDailyHoroscopeList().size() > 0 && !isHoroscopeStoryAdded) {
                                HomeAstroDetailModel homeAstroDetailModel = new HomeAstroDetailModel();
                                homeAstroDetailModel.setId(0);
                                homeAstroDetailModel.setName("");
                                homeAstroDetailModel.setIsBusy(-8);
                                homeAstroDetailModel.setBannerUrl(astrologerHomeListModel.getDailyHoroscopeList().get(0).getImgUrl());
                                homeAstroDetailModel.setBannerPosition(0);
                                mainAstroList.add(homeAstroDetailModel);
                                isHoroscopeStoryAdded = true;
                            }
                            if (astrologerHomeListModel.getCarouselList() != null && astrologerHomeListModel.getCarouselList().size() > 0) {
                                // If carousel is not available then do not show carousel banner
                                HomeAstroDetailModel homeAstroDetailModel = new HomeAstroDetailModel();
                                homeAstroDetailModel.setId(0);
                                homeAstroDetailModel.setName("");
                                homeAstroDetailModel.setIsBusy(-5);
                                homeAstroDetailModel.setBannerUrl(astrologerHomeListModel.getCarouselList().get(0).getImgUrl());
                                homeAstroDetailModel.setBannerPosition(0);
                                mainAstroList.add(homeAstroDetailModel);
                            }

                        } else {
                            // With three or more, the first two astrologers come first, then the
                            // carousel row, then groups of up to three astrologers, each followed
                            // by one banner row while banners last.
                            for (int i = 0; i < 2; i++) {
                                mainAstroList.add(astroList.get(i));
                            }
                            if (astrologerHomeListModel.getCarouselList() != null && astrologerHomeListModel.getCarouselList().size() > 0) {
                                HomeAstroDetailModel homeAstroDetailModel = new HomeAstroDetailModel();
                                homeAstroDetailModel.setId(0);
                                homeAstroDetailModel.setName("");
                                homeAstroDetailModel.setIsBusy(-5);
                                homeAstroDetailModel.setBannerUrl(astrologerHomeListModel.getCarouselList().get(0).getImgUrl());
                                homeAstroDetailModel.setBannerPosition(0);
                                mainAstroList.add(homeAstroDetailModel);
                            }

                            int j = 0;
                            for (int i = 2; i < astroList.size(); i++) {


                                // Each pass adds one astrologer and advances i. Reaching i == 3
                                // means the astrologer at index 2 has just been added, so the
                                // horoscope row lands right after the third astrologer.
                                for (int k = 1; k <= 3; k++) {
                                    if (i < astroList.size()) {
                                        mainAstroList.add(astroList.get(i));
                                        ++i;
                                        if (i == 3) {
                                            if (astrologerHomeListModel.getDailyHoroscopeList() != null && astrologerHomeListModel.getDailyHoroscopeList().size() > 0 && !isHoroscopeStoryAdded) {
                                                HomeAstroDetailModel homeAstroDetailModel = new HomeAstroDetailModel();
                                                homeAstroDetailModel.setId(0);
                                                homeAstroDetailModel.setName("");
                                                homeAstroDetailModel.setIsBusy(-8);
                                                homeAstroDetailModel.setBannerUrl(astrologerHomeListModel.getDailyHoroscopeList().get(0).getImgUrl());
                                                homeAstroDetailModel.setBannerPosition(0);
                                                mainAstroList.add(homeAstroDetailModel);
                                                isHoroscopeStoryAdded = true;
                                            }
                                        }
                                    } else {
                                        break;
                                    }
                                }


                                // The inner loop leaves i one past the last added item; stepping
                                // back one lets the outer i++ land on the next unadded index.
                                // Trace with 8 astrologers and 1 banner: group A2, A3, A4, then
                                // B0; group A5, A6, A7 with no banner after it; the loop ends at i
                                // = 8.
                                i = i - 1;

                                // j counts the banners placed so far; once banners run out, the
                                // groups follow each other with no banner between them.
                                if (astrologerHomeListModel.getBannerItemList() != null && astrologerHomeListModel.getBannerItemList().size() > j) {
                                    HomeAstroDetailModel homeAstroDetailModel = new HomeAstroDetailModel();
                                    homeAstroDetailModel.setId(0);
                                    homeAstroDetailModel.setName("");
                                    homeAstroDetailModel.setIsBusy(-3);
                                    homeAstroDetailModel.setBannerUrl(astrologerHomeListModel.getBannerItemList().get(j).getImgUrl());
                                    homeAstroDetailModel.setBannerPosition(j);
                                    mainAstroList.add(homeAstroDetailModel);
                                    j++;
                                }


                            }
                            // Banners not placed between groups are appended in order at the end.
                            // j and tempJ advance together, so with 3 banners and 1 placed,
                            // banners 1 and 2 follow the last astrologer.
                            if (astrologerHomeListModel.getBannerItemList() != null) {

                                int tempJ = j;
                                for (j = tempJ; j < astrologerHomeListModel.getBannerItemList().size(); j++) {
                                    HomeAstroDetailModel homeAstroDetailModel = new HomeAstroDetailModel();
                                    homeAstroDetailModel.setId(0);
                                    homeAstroDetailModel.setName("");
                                    homeAstroDetailModel.setIsBusy(-3);
                                    homeAstroDetailModel.setBannerUrl(astrologerHomeListModel.getBannerItemList().get(tempJ).getImgUrl());
                                    homeAstroDetailModel.setBannerPosition(tempJ);
                                    mainAstroList.add(homeAstroDetailModel);
                                    tempJ++;
                                }
                            }

                        }
                        // The recently talked placeholder (isBusy -1) goes last, after any
                        // trailing banners, when the response's rt status is true. Setting its
                        // banner position after adding still affects the row, because the list
                        // holds the same object.
                        if (IS_RECENT_TALKED_AVAILABLE) {
                            HomeAstroDetailModel homeAstroDetailModel = new HomeAstroDetailModel();
                            homeAstroDetailModel.setId(0);
                            homeAstroDetailModel.setName("");
                            homeAstroDetailModel.setIsBusy(-1);
                            mainAstroList.add(homeAstroDetailModel);
                            homeAstroDetailModel.setBannerPosition(0);
                        }

                        // These fields keep the response's lists for the adapter, for refreshList
                        // and for handleNoLiveAstroUI.
                        recentTalkedList = astrologerHomeListModel.getRecentlyList();
                        this.bannerList = astrologerHomeListModel.getBannerItemList();
                        this.carouselBannerListModels = astrologerHomeListModel.getCarouselList();
                        this.headerCarouselList = astrologerHomeListModel.getHeaderCarouselList();
                        horoscopeStoriesList = astrologerHomeListModel.getDailyHoroscopeList();
                        // A new adapter is built on each fresh response and receives mainAstroList
                        // together with the recent, banner, carousel, header and horoscope lists.
                        mAstroListAdapter = new HomeScreenOnlineRecentAstroAdapter(this, getActivity(), mainAstroList, mAstroPosition, recentTalkedList, bannerList, carouselBannerListModels, getActivity(), astrologerHomeListModel.getHeaderCarouselList(), horoscopeStoriesList);
                        mAstroList.setLayoutManager(mAstroLayoutManager);
                        mAstroList.setAdapter(mAstroListAdapter);
                        // Restores the position saved by openAstroProfile; it is 0 after a pull
                        // refresh.
                        mAstroList.scrollToPosition(POSITION);
                        // Any listener from an earlier build is removed first, so only one detach
                        // callback stays registered.
                        if (mAstroAttachListener != null) {
                            mAstroList.removeOnChildAttachStateChangeListener(mAstroAttachListener);
                        }
                        mAstroAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
                            @Override
                            public void onChildViewAttachedToWindow(View view) {

                            }

                            @Override
                            public void onChildViewDetachedFromWindow(View view) {
                                // Called for every row leaving the window, whatever kind of row it
                                // is.
                                JZVideoPlayer.goOnPlayOnPause();
                            }
                        };
                        mAstroList.addOnChildAttachStateChangeListener(mAstroAttachListener);
                    }


                } else {
                    // Reached when an adapter already exists at response time, as when a second
                    // response lands without a fetch in between. The new list holds only
                    // astrologers with no placeholder rows, and presence is subscribed again.
                    mainAstroList = new ArrayList<>();
                    mainAstroList.clear();
                    generateIdList(astrologerHomeListModel);
                    List<HomeAstroDetailModel> updatedAstroList = astrologerHomeListModel.getAstroList();
                    if (updatedAstroList != null && updatedAstroList.size() > 0) {
                        for (int i = 0; i < updatedAstroList.size(); i++) {
                            mainAstroList.add(updatedAstroList.get(i));
                        }
                        // A null or empty astrologer list skips the notify.
                        mAstroListAdapter.notifyDataSetChanged();
                    }

                }


            }


            // Applied after both branches and also when the model is null.
            if (mAstroList != null) {
                mAstroList.scrollToPosition(POSITION);
            }
        } catch (Exception e) {
            // Any exception during the build is printed; rows added so far stay in mainAstroList,
            // and an adapter may not have been set.
            e.printStackTrace();
        }
    }

    private void handleNoLiveAstroUI(AstrologerHomeListModel astrologerHomeListModel) {

        // mainAstroList may already hold the header and horoscope rows added by
        // populateAstrologerList; the no-astrologer row (isBusy -4) follows them.
        recentTalkedList = astrologerHomeListModel.getRecentlyList();

        HomeAstroDetailModel homeAstroDetailModel = new HomeAstroDetailModel();
        homeAstroDetailModel.setId(0);
        homeAstroDetailModel.setName("");
        homeAstroDetailModel.setIsBusy(-4);
        mainAstroList.add(homeAstroDetailModel);

        // The recently talked row (isBusy -1) is added only when the response's rt status is true.
        if (astrologerHomeListModel.isRtStatus()) {
            homeAstroDetailModel = new HomeAstroDetailModel();
            homeAstroDetailModel.setId(0);
            homeAstroDetailModel.setName("");
            homeAstroDetailModel.setIsBusy(-1);
            mainAstroList.add(homeAstroDetailModel);
        }

        headerCarouselList = astrologerHomeListModel.getHeaderCarouselList();
        horoscopeStoriesList = astrologerHomeListModel.getDailyHoroscopeList();
        // bannerList and carouselBannerListModels are not refreshed on this path, so the adapter
        // gets whatever the last astrologer response stored, or null if none did.
        mAstroListAdapter = new HomeScreenOnlineRecentAstroAdapter(this, getActivity(), mainAstroList, mAstroPosition, recentTalkedList, bannerList, carouselBannerListModels, getActivity(), headerCarouselList, horoscopeStoriesList);
        mAstroList.setLayoutManager(mAstroLayoutManager);
        mAstroList.setAdapter(mAstroListAdapter);

    }


    private void generateIdList(AstrologerHomeListModel astrologerHomeListModel) {
        // Ids come from the astrologer list only and are stored as strings; recently talked
        // astrologers are not included.
        this.idList = new ArrayList<>();
        for (HomeAstroDetailModel homeAstroDetailModel : astrologerHomeListModel.getAstroList()) {
            this.idList.add(String.valueOf(homeAstroDetailModel.getId()));
        }
        // Sends the subscription right after the id list is rebuilt, so each build subscribes
        // again.
        onlineAstro();

    }

    // Subscribes to presence updates for the listed astrologers
    private void onlineAstro() {
        // Builds {event: subscriberequest, type: presenceinfo, params: {userids: [...]}} and sends
        // it as a string through the static ConnectActivity sender.
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("event", "subscriberequest");
        jsonMap.put("type", "presenceinfo");
        Map<String, Object> mapData = new HashMap<>();
        // JSONArray wraps the id strings, so the ids go out as JSON strings, not numbers.
        mapData.put("userids", new JSONArray(idList));
        jsonMap.put("params", new JSONObject(mapData));
        ConnectActivity.sendMessageToServer(new JSONObject(jsonMap).toString());

    }

    @Override
    public void onClick(View v) {
        // Only the pull-to-refresh label is wired to this listener; any other id falls through.
        switch (v.getId()) {

            case R.id.tv_pull_to_refresh:
                // Unlike a swipe, tapping the label shows the main progress bar.
                refreshPullDownList(true);
                break;

        }
    }

    public void setData(JSONObject data) {
        Gson gson = new GsonBuilder().create();
        // Gson maps the socket JSON onto SocketModel; the list work is then handed to the main
        // thread, because RecyclerView adapters must only be touched there.
        SocketModel socket = gson.fromJson(data.toString(), SocketModel.class);

        Log.d("list", "" + data.toString());
        // requireNonNull throws on the caller's thread if the fragment has no activity, and the
        // update is lost.
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            public void run() {
                refreshList(socket);
            }

        });
    }

    private void refreshList(SocketModel socket) {

        // A null model, missing presence data or an empty presence list changes nothing and skips
        // the notify.
        if (socket != null && socket.getPresencedata() != null && socket.getPresencedata().size() > 0) {
            Log.v("ListSize", "presenceDataSize = " + socket.getPresencedata().size());
            // Updating the astroList field also changes mainAstroList rows, since both hold the
            // same model objects.
            if (astroList != null) {
                List<HomeAstroDetailModel> HomeAstroDetailModelList = astroList;
                for (StatusModel presenceDatum : socket.getPresencedata()) {
                    for (HomeAstroDetailModel mHomeAstroDetailModeltemp : HomeAstroDetailModelList) {
                        // For each presence entry, only the first row with that id is updated; the
                        // value from isStatus becomes the row's isBusy.
                        if (mHomeAstroDetailModeltemp.getId() == presenceDatum.getId()) {
                            mHomeAstroDetailModeltemp.setIsBusy(presenceDatum.isStatus());
                            break;
                        }
                    }
                }

            }

            if (recentTalkedList != null && recentTalkedList.size() > 0) {
                List<HomeAstroDetailModel> HomeAstroDetailModelList = recentTalkedList;
                for (StatusModel presenceDatum : socket.getPresencedata()) {
                    for (HomeAstroDetailModel mHomeAstroDetailModeltemp : HomeAstroDetailModelList) {
                        if (mHomeAstroDetailModeltemp.getId() == presenceDatum.getId()) {
                            mHomeAstroDetailModeltemp.setIsBusy(presenceDatum.isStatus());
                            break;
                        }
                    }
                }

            }

            if (mostPopularList != null && mostPopularList.size() > 0) {
                List<HomeAstroDetailModel> HomeAstroDetailModelList = mostPopularList;
                for (StatusModel presenceDatum : socket.getPresencedata()) {
                    for (HomeAstroDetailModel mHomeAstroDetailModeltemp : HomeAstroDetailModelList) {
                        if (mHomeAstroDetailModeltemp.getId() == presenceDatum.getId()) {
                            mHomeAstroDetailModeltemp.setIsBusy(presenceDatum.isStatus());
                            break;
                        }
                    }
                }

            }
            // Notifies only when an adapter exists; after fetchData drops the adapter, updates are
            // still kept in the lists.
            if (mAstroListAdapter != null) {
                mAstroListAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Same parsing and status copy as setData, with the pull-to-refresh label shown first on the
     * UI thread.
     */
    public void astroLogin(JSONObject data) {
        Gson gson = new GsonBuilder().create();
        SocketModel socket = gson.fromJson(data.toString(), SocketModel.class);

        Log.d("list", "" + data.toString());
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            public void run() {
                showMessage();
                refreshList(socket);
            }

        });

    }

    public void showMessage() {
        // Makes the label visible only if it is GONE, then animates its translationY back to 0
        // over the platform's medium animation time.
        if (tvPulltoRefresh != null && tvPulltoRefresh.getVisibility() == View.GONE) {
            tvPulltoRefresh.setVisibility(View.VISIBLE);
        }
        if (tvPulltoRefresh != null) {
            tvPulltoRefresh.animate().translationYBy(0).translationY(0).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }
    }

    @Override
    public void onStringResponse(String response, int requestTag) {

    }

    @Override
    public void onJsonResponse(JSONObject response, int requestTag) {
        switch (requestTag) {
            case ASTRO_LIST_TAG: {
                ASTRO_LIST_RESPONSE = true;
                // When the response has invalidToken, true signs the user out and false is handled
                // like a response without the key. A value that is not boolean throws
                // JSONException, which is printed and leaves the progress bars and spinner as they
                // were.
                if (response.has("invalidToken")) {
                    try {
                        boolean invalidToken = response.getBoolean("invalidToken");
                        if (invalidToken) {
                            //Logout user
                            Utils.astroSignOutFragment(getActivity());
                        } else {
                            if (mainPgr != null) {
                                if (mainPgr.getVisibility() == View.VISIBLE) {
                                    mainPgr.setVisibility(View.GONE);
                                }
                            }
                            if (loadPgr != null) {
                                if (loadPgr.getVisibility() == View.VISIBLE) {
                                    loadPgr.setVisibility(View.GONE);
                                }
                            }
                            if (refreshLoader != null && refreshLoader.isEnabled()) {
                                refreshLoader.setRefreshing(false);
                            }
                            // Marks that a list response has been parsed.
                            fetchDataCalled = true;
                            Gson gson = new GsonBuilder().create();
                            AstrologerHomeListModel astrologerHomeListModel = gson.fromJson(response.toString(), AstrologerHomeListModel.class);
                            populateAstrologerList(astrologerHomeListModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without invalidToken, the same steps run: hide both bars, stop the spinner,
                    // parse and build.
                    if (mainPgr != null) {
                        if (mainPgr.getVisibility() == View.VISIBLE) {
                            mainPgr.setVisibility(View.GONE);
                        }
                    }
                    if (loadPgr != null) {
                        if (loadPgr.getVisibility() == View.VISIBLE) {
                            loadPgr.setVisibility(View.GONE);
                        }
                    }
                    if (refreshLoader != null && refreshLoader.isEnabled()) {
                        refreshLoader.setRefreshing(false);
                    }
                    fetchDataCalled = true;
                    Gson gson = new GsonBuilder().create();
                    AstrologerHomeListModel astrologerHomeListModel = gson.fromJson(response.toString(), AstrologerHomeListModel.class);
                    populateAstrologerList(astrologerHomeListModel);
                }
                break;
            }

        }

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int requestTag) {

    }

    @Override
    public void onError(VolleyError error, int requestTag) {
        switch (requestTag) {
            // USER_DETAIL_TAG is only handled for errors, with a server-problem toast.
            case USER_DETAIL_TAG: {
                USER_DETAIL_RESPONSE = true;
                UtilityClass.showToast(mInstance.getContext(), getString(R.string.problem_with_server));
                break;
            }
            case ASTRO_LIST_TAG: {
                ASTRO_LIST_RESPONSE = true;
                // The spinner and both progress bars are stopped first, so the screen is not left
                // loading.
                if (refreshLoader != null && refreshLoader.isEnabled()) {
                    refreshLoader.setRefreshing(false);
                }

                if (mainPgr != null) {
                    if (mainPgr.getVisibility() == View.VISIBLE) {
                        mainPgr.setVisibility(View.GONE);
                    }
                }
                if (loadPgr != null) {
                    if (loadPgr.getVisibility() == View.VISIBLE) {
                        loadPgr.setVisibility(View.GONE);
                    }
                }

                try {
                    if (!mToastShown) {
                        // mToastShown is only set to true here; setMenuVisibility resets it.
                        mToastShown = true;
                    }
                    // The slow-network dialog appears only while the device still reports a
                    // connection. A new dialog is built on each error and shown only while this
                    // fragment is the visible page.
                    if (Constants.isConnected(getActivity())) {
                        slowNetDialog = openSlowNetworkDialog(getActivity());
                        if (slowNetDialog != null && !slowNetDialog.isShowing()) {
                            if (fragmentShowing) {
                                slowNetDialog.show();
                            }
                            Log.d("#astros", "onError-->>Online" + error.getLocalizedMessage());
                        }
                    }
                } catch (Exception ex) {
                    Log.d("#astros", "Exception is-->>" + ex);
                }
                break;
            }
        }
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestTag) {

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Menu visibility is used as the visible-page signal: fragmentShowing gates the
        // slow-network dialog, and mToastShown is reset when the page comes into view.
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            mToastShown = false;
            fragmentShowing = true;
            if (tvPulltoRefresh != null) {
                tvPulltoRefresh.setVisibility(View.GONE);
            }
        } else {
            mToastShown = true;
            fragmentShowing = false;
        }
    }

    private void refreshPullDownList(boolean showProgressBar) {
        // videoCallClicked is re-armed only when the label view exists, so a refresh before the
        // view is created leaves it as it was.
        if (tvPulltoRefresh != null) {
            tvPulltoRefresh.setVisibility(View.GONE);
            ApplicationClass.getInstance().videoCallClicked = true;
        }
        fetchData(showProgressBar);
        // Reset after fetchData returns; the response arrives later, so the rebuild scrolls to the
        // top.
        POSITION = 0;
    }

    private Dialog openSlowNetworkDialog(final Context context) {
        // Builds a titleless dialog from the slow connection layout, at full width and content
        // height, styled with the application typeface.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.slow_connection_layout);
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView mTextViewWhoops = dialog.findViewById(R.id.whoops);
        mTextViewWhoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        TextView mTextViewTryAgain = dialog.findViewById(R.id.try_again_txt);
        mTextViewTryAgain.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView mTextViewRetry = dialog.findViewById(R.id.retry);
        // Retry refetches with the main progress bar shown, then closes the dialog.
        mTextViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchData(true);
                dialog.dismiss();
            }
        });
        // Swallows every key event. The back key acts only on release, where it runs doubleTapExit
        // while the dialog is showing.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // ACTION_DOWN is consumed without action, so one press triggers only once.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            return true;
                        } else {
                            if (dialog != null && dialog.isShowing()) {
                                doubleTapExit();
                            }
                            return true; // pretend we've processed it
                        }
                    } else {
                        return false; // pass on to be processed as normal
                    }

                }
                return true;
            }
        });
        return dialog;
    }

    public void doubleTapExit() {
        // A second back press within 2000 ms, while the dialog is showing, finishes the current
        // activity and kills the app process.
        if (doubleBackToExitPressedOnce) {
            if (slowNetDialog != null && slowNetDialog.isShowing()) {
                ApplicationClass.getInstance().getCurrentActivity().finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                slowNetDialog.dismiss();
            }
            return;
        }

        // On the first press, arms the flag, shows the custom toast, and clears the flag 2000 ms
        // later through a handler on this thread.
        this.doubleBackToExitPressedOnce = true;
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, null);
        Toast mToast = new Toast(getActivity());
        mToast.setView(layout);
        mToast.show();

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
        // Dismisses the dialog when the fragment stops and drops the reference, so the next
        // onError builds a fresh one.
        if (slowNetDialog != null && slowNetDialog.isShowing()) {
            slowNetDialog.dismiss();
            slowNetDialog = null;
        }

    }

}
