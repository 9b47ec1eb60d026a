/*
 * Shows video-chat categories as scrollable tabs over a ViewPager with one page per category, and
 * starts video calls for astrologer data handed in through saveAstroData and
 * checkVideoCallPermission. Each onResume fetches the category list over Volley. onJsonResponse
 * then picks the starting position from the launching intent, a push notification's category id or
 * the saved Constants.position, rebuilds the tabs and sets a fresh pager adapter. Tabs and pager
 * stay in step both ways: a swipe moves the tab and a tap moves the pager. A call runs through
 * checkVideoCallPermission, callForVideo and videoCallClick, and login or permission results
 * resume that flow from stored fields.
 */
package com.welvovik.astrochat.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.FilterController;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.CategoryViewPagerAdapter;
import com.welvovik.astrochat.models.AstroFollowerListResponse.CategoryDetailModel;
import com.welvovik.astrochat.models.AstrologerDetailModel;
import com.welvovik.astrochat.models.CategoryListModel;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.other.Utils;
import com.welvovik.astrochat.video.ConnectActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCategoryActivity extends AstroChatParentActivity implements VolleyResponseInterface {
	public String TAG = "";
	private ApplicationClass mInstance;
	private boolean fromHome = false;

	/**
	 * Request tag for the category list; the same value is matched in onJsonResponse, onError and
	 * the message handler.
	 */
	private final int CATEGORY_TAG = 100;
	/**
	 * Set true once the category request has answered or failed; the handler cancels the request
	 * only while it is still false.
	 */
	private boolean CATEGORY_STATUS = false;
	private final int ASTRO_LIST_TAG = 101;
	private boolean ASTRO_LIST_STATUS = false;

	private TabLayout mCategoryList;
	private ViewPager mAstroListViewPager;
	private ProgressBar mCatLoader;
	public FloatingActionButton fabFilter;

	private int mCatId;
	/**
	 * Index of the category to show, filled from the intent's catPos, a tab tap, or the id lookup
	 * in onJsonResponse.
	 */
	public int mCatPos=0;
	public int mAstroPos=0;
	private Handler mHandler;
	public String mCatName="";

	/**
	 * Astrologer id, name and status stored by saveAstroData and read by callForVideo, so they
	 * must be saved before a permission check can lead to a call.
	 */
	private int astroIdOnLogin;
	private String astronameOnLogin;
	private int isBusyOnLogin;
	private boolean onlineStatusOnLogin;
	/**
	 * Kept by checkVideoCallPermission so the call can still go ahead after an asynchronous
	 * permission grant or a login event.
	 */
	private AstrologerDetailModel astrologerDetailModel;
	/**
	 * True while populateCategoryData adds tabs, so onTabSelected ignores the selection that
	 * adding the first tab causes; setAstroListViewPager sets it back to false.
	 */
	Boolean firstTime = false;
	/**
	 * Makes the next category response look up mCatId instead of reusing the saved position;
	 * cleared after that one lookup.
	 */
	private boolean fromGCM = false;
	private int mAstroid;
	private String userId = "";

	// Clears the stored date/time once connectivity is back, otherwise keeps the current one
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String dateTime = Constants.getDateTime();
			if (Constants.isConnected(NewCategoryActivity.this)) {
				Constants.setDateTime(NewCategoryActivity.this, "");
			} else {
				Constants.setDateTime(NewCategoryActivity.this, dateTime);
			}
		}
	};


	@Override
	protected void onDestroy() {
		GlobalBus.getBus().unregister(this);
		// Resets the saved pager position so the next instance starts on the first category.
		Constants.position = 0;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = ApplicationClass.getInstance();
		mInstance.setCurrentActivity(this);
		
		setMainView(R.layout.activity_new_category);
		// Registered here and unregistered in onDestroy, so login and logout events reach this
		// screen for its whole life, even while paused.
		GlobalBus.getBus().register(this);
		Constants.position = 0;

		// catId marks a launch from home, but a FROM_GCM extra overrides that; astroid arrives as
		// a string and is parsed only when non-empty, so a non-numeric value would throw
		// NumberFormatException.
		if (getIntent()!=null&&getIntent().getExtras()!=null) {
			if(getIntent().getExtras().containsKey("catId")) {
				mCatId = getIntent().getExtras().getInt("catId");
				fromHome = true;
			}
			if(getIntent().getExtras().containsKey("catPos")) {
				mCatPos = getIntent().getExtras().getInt("catPos");
			}
			if(getIntent().getExtras().containsKey(Constants.FROM_GCM)){
				fromGCM =  getIntent().getExtras().getBoolean(Constants.FROM_GCM);
				fromHome = false;
				if(getIntent().getExtras().containsKey("astroid")) {
					if (!TextUtils.isEmpty(getIntent().getExtras().getString("astroid"))) {
						mAstroid = Integer.parseInt(getIntent().getExtras().getString("astroid"));
					}
				}
			}
		}
		
		mCategoryList = (TabLayout) findViewById(R.id.categoryList);
		mAstroListViewPager = (ViewPager) findViewById(R.id.astroListViewPager);
		mCatLoader = (ProgressBar)findViewById(R.id.catload);
		fabFilter = (FloatingActionButton)findViewById(R.id.fab_filter);

		// Moves the selected tab when the user swipes between pages.
		mAstroListViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mCategoryList));
		
		// FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
		if(ConstantMsg.SCREENSHOT_DISABLE){
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		initializeHandler();

		FirebaseTracker.getInstance(this).sendScreenView("Category Screen");
		userId = Constants.getUserInfo(NewCategoryActivity.this);
	}

    @Override
    protected void onStart() {
    	super.onStart();
    }

	@Override
	protected void onPause() {
		super.onPause();
		dismissMainProgressBar();
		// Remembers the visible page so the next category response can reopen it.
		Constants.position = mAstroListViewPager.getCurrentItem();
		// Unregisters through the current activity, the same object onResume registered with after
		// setting it to this.
		ApplicationClass.getInstance().getCurrentActivity()
				.unregisterReceiver(receiver);
		if (ApplicationClass.getInstance() != null) {
			// Drops outstanding Volley requests so a category response cannot arrive after the
			// screen is left; onResume fetches again.
			ApplicationClass.getInstance().cancelPendingRequests();
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		Constants.position = mAstroListViewPager.getCurrentItem();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvent(Events.LoginEvent event) {
		mSignOut.setText("Sign Out");
		setUSerDetails();
		userId = Constants.getUserInfo(NewCategoryActivity.this);
		// Only a login started for a category video call resumes the permission check, using the
		// astrologer stored before login.
		if (event.getMessage().equalsIgnoreCase("category_video_call")) {
			checkVideoCallPermission(astrologerDetailModel);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLogOutEvent(Events.LogoutEvent event) {
		if (event.getMessage().equalsIgnoreCase("category_video_call")) {
		}
	}

	public void saveAstroData(int astroIdOnLogin, int isBusyOnLogin, String astrologerNameOnLogin){
		this.astroIdOnLogin = astroIdOnLogin;
		this.astronameOnLogin = astrologerNameOnLogin;
		this.isBusyOnLogin = isBusyOnLogin;
	}
	
	@Override
	public void onBackPressed() {
		dismissMainProgressBar();
		// Back first closes an open navigation drawer; only a further press leaves the screen.
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		}
	}

	@Override
	public void onStringResponse(String response, int tag) {

	}

	@Override
	public void onJsonArrayResponse(JSONArray response, int tag) {

	}

	List<CategoryDetailModel> categorylist;
	VolleyInvokeWebService object;
	/**
	 * The answer comes back in onJsonResponse or onError with CATEGORY_TAG.
	 */
	private void fetchCategoryData(){
		new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET)
				.hitWebService("https://app.portal.example/portal/videoChat/categoryList?", null,
				CATEGORY_TAG);
	}

	/**
	 * Builds a new adapter over the current categorylist on every call, then restores page and tab
	 * from Constants.position, which onJsonResponse sets just before calling; clearing firstTime
	 * lets later tab taps move the pager again.
	 */
	public void setAstroListViewPager(int position) {
		try {
			mAstroPos = 0;
			firstTime = false;
			CategoryViewPagerAdapter adapter = new CategoryViewPagerAdapter(
					getSupportFragmentManager(),
					NewCategoryActivity.this,
					categorylist, categorylist.size());


			mAstroListViewPager.setAdapter(adapter);
			mAstroListViewPager.setCurrentItem(Constants.position);
			mCategoryList.getTabAt(Constants.position).select();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		mTitle.setText("Category");
		mInstance.setCurrentActivity(this);
		// Listens for connectivity changes only while resumed; paired with unregisterReceiver in
		// onPause.
		ApplicationClass.getInstance().getCurrentActivity()
				.registerReceiver(receiver,
						new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		// Re-arms the call button; videoCallClick clears this once a call starts, so further taps
		// before the next resume are refused.
		ApplicationClass.getInstance().videoCallClicked = true;
		// When offline, nothing is fetched and the tabs stay as they were.
		if (Constants.isConnected(NewCategoryActivity.this)){
			mCatLoader.setVisibility(View.VISIBLE);
			fetchCategoryData();
		}

		ApplicationClass.getInstance().createHashMap();

		if(mCategoryList != null) {
			// Replaces the listener set on the previous resume, so only one is active.
			mCategoryList.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {

					mCategoryList.setTabMode(TabLayout.MODE_SCROLLABLE);
					try {
						// firstTime true means the selection came from tabs being added, not from
						// the user.
						if (!firstTime) {
							mCatPos = tab.getPosition();
							if (categorylist != null && !(categorylist.size() < mCatPos)) {
								int catId = categorylist.get(mCatPos).getId();
								String catName = categorylist.get(mCatPos).getName();
								if (!TextUtils.isEmpty(catName))
									catName = Constants.convertToCamelCase(catName);
								if (!TextUtils.isEmpty(catName)) {
								}

								mCategoryList.getTabAt(mCatPos).select();
							}

							// A set flagCategory keeps the current filter for one tab change and
							// is then consumed; otherwise every tab change clears the filter.
							if (!Constants.flagCategory) {
								FilterController.getInstance().clearFilter();
							} else {
								Constants.flagCategory = false;
							}
							mAstroListViewPager.setCurrentItem(mCatPos);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {

				}
			});
		}
		userId = Constants.getUserInfo(NewCategoryActivity.this);

	}

	public void videoCallClick(int astroId, String remoteName, int status) {
		// status 2 means busy, 1 available, and any other value offline.
		if (status ==2){
			Toast.makeText(NewCategoryActivity.this, "Astrologer is Busy in other call", Toast.LENGTH_SHORT).show();
		} else if (status ==1){
			// A call needs a connected signalling client, network, and the videoCallClicked flag
			// set in onResume.
			if (ConnectActivity.client != null) {
				if(ConnectActivity.client.isConnected()){
					if (Constants
							.isConnected(NewCategoryActivity.this)) {
						if (ApplicationClass.getInstance().videoCallClicked) {
							try {
								showMainProgressBar();
								// FLAG_NOT_TOUCHABLE blocks input while the call is set up;
								// dismissMainProgressBar clears it, and onPause and onBackPressed
								// call that.
								getWindow().setFlags(
										WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
										WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}catch(Exception e){
								e.printStackTrace();
							}

							// Names and ids of both sides are put into Constants before
							// callremaining runs, with the local id taken from userId.
							ApplicationClass.getInstance().callInitiated = true;
							ApplicationClass.getInstance().videoCallClicked = false;
							Constants.localNameAstro = Constants.getUserInfoName(getApplicationContext());
							Constants.remoteName = remoteName;
							Constants.localIDAstro = userId;
							Constants.remoteID = String.valueOf(astroId);
							connectActivity.callremaining();
						}else {
							UtilityClass
							.showToast(
									NewCategoryActivity.this,
									"Please Refresh Screen");
						}
					}
				}
			} else {
				UtilityClass
				.showToast(
						NewCategoryActivity.this,
						"Please Try Again");
			}
		}else {
			Toast.makeText(NewCategoryActivity.this, "Astrologer is offline", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onJsonResponse(JSONObject jsonObject, int tag) {
		
		CategoryListModel categorylistobj;
		switch (tag) {

		case CATEGORY_TAG:
			// An invalidToken of true signs the user out; when the key is absent, the else branch
			// below handles the response the same way as a valid token.
			if(jsonObject.has("invalidToken")){
				try {
					if(!jsonObject.getBoolean("invalidToken")) {
						if (mCatLoader != null
								&& mCatLoader.getVisibility() == View.VISIBLE) {
							mCatLoader.setVisibility(View.GONE);
						}
						CATEGORY_STATUS = true;
						Gson gson = new GsonBuilder().create();
                        categorylistobj = gson.fromJson(
                                jsonObject.toString(),
                                CategoryListModel.class);
						if (categorylistobj != null) {
							if (categorylistobj.getCategoryList() != null
									&& !categorylistobj.getCategoryList()
									.isEmpty()) {
								// fromHome is one-shot: the catPos from the intent is kept once,
								// and later refreshes reopen the page saved in Constants.position.
								if(fromHome){
									fromHome = false;
								}else {
									// Finds the notification's category by id: for ids 4, 7, 9 and
									// mCatId 7, mCatPos becomes 1; with no match the first
									// category is used.
									if(fromGCM){
										boolean isIdMatched = false;
										for(int i = 0; i < categorylistobj.getCategoryList().size();i++){
											if(mCatId == categorylistobj.getCategoryList().get(i).getId()){
												isIdMatched = true;
												mCatPos = i;
												mCatName = categorylistobj.getCategoryList().get(i).getName();
												break;
											}

										}
										if (!isIdMatched) {
											mCatPos = 0;
											mCatId = categorylistobj.getCategoryList().get(0).getId();
											mCatName = categorylistobj.getCategoryList().get(0).getName();
										}
										fromGCM = false;
									}else {
										// The saved position is kept only if still in range: with
										// Constants.position 5 and three categories, mCatPos falls
										// back to 0.
										mCatPos = Constants.position < categorylistobj.getCategoryList().size() ? Constants.position : 0;
										mCatId = categorylistobj.getCategoryList().get(mCatPos).getId();
										mCatName = categorylistobj.getCategoryList().get(mCatPos).getName();
									}
								}

								populateCategoryData(categorylistobj);
								// setAstroListViewPager reads Constants.position, so it must be
								// set before that call.
								Constants.position = mCatPos;
								setAstroListViewPager(mCatPos);
							}
						}
					}else{
						Utils.astroSignOut(this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				if (mCatLoader != null
						&& mCatLoader.getVisibility() == View.VISIBLE) {
					mCatLoader.setVisibility(View.GONE);
				}
				CATEGORY_STATUS = true;
				Gson gson = new GsonBuilder().create();
                categorylistobj = gson.fromJson(
                        jsonObject.toString(),
                        CategoryListModel.class);
				if (categorylistobj != null) {
					if (categorylistobj.getCategoryList() != null
							&& !categorylistobj.getCategoryList()
							.isEmpty()) {
						if(fromHome){
							fromHome = false;
						}else {
							if(fromGCM){
								boolean isIdMatched = false;
								for(int i = 0; i < categorylistobj.getCategoryList().size();i++){
									if(mCatId == categorylistobj.getCategoryList().get(i).getId()){
										isIdMatched = true;
										mCatPos = i;
										mCatName = categorylistobj.getCategoryList().get(i).getName();
										break;
									}

								}
								if (!isIdMatched) {
									mCatPos = 0;
									mCatId = categorylistobj.getCategoryList().get(0).getId();
									mCatName = categorylistobj.getCategoryList().get(0).getName();
								}
								fromGCM = false;
							}else {
								mCatPos = Constants.position < categorylistobj.getCategoryList().size() ? Constants.position : 0;
								mCatId = categorylistobj.getCategoryList().get(mCatPos).getId();
								mCatName = categorylistobj.getCategoryList().get(mCatPos).getName();
							}
						}

						populateCategoryData(categorylistobj);
						Constants.position = mCatPos;
						setAstroListViewPager(mCatPos);
					}
				}

			}

			break;
		case 200:
			// Tag 200 carries a notification count, parsed with Gson and shown through
			// setNotification.
			NotificationCountModel  notificationCountModel = new GsonBuilder().create().fromJson(jsonObject.toString(), NotificationCountModel.class);
			setNotification(notificationCountModel);
		break;
		default:
			break;
		}

	}

	private void populateCategoryData(CategoryListModel categoryListModel) {

		// Keeps the list that the tab listener and the adapter index into.
		categorylist = categoryListModel.getCategoryList();

		// Clears tabs from the previous fetch so each resume does not append duplicates.
		if (mCategoryList.getTabCount() != 0){
			mCategoryList.removeAllTabs();
		}
		for (int i = 0; i < categorylist.size(); i++) {
			String catName = categorylist
					.get(i).getName();
			// Only categories with a non-empty name get a tab.
			if (!TextUtils.isEmpty(catName)) {
				firstTime = true;
				mCategoryList.addTab(mCategoryList.newTab().setText(
						catName));
			}
		}

		mCategoryList.setTabMode(TabLayout.MODE_SCROLLABLE);
	}

	@Override
	public void onError(VolleyError error, int tag) {
		
		switch (tag) {

		// A failed category request hides the loader and marks the request finished, so the
		// handler will not cancel it.
		case CATEGORY_TAG:
			if (mCatLoader != null
					&& mCatLoader.getVisibility() == View.VISIBLE) {
				mCatLoader.setVisibility(View.GONE);
			}
			CATEGORY_STATUS = true;
			UtilityClass
					.showToast(NewCategoryActivity.this,
							getString(R.string.problem_with_server));
			break;

		default:
			break;
		}

	}

	@Override
	public void onStatusCodeResponse(int code, int tag) {
		

	}

	/**
	 * The handler is bound to the thread that runs onCreate; it reads an int "tag" from each
	 * message's data and cancels the pending request with that tag while its status flag is still
	 * false.
	 */
	private void initializeHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg != null) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						int callingTag = bundle.getInt("tag");
						switch (callingTag) {
						case CATEGORY_TAG:
							if (!CATEGORY_STATUS) {
								mInstance.cancelPendingRequests(callingTag);
								break;
							}
						case ASTRO_LIST_TAG:
							if (!ASTRO_LIST_STATUS) {
								mInstance.cancelPendingRequests(callingTag);
							}
							break;
						default:
							break;
						}
					}
				}
			}
		};
	}

	@Override
	public void onPermissionsGranted(int requestCode, String permissionFrom) {
		// A grant started from payment goes to the parent; any other non-null origin continues the
		// stored video call, and a null origin does nothing.
		if (permissionFrom != null) {
			if (permissionFrom.equalsIgnoreCase(getResources().getString(R.string.from_payment))) {
				super.onPermissionsGranted(requestCode, permissionFrom);
			} else {
				callForVideo(astrologerDetailModel);
			}
		}
	}

	private static final int REQUEST_PERMISSIONS = 20;
	public void checkVideoCallPermission(AstrologerDetailModel item) {
		astrologerDetailModel = item;

			int readCameraPermission = ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA);
			int readExternalFilePermission = ContextCompat.checkSelfPermission(
					this, Manifest.permission.READ_EXTERNAL_STORAGE);
			int writeExternalFilePermission = ContextCompat.checkSelfPermission(
					this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int audioReadPermission = ContextCompat.checkSelfPermission(this,
					Manifest.permission.RECORD_AUDIO);
			int modifyAudioPermission = ContextCompat.checkSelfPermission(this,
					Manifest.permission.MODIFY_AUDIO_SETTINGS);
			int accessLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

			// Only permissions not yet granted are requested; when all six are held, the call
			// starts at once.
			List<String> listPermissionsNeeded = new ArrayList<>();

			if (readCameraPermission != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.CAMERA);
			}
			if (readExternalFilePermission != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (writeExternalFilePermission != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (audioReadPermission != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
			}
			if (modifyAudioPermission != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
			}
			if (accessLocationPermission != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (!listPermissionsNeeded.isEmpty()) {
				// The result returns through onPermissionsGranted with the from_category origin.
				super.requestAppPermissions(
						listPermissionsNeeded
								.toArray(new String[listPermissionsNeeded
										.size()]), R.string.runtime_permissions_txt,
						REQUEST_PERMISSIONS, getResources().getString(R.string.from_category));
			} else {
				callForVideo(item);
			}

	}

	/**
	 * Stores the model app-wide, then places the call with the id, name and status from
	 * saveAstroData.
	 */
	private void callForVideo(AstrologerDetailModel item){
		ApplicationClass.getInstance().setAstrologerDetailModel(item);
		videoCallClick(astroIdOnLogin, astronameOnLogin, isBusyOnLogin);
	}

	private void showMainProgressBar() {
		if (mCatLoader != null){
			mCatLoader.setVisibility(View.VISIBLE);
		}
	}

	public void dismissMainProgressBar(){
		// Clears the FLAG_NOT_TOUCHABLE set by videoCallClick so the screen takes touches again.
		if (mCatLoader != null)
		{
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			mCatLoader.setVisibility(View.GONE);
		}
	}
}
