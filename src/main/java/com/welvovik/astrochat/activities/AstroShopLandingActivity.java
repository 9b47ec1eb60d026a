/*
 * Runs the shop screen: it fetches the package and product lists, shows them in a listing fragment
 * or a cart-review fragment inside frameContainer, and sends the proceed button either to a cart
 * save or to one of the carrier-billing purchase requests. All network replies come back through
 * onJsonResponse or onError keyed by request tag. GET_PACKAGES feeds setdata, POST_ADDCART swaps
 * in the review fragment, and the payment tags go through paymentResponseLogic to
 * SimPaymentActivity, whose result returns in onActivityResult. The methods share packageModel,
 * the four lists built from it, the application-wide hashMapForIds selection map with
 * selectedPackageId, and the fragment fields.
 */
package com.welvovik.astrochat.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.payu.payuui.Utilities.SdkUIConstant;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.Events;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.fragments.PackageListingFragment;
import com.welvovik.astrochat.fragments.PackageReviewFragment;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.models.DataBeanForMobikwik;
import com.welvovik.astrochat.models.NewPackageList;
import com.welvovik.astrochat.models.NewPaymentPackageModel;
import com.welvovik.astrochat.models.NotificationCountModel;
import com.welvovik.astrochat.models.VodaPackageList;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Receives every Volley reply for this screen through the VolleyResponseInterface callbacks, and
 * receives network-restore refreshes through refeshData from NetCloseDataRefresh.
 */
public class AstroShopLandingActivity extends AstroChatParentActivity implements VolleyResponseInterface, NetCloseDataRefresh {
    /**
     * Assigned only by helpingScreen. The currency click calls cleanUp on it under the same
     * getIntoShopPage() == false condition that made init start the tour, so it is set whenever it
     * is used.
     */
    TourGuide mTourGuideHandler;
    private TextView btn_proceed;
    private LinearLayout mBottomBar;
    private ProgressBar mProgressBar;
    public SwipeRefreshLayout refreshLoader;
    /**
     * True only while a swipe-refresh fetch is in flight. setdata reads it to skip the
     * pending-order review, so a pull-to-refresh keeps the user on the listing; every GET_PACKAGES
     * reply or error resets it.
     */
    private boolean pullToRefreshLoading;
    /**
     * Request tags that onJsonResponse and onError switch on; they must stay distinct from the
     * payment tags declared below.
     */
    private final int GET_PACKAGES = 1;
    private final int POST_ADDCART = 2;
    public View view_shop;
    private Bundle bundle;
    FragmentManager fragmentManager;
    /**
     * The fragment most recently built by this class, which the proceed click inspects;
     * currentFragment is re-read from the container in onBackPressed and used by refeshData.
     */
    Fragment fragment;
    private Fragment currentFragment;
    private ApplicationClass mInstance;
    TextView txt_totalAmount;
    /**
     * Written only by setFinalPrice; the proceed click refuses to continue when it is zero or less
     * and the selection map is present but empty.
     */
    public double totalValuetoPay = 0;
    /**
     * Holds the slow-network dialog from onError so that onPause can dismiss it.
     */
    private Dialog dialog;
    /**
     * Null until the first successful GET_PACKAGES reply. addMoreItemClick checks it for null
     * before it touches the lists built from it.
     */
    private NewPaymentPackageModel packageModel;
    /**
     * Used as the Volley tag for all three carrier purchase calls, so their replies share one case
     * in onJsonResponse and onError.
     */
    private static final int VODA_PAYMENT_TRANSACTION = 100;
    /**
     * Activity request code for SimPaymentActivity; onActivityResult routes its result to the
     * payment status screens.
     */
    private static final int BILING_REQUEST = 101;
    private ArrayList<NewPackageList> listINR;
    private ArrayList<VodaPackageList> vodaListINR;
    private ArrayList<VodaPackageList> ideaSubscriptionList;
    private ArrayList<VodaPackageList> ideaListINR;
    /**
     * Set from the add-to-cart reply when the server offers a coupon that is not yet applied;
     * couponMsg holds the matching server message.
     */
    public String couponCode;
    /**
     * Static flag that getIdList sets to true whenever the selection map has at least one entry;
     * nothing in this class resets it.
     */
    public static boolean hasProduct;

    private static final int INTERNATIONAL_PAYMENT_TRANSACTION = 115;
    /**
     * Id string kept apart from the selection map and appended by getIdList and onActivityResult;
     * the country dialogs null it before they refetch.
     */
    public String selectedPackageId;

    public String couponMsg;
    /**
     * Bundle key for the review fragment: it is null after an add-to-cart and holds the orderItem
     * JSON when the server reports a pending order.
     */
    public static final String PACKAGE_ARRAY = "packageArray";
    /**
     * When true at onResume, it is reset to false and the activity finishes.
     */
    public boolean ASTROSHOP = false;

    /**
     * Static flag consumed once in onResume: it shows the location dialog and is then cleared, so
     * the dialog appears once per setting.
     */
    public  static boolean refreshDataOnLocationChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.astroshop_landing);
        mInstance = ApplicationClass.getInstance();
        // Records this activity as current, which the slow-network dialog's back key later uses to
        // finish it.
        mInstance.setCurrentActivity(this);

        // Registers before any request goes out so that onLoginEvent can react to a login started
        // from this screen; onDestroy unregisters it.
        GlobalBus.getBus().register(this);
        // FLAG_SECURE keeps the window out of screenshots and recordings when the app-wide switch
        // is on.
        if (ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Must run before anything else uses txt_totalAmount, btn_proceed, refreshLoader or
        // fragmentManager, because the GET_PACKAGES reply relies on them.
        init();

        if (Constants.isConnected(AstroShopLandingActivity.this)) {
            getPackages();
        }

        // Shows a zero INR total until a fragment reports a real price through setFinalPrice.
        txt_totalAmount.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(" 0")));

        // The branch is chosen by whether the shown total contains the rupee symbol string.
        // Carrier billing is reachable only in that branch, and the non-rupee branch only saves to
        // the cart.
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txt_totalAmount.getText().toString().contains(getResources().getString(R.string.ruppess_symbol))) {
                    if (fragment instanceof PackageListingFragment && ((PackageListingFragment) fragment).productClickable) {
                        // Blocks only when the total is zero or less and the map exists but is
                        // empty. For example, total 0 with an empty map shows a toast, while total
                        // 0 with one entry in the map goes on to the cart; a null map also goes
                        // on.
                        if (totalValuetoPay <= 0
                                && (ApplicationClass.getInstance().hashMapForIds != null
                                && ApplicationClass.getInstance().hashMapForIds.size() <= 0)) {
                            Toast.makeText(AstroShopLandingActivity.this, getString(R.string.select_any_package), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Logged-in users save the cart directly. Others are sent to log in with
                        // the "astroshop" tag and the current ids, and onLoginEvent matches that
                        // tag to refetch packages.
                        if (!TextUtils.isEmpty(Constants.getUserInfo(AstroShopLandingActivity.this))) {
                            saveToCart();
                        } else {
                            UtilityClass.showToast(AstroShopLandingActivity.this, getResources().getString(R.string.please_login));
                            Constants.userLoginWithCart(AstroShopLandingActivity.this, "astroshop", getIdList());
                        }
                    } else {
                        // Voda sim payment
                        if (TextUtils.isEmpty(Constants.getUserInfo(AstroShopLandingActivity.this))) {
                            UtilityClass.showToast(AstroShopLandingActivity.this, getResources().getString(R.string.please_login));
                            Constants.userLogin(AstroShopLandingActivity.this, "vodaBilling");
                        } else {
                            if (fragment instanceof PackageListingFragment) {
                                // ideaSelected picks the idea flows over the voda one, and
                                // ideaSubscripSelected then picks subscription over event
                                // purchase. Each call reads its id and amount from the listing
                                // fragment.
                                if(((PackageListingFragment) fragment).ideaSelected){
                                    if(((PackageListingFragment) fragment).ideaSubscripSelected){
                                        callIdeaSubscription(((PackageListingFragment) fragment).ideaPackageId, ((PackageListingFragment) fragment).ideaPackageAmount);
                                    }else {
                                        callIdeaTransaction(((PackageListingFragment) fragment).ideaPackageId, ((PackageListingFragment) fragment).ideaPackageAmount);
                                    }
                                }else {
                                    callVodaTransaction(((PackageListingFragment) fragment).vodaPackageId, ((PackageListingFragment) fragment).vodaPackageAmount);
                                }
                            }
                        }
                    }
                } else {
                    // In a non-rupee currency, the click does something only when the listing
                    // fragment reports productClickable; otherwise it is ignored.
                    if (fragment instanceof PackageListingFragment) {
                        if (((PackageListingFragment) fragment).productClickable) {
                            if (totalValuetoPay <= 0
                                    && (ApplicationClass.getInstance().hashMapForIds != null
                                    && ApplicationClass.getInstance().hashMapForIds.size() <= 0)) {
                                Toast.makeText(AstroShopLandingActivity.this, getString(R.string.please_select_package), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!TextUtils.isEmpty(Constants.getUserInfo(AstroShopLandingActivity.this))) {
                                saveToCart();
                            } else {
                                UtilityClass.showToast(AstroShopLandingActivity.this, getResources().getString(R.string.please_login));
                                Constants.userLoginWithCart(AstroShopLandingActivity.this, "astroshop", getIdList());
                            }
                        }
                    }
                }
            }
        });

        // Echoes a coupon code passed in the launch intent as a long toast.
        if (getIntent() != null && getIntent().hasExtra("coupon")){
            Toast.makeText(this, "Coupon copied "+getIntent().getStringExtra("coupon"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("#astros","New Intent gets called");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent event) {
        // Only the "astroshop" login message triggers a refetch, which then reflects the newly
        // logged-in user id.
        if (event.getMessage().equalsIgnoreCase("astroshop")) {
            if (Constants.isConnected(AstroShopLandingActivity.this)) {
                getPackages();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(Events.LogoutEvent event) {
        if (event.getMessage().equalsIgnoreCase("astroshop")) {

        }

    }

    @Override
    public void onBackPressed() {
        // Re-reads the shown fragment from the container instead of trusting the field, since the
        // fragment manager owns what is actually displayed.
        currentFragment = fragmentManager.findFragmentById(R.id.frameContainer);
        // From the listing, back leaves the screen. From the review, it rebuilds the listing with
        // the review's selected ids instead of leaving.
        if (currentFragment instanceof PackageListingFragment) {
            super.onBackPressed();
        } else if (currentFragment instanceof PackageReviewFragment) {
            if (txt_totalAmount.getText().toString().contains(getResources().getString(R.string.ruppess_symbol)))
                addMoreItemClick(PackageReviewFragment.selectedIds);
            else
                addMoreItemClick(PackageReviewFragment.selectedIds);
        } else
            super.onBackPressed();
    }

    /**
     * Binds the bottom-bar views and wires the currency icon, the first-visit tour and the swipe
     * refresh. The title and currency setup sit in a try block so that a failure there does not
     * stop the fragment manager and refresh setup below.
     */
    private void init() {
        mBottomBar = (LinearLayout) findViewById(R.id.lay_bottom);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        btn_proceed = (TextView) findViewById(R.id.btn_proceed);
        txt_totalAmount = (TextView) findViewById(R.id.txt_totalAmount);
        view_shop = findViewById(R.id.view_shop);
        try {
            mTitle.setText(getString(R.string.astroshop));
            img_currency.setVisibility(View.VISIBLE);
            // The tour runs only until the shop page is marked as visited; both the currency click
            // and the overlay click set that mark.
            if (!Constants.getIntoShopPage())
                helpingScreen(img_currency, Gravity.LEFT, getString(R.string.change_currency));

            img_currency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Constants.getIntoShopPage()) {
                        AstroShopLandingActivity.this.mTourGuideHandler.cleanUp();
                        Constants.saveIntoShopPage(true);
                    }
                    GoogleTracker.getInstance(AstroShopLandingActivity.this).sendEvent("Astro Shop Screen", "Astro Shop: Currency Change Dialog", "Astro Shop: Currency Change Dialog");
                    FirebaseTracker.getInstance(AstroShopLandingActivity.this).sendEvent("Astro Shop Screen", "Astro Shop: Currency Change Dialog");
                    // Opens the country chooser, which clears the selection and refetches the
                    // packages in the chosen currency.
                    chooseCountryDailogShop();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
        // Must be set before any reply arrives, because setdata, showCartReviewFragment and
        // addMoreItemClick all replace fragments through it.
        fragmentManager = getSupportFragmentManager();

        refreshLoader = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLoader.setColorScheme(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);

        // A pull calls refeshData and forces the spinner on; the GET_PACKAGES reply or error turns
        // it off again, while the review-fragment path does not touch it.
        refreshLoader.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AstroShopLandingActivity.this.refeshData();
                refreshLoader.setRefreshing(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; registering on each resume keeps exactly one
        // registration while the screen is visible.
        registerReceiver(mInstance.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        HashMap<String, String> hashMap = ApplicationClass.getInstance().hashMapForIds;
        setFooterIcon();
        // Finishes on resume when ASTROSHOP was raised, resetting it first so that a later
        // instance does not finish too.
        if (ASTROSHOP){
            ASTROSHOP = false;
            finish();
        }

        // The flag is cleared after the dialog is shown, so each location change asks only once.
        if (refreshDataOnLocationChange){
            showLocationChangeDialog();
            refreshDataOnLocationChange = false;
        }
    }

    /**
     * Starts a click-technique TourGuide on the given view, with a tooltip and a circular dimming
     * overlay. Clicking the overlay removes the tour and marks the shop page as visited, so
     * helpingScreen is not called again from init.
     */
    public void helpingScreen(View view, int gravity, String text) {

        // The tooltip slides up from 200 pixels below its place over 1000 ms, and the bounce
        // interpolator makes it settle at the end.
        Animation enterAnimation = new TranslateAnimation(0, 0, 200, 0);
        enterAnimation.setDuration(1000);
        enterAnimation.setFillAfter(true);
        enterAnimation.setInterpolator(new BounceInterpolator());

        ToolTip toolTip = new ToolTip()
                .setDescription(text)
                .setTextColor(getResources().getColor(R.color.red))
                .setShadow(false)
                .setBackgroundColor(getResources().getColor(R.color.grey_trans2))
                .setGravity(gravity)
                .setEnterAnimation(enterAnimation);

        Overlay overlay = new Overlay()
                .disableClick(true)
                .setStyle(Overlay.Style.Circle)
                .setBackgroundColor(getResources().getColor(R.color.grey_trans))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AstroShopLandingActivity.this.mTourGuideHandler.cleanUp();
                        Constants.saveIntoShopPage(true);
                    }
                });

        mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                .setPointer(new Pointer().setColor(Color.parseColor("#f3706f")))
                .setToolTip(toolTip)
                .setOverlay(overlay)
                .playOn(view);
    }

    /**
     * Non-cancelable yes/no dialog. Yes stores country "IN" and no stores "OTHER", both as
     * manually chosen, and then, if online, clears the selection and refetches the package list.
     */
    public void showLocationChangeDialog(){
        final Dialog dialog = new Dialog(AstroShopLandingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_update_locaiton_message);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setTitle("");
        dialog.setCancelable(false);
        TextView desc = (TextView) dialog.findViewById(R.id.txt_desc);
        desc.setText(getResources().getString(R.string.location_change_detected));
        TextView dialogButton = (TextView) dialog.findViewById(R.id.buttonOk);
        TextView cancel = (TextView) dialog.findViewById(R.id.buttonCancel);
        dialogButton.setText(R.string.yes);
        cancel.setText(R.string.no);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.setCountryCode(AstroShopLandingActivity.this, "IN");
                Constants.setManuallyLocation(AstroShopLandingActivity.this, true);
                dialog.dismiss();
                if (Constants.isConnected(AstroShopLandingActivity.this)) {
                    // Clearing the map and selectedPackageId before refetching keeps ids picked
                    // under the old country out of later getIdList calls.
                    ApplicationClass.getInstance().hashMapForIds.clear();
                    selectedPackageId = null;
                    getPackages();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.setCountryCode(AstroShopLandingActivity.this, "OTHER");
                Constants.setManuallyLocation(AstroShopLandingActivity.this, true);
                dialog.dismiss();
                if (Constants.isConnected(AstroShopLandingActivity.this)) {
                    ApplicationClass.getInstance().hashMapForIds.clear();
                    selectedPackageId = null;
                    getPackages();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so it sits in a try block together with the dialog dismissal.
            this.unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
            ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no bus event reaches a destroyed activity.
        GlobalBus.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Re-checks connectivity itself, so callers may skip the check. It sends the user id as a
     * query parameter and gets its reply under GET_PACKAGES.
     */
    public void getPackages() {
        if (Constants.isConnected(AstroShopLandingActivity.this)) {
            showProgress();
            new VolleyInvokeWebService(AstroShopLandingActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET).hitHeaderService("https://app.shopservice.example/api/astroshop?userId=" + Constants.getUserInfo(this), null, GET_PACKAGES);
        }
    }

    /**
     * Builds the cart id list from the map values parsed as integers, followed by
     * selectedPackageId when it is not blank. For example, a map {"a":"12","b":"7"} with
     * selectedPackageId "3" gives [12, 7, 3] in the map's iteration order. A non-numeric value
     * throws NumberFormatException.
     */
    public ArrayList<Integer> getIdList() {
        ArrayList<Integer> mIdList = new ArrayList<>();
        for (Map.Entry<String, String> entry : ApplicationClass.getInstance().hashMapForIds.entrySet()) {
            mIdList.add(Integer.parseInt(entry.getValue()));
            hasProduct = true;
        }

        if (selectedPackageId != null && !selectedPackageId.equals(null) && !selectedPackageId.trim().equals(""))
            mIdList.add(Integer.parseInt(selectedPackageId));

        return mIdList;
    }

    /**
     * Posts {"userId": ..., "itemIds": [...]} to the add-to-cart endpoint, where the ids come from
     * getIdList. The reply returns under POST_ADDCART, and any exception is caught so the click
     * does not crash the screen.
     */
    private void saveToCart() {
        if (Constants.isConnected(AstroShopLandingActivity.this)) {
            try {
                ArrayList<Integer> list = getIdList();
                Object[] pIds = list.toArray();

                Map<String, Object> hashmap = new HashMap<String, Object>();
                hashmap.put("userId", Constants.getUserInfo(this));
                // The Object array is wrapped into a JSON array when JSONObject is built from the
                // map.
                hashmap.put("itemIds", pIds);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(hashmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                showProgress();
                new VolleyInvokeWebService(getApplicationContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST).hitOTPService("https://app.shopservice.example/api/addToCart?", jsonObject, POST_ADDCART);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onJsonResponse(JSONObject response, int requestTag) {
        // Each case handles one request tag. The invalidToken key is optional in every reply, so
        // each case first checks whether it is present.
        switch (requestTag) {
            case GET_PACKAGES:
                // With invalidToken present, true signs out and false falls through to the success
                // check. Without it, only success is read. A reply missing "success" throws inside
                // the try block, so it is silently ignored.
                if (response != null && response.has("invalidToken")) {
                    try {
                        if (response.getBoolean("invalidToken")) {
                            moveToSignoutScreen();
                        } else if (response.getBoolean("success")) {
                            // packageModel must be assigned before setdata, because
                            // populatePackageList reads its lists.
                            packageModel = new GsonBuilder().create().fromJson(response.toString(), NewPaymentPackageModel.class);
                            setdata(response);
                        } else {
                            Toast.makeText(this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (response != null && response.getBoolean("success")) {
                            packageModel = new GsonBuilder().create().fromJson(response.toString(), NewPaymentPackageModel.class);
                            setdata(response);
                        } else {
                            Toast.makeText(this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every GET_PACKAGES outcome, so the spinner, the refresh flag and the
                // progress bar are reset even when parsing fails.
                refreshLoader.setRefreshing(false);
                pullToRefreshLoading = false;
                hideProgress();
                break;

            case POST_ADDCART:
                if (response != null && response.has("invalidToken")) {
                    try {
                        if (response.getBoolean("invalidToken")) {
                            Utils.astroSignOut(AstroShopLandingActivity.this);
                        } else {
                            if (response.getBoolean("success")) {
                                // optString returns the text "null" for a JSON null, hence the
                                // literal comparison. In this path a reply with couponApplied true
                                // keeps any earlier coupon values, while the path without
                                // invalidToken clears them.
                                if (!response.optBoolean("couponApplied") && !response.optString("couponCode").equals("null")) {
                                    couponCode = response.optString("couponCode");
                                    couponMsg = response.optString("msg");
                                }
                                showCartReviewFragment();
                            } else
                                Toast.makeText(this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (response != null && response.getBoolean("success")) {
                            // For example, couponApplied false with couponCode "SAVE10" stores the
                            // code and message; couponApplied true clears both before the review
                            // is shown.
                            if (response.optBoolean("couponApplied") || response.optString("couponCode").equals("null")) {
                                couponMsg = null;
                                couponCode = null;
                            } else {
                                couponCode = response.optString("couponCode");
                                couponMsg = response.optString("msg");
                            }
                            showCartReviewFragment();
                        } else
                            Toast.makeText(this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hideProgress();
                break;
            case VODA_PAYMENT_TRANSACTION:
                // These cases read the response without a null check, and their progress bar is
                // hidden inside paymentResponseLogic or the sign-out branch rather than after the
                // switch.
                if (response.has("invalidToken")) {
                    try {
                        if (!response.getBoolean("invalidToken")) {
                            paymentResponseLogic(response);
                        } else {
                            Utils.astroSignOutFragment(this);
                            hideProgress();
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                        hideProgress();
                    }
                } else {
                    paymentResponseLogic(response);
                }
                break;

            case INTERNATIONAL_PAYMENT_TRANSACTION:
                if (response.has("invalidToken")) {
                    try {
                        if (!response.getBoolean("invalidToken")) {
                            paymentResponseLogic(response);
                        } else {
                            Utils.astroSignOutFragment(this);
                            hideProgress();
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                        hideProgress();
                    }
                } else {
                    paymentResponseLogic(response);
                }
                break;
            // notification count
            case NOTIFICATION_COUNT_TAG:
                setNotification(new GsonBuilder().create().fromJson(response.toString(), NotificationCountModel.class));
                break;
        }
    }

    /**
     * The progress bar may be missing from the layout, so both helpers check it for null.
     */
    public void showProgress() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Parses the payment reply into a data bean. A success with a non-empty payURL opens the SIM
     * payment screen, a reported failure shows the server's error text, and a missing data block
     * shows a generic error. A success without a URL shows nothing, and progress is hidden on
     * every path.
     */
    private void paymentResponseLogic(JSONObject response) {
        try {
            if (response != null) {
                DataBeanForMobikwik dataBean = new Gson().fromJson(response.toString(), DataBeanForMobikwik.class);
                if (dataBean.getData() != null) {
                    if (dataBean.getData().isSuccess()) {
                        if (dataBean.getData().getPayURL() != null) {
                            String payUrl = dataBean.getData().getPayURL();
                            if (!TextUtils.isEmpty(payUrl)) {
                                setVodaPaymentIntent(dataBean, payUrl, "VodaSimPayment");
                            }
                        }
                    } else {
                        Toast.makeText(AstroShopLandingActivity.this, dataBean.getData().getErrormsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AstroShopLandingActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    @Override
    public void onStringResponse(String response, int requestTag) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestTag) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray data, int requestTag) {

    }

    public void moveToSignoutScreen() {
        Utils.astroSignOut(AstroShopLandingActivity.this);
    }

    /**
     * Shows the review fragment after an add-to-cart, hiding the bottom sheet and bar that belong
     * only to the listing. The null PACKAGE_ARRAY tells it there is no pending-order JSON.
     */
    private void showCartReviewFragment() {
        mBottomSheet.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);
        fragment = new PackageReviewFragment();
        bundle = new Bundle();
        bundle.putString(PACKAGE_ARRAY, null);
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragment).commit();
        currentFragment = fragment;
        pullToRefreshLoading = false;
    }

    /**
     * Rebuilds the four lists from packageModel on every fetch; each entry is added whatever
     * currency it reports. An exception, such as a null list, is caught and leaves the lists
     * filled up to that point.
     */
    private void populatePackageList() {
        try {
            listINR = new ArrayList<>();
            vodaListINR = new ArrayList<>();
            ideaListINR = new ArrayList<>();
            ideaSubscriptionList = new ArrayList<>();
            for (NewPackageList obj: packageModel.getPackageList()) {
                  if (obj.getCurrency().equalsIgnoreCase("INR")){
                     listINR.add(obj);
                 }else {
                      listINR.add(obj);
                 }
            }
            for (VodaPackageList obj: packageModel.getVodaPackageList()) {
                if (obj.getCurrency().equalsIgnoreCase("INR")){
                    vodaListINR.add(obj);
                }else {
                    vodaListINR.add(obj);
                }
            }
            for (VodaPackageList obj: packageModel.getIdeaSubscriptionPackageList()) {
                if (obj.getCurrency().equalsIgnoreCase("INR")){
                    ideaSubscriptionList.add(obj);
                }else {
                    ideaSubscriptionList.add(obj);
                }
            }
            for (VodaPackageList obj: packageModel.getIdeaEventPackageList()) {
                if (obj.getCurrency().equalsIgnoreCase("INR")){
                    ideaListINR.add(obj);
                }else {
                    ideaListINR.add(obj);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the fragment for a successful GET_PACKAGES reply and replaces the container with it.
     * populatePackageList runs first so the listing bundle sees the fresh lists.
     */
    private void setdata(JSONObject response) {
        bundle = new Bundle();
        populatePackageList();
        try {
            // A pending order shows the review fragment with the server's orderItem JSON, unless
            // this is a pull-to-refresh. A missing pendingOrderExists key throws into the catch
            // below, and then no fragment is shown.
            if (response.getBoolean("pendingOrderExists") && !pullToRefreshLoading) {
                mBottomSheet.setVisibility(View.GONE);
                mBottomBar.setVisibility(View.GONE);
                fragment = new PackageReviewFragment();
                JSONObject jsonObject = response.getJSONObject("orderItem");
                bundle.putString(PACKAGE_ARRAY, jsonObject.toString());
                fragment.setArguments(bundle);
            } else {
                mBottomSheet.setVisibility(View.VISIBLE);
                mBottomBar.setVisibility(View.VISIBLE);
                fragment = new PackageListingFragment();
                // listINR is put into the bundle even when empty, while the other lists and the
                // product list are added only when they have entries.
                if (packageModel != null && listINR.size() > 0)
                    bundle.putSerializable(getString(R.string.packageList), listINR);
                else {
                    bundle.putSerializable(getString(R.string.packageList), listINR);
                }
                if (packageModel != null && vodaListINR.size() > 0)
                    bundle.putSerializable(getString(R.string.voda_packageList), vodaListINR);

                if (packageModel != null && ideaSubscriptionList.size() > 0)
                    bundle.putSerializable(getString(R.string.idea_subscriptionList), ideaSubscriptionList);

                if (packageModel != null && ideaListINR.size() > 0)
                    bundle.putSerializable(getString(R.string.idea_packageList), ideaListINR);

                if (packageModel != null && packageModel.getProductList().size() > 0)
                    bundle.putSerializable(getString(R.string.productList), packageModel.getProductList());

                if (packageModel != null){
                    try {
                        bundle.putBoolean("showPackage", packageModel.isShowPackages());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                fragment.setArguments(bundle);
            }
            currentFragment = fragment;
            fragmentManager.beginTransaction().replace(R.id.frameContainer, fragment).commit();
            // A wallet request left pending by another screen opens the add-wallet dialog once
            // after the data arrives, and the flag is then cleared.
            if (Constants.WALLET_FROM_ASTROSHOP) {
                Log.d("#astros","wallet from 2");
                openAddWalletDialog();
                Constants.WALLET_FROM_ASTROSHOP = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the listing from the cached lists without a network call and clears the old
     * selected flags first. It passes selectedIds under SELECTED_IDS. Only the package, voda and
     * product lists go into this bundle. Because the packageModel null check comes first, listINR
     * is never read before it has been built.
     */
    public void addMoreItemClick(String selectedIds) {
        fragment = new PackageListingFragment();
        Bundle bundle = new Bundle();
        try {
            clearAllSelectedProducts();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (packageModel != null && listINR.size() > 0 )
            bundle.putSerializable(getString(R.string.packageList), listINR);
        else {
            Toast.makeText(this, getString(R.string.notalktime), Toast.LENGTH_SHORT).show();
        }
        if (packageModel != null && vodaListINR.size() > 0 )
            bundle.putSerializable(getString(R.string.voda_packageList), vodaListINR);
        if (packageModel != null && packageModel.getProductList().size() > 0)
            bundle.putSerializable(getString(R.string.productList), packageModel.getProductList());

        if (packageModel != null){
            try {
                bundle.putBoolean("showPackage", packageModel.isShowPackages());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        bundle.putString(PackageReviewFragment.SELECTED_IDS, selectedIds);
        fragment.setArguments(bundle);
        currentFragment = fragment;
        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragment).commit();

        Constants.hideKeyboard(this, getCurrentFocus());
        mBottomSheet.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the selected flag on every package and product entry. It throws when packageModel is
     * null, which addMoreItemClick catches.
     */
    private void clearAllSelectedProducts(){
        for (int i = 0; i < packageModel.getPackageList().size(); i++){
            packageModel.getPackageList().get(i).setSelected(false);

        }
        for (int i = 0; i < packageModel.getProductList().size(); i++){
            packageModel.getProductList().get(i).setSelected(false);
        }
    }

    @Override
    public void onError(VolleyError error, int requestTag) {
        switch (requestTag) {
            case GET_PACKAGES:
                if (mProgressBar != null)
                    mProgressBar.setVisibility(View.GONE);
                refreshLoader.setRefreshing(false);
                pullToRefreshLoading = false;
                try {
                    if (Constants.isConnected(AstroShopLandingActivity.this)) {
                        // The dialog is kept in the field so that onPause can dismiss it.
                        dialog = openSlowNetworkDialog(AstroShopLandingActivity.this);
                        if (dialog != null && !dialog.isShowing())
                            dialog.show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case VODA_PAYMENT_TRANSACTION:
            case INTERNATIONAL_PAYMENT_TRANSACTION:
            case POST_ADDCART:
                if (mProgressBar != null)
                    mProgressBar.setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Builds the retry dialog. Retry refetches and closes it, and the back key finishes the
     * activity recorded as current in ApplicationClass. onKey returns true for every key, so the
     * dialog consumes all key events.
     */
    private Dialog openSlowNetworkDialog(final Context cntx) {
        final Dialog slowNetDialog = new Dialog(cntx);
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView whoops = (TextView) slowNetDialog.findViewById(R.id.whoops);
        whoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        TextView try_txt = (TextView) slowNetDialog.findViewById(R.id.try_again_txt);
        try_txt.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView yes = (TextView) slowNetDialog.findViewById(R.id.retry);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getPackages();
                slowNetDialog.dismiss();
            }
        });

        slowNetDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (slowNetDialog != null && slowNetDialog.isShowing()) {
                        Activity activity = ApplicationClass.getInstance().getCurrentActivity();
                        activity.finish();
                        slowNetDialog.dismiss();
                    }
                }
                return true;
            }
        });
        return slowNetDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1000 rebuilds the listing with the selected ids, and 2000 shows the review
        // fragment; both checks run before the request-code check.
        if (resultCode == 1000) {

            String selectedProductIds = "";
            HashMap<String, String> hashMap = ApplicationClass.getInstance().hashMapForIds;
            if (hashMap != null && !hashMap.isEmpty()) {
                Iterator iterator = hashMap.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // Joins the map keys, not the values, with a leading comma. For example, keys
                    // "5" and "9" give ",5,9", which goes to getFormattedString; "," and
                    // selectedPackageId, or an empty string when it is null, are then appended.
                    selectedProductIds = selectedProductIds + "," + entry.getKey();
                }

            }

            String productIds = Constants.getFormattedString(selectedProductIds) + "," + (selectedPackageId != null ? selectedPackageId : "");
            addMoreItemClick(productIds);
        } else if(resultCode == 2000){
            showCartReviewFragment();
        }

        if (requestCode == BILING_REQUEST) {
            // Expects result data carrying a numeric paymentResponseStatus; null data or a
            // non-numeric status throws here.
            int responseCode = Integer.parseInt(data.getStringExtra("paymentResponseStatus"));
            String eTransactId = data.getStringExtra("transactionId");
            Intent resultIntent = new Intent();
            resultIntent.putExtra("transactionId", eTransactId);
            // status 1 opens the success screen, 0, 3 and 40 the failure screen
            switch (responseCode) {
                case 1:
                    if (eTransactId != null) {
                        openPaymentStatusScreen(eTransactId, true);
                    }
                    break;
                case 0:
                case 3:
                case 40:
                    if (eTransactId != null) {
                        openPaymentStatusScreen(eTransactId, false);
                    }
                    break;
                default:
                    // An unknown status caused by the user backing out of payment shows nothing.
                    // Any other unknown status, such as 2 without backPress, opens the failure
                    // screen.
                    if (data.getBooleanExtra("backPress", false)) {
                        return;
                    } else {
                        if (eTransactId != null) {
                            openPaymentStatusScreen(eTransactId, false);
                        }
                    }
            }
        }
    }

    /**
     * Adds the product and box prices, stores the sum for the proceed check and shows it. For
     * example, the rupee symbol with 199.0 and 50.0 gives 249.0, shown with the INR formatter,
     * with the total visible and the button green. A sum of 0 hides the total and greys the
     * button, but the text stays set, and the proceed click still reads it.
     */
    public void setFinalPrice(String symbol, double productTotal, double boxPrice) {
        double finalPrice = productTotal + boxPrice;
        totalValuetoPay = finalPrice;
        try {
            float price = Float.parseFloat(String.valueOf(finalPrice));
            String currencySymbol = getResources().getString(R.string.ruppess_symbol);
            if (symbol.equalsIgnoreCase(currencySymbol)) {
                txt_totalAmount.setText(UtilityClass.getINRFormattedPrice(price));
            } else {
                txt_totalAmount.setText(UtilityClass.getUSDFormattedPrice(price));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (finalPrice > 0) {
            txt_totalAmount.setVisibility(View.VISIBLE);
            btn_proceed.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            txt_totalAmount.setVisibility(View.GONE);
            btn_proceed.setBackgroundColor(getResources().getColor(R.color.lightGrey));
        }
    }

    /**
     * Stores the package id string that getIdList and onActivityResult append to the selected
     * product ids.
     */
    public void setPackageData(String selectedIds){
        this.selectedPackageId = selectedIds;

    }

    @Override
    public void refeshData() {
        if(currentFragment instanceof PackageReviewFragment){
            if (Constants.isConnected(this))
                ((PackageReviewFragment)currentFragment).renderScreenData();
        }else {
            if (Constants.isConnected(this)) {
                pullToRefreshLoading = true;
                getPackages();
            }
        }
    }

    /**
     * The three carrier purchases differ only in endpoint; they share the request body from
     * getJsonData and the VODA_PAYMENT_TRANSACTION tag, and the integer amount is sent as a
     * string.
     */
    private void callVodaTransaction(int productId, int totalValuetoPay) {
        if (Constants.isConnected(this)) {
            showProgress();
            JSONObject jsonObject = getJsonData(productId, String.valueOf(totalValuetoPay));
            Log.d("pay", jsonObject.toString());
            new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST).hitWebService("https://app.shopservice.example/api/purchaseVodafonePackage",
                    jsonObject, VODA_PAYMENT_TRANSACTION);
        }
    }

    private void callIdeaSubscription(int productId, int totalValuetoPay) {
        if (Constants.isConnected(this)) {
            showProgress();
            JSONObject jsonObject = getJsonData(productId, String.valueOf(totalValuetoPay));
            Log.d("pay", jsonObject.toString());
            new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST).hitWebService("https://app.shopservice.example/api/purchaseIdeaSubscriptionPackage",
                    jsonObject, VODA_PAYMENT_TRANSACTION);
        }
    }

    private void callIdeaTransaction(int productId, int totalValuetoPay) {
        if (Constants.isConnected(this)) {
            showProgress();
            JSONObject jsonObject = getJsonData(productId, String.valueOf(totalValuetoPay));
            Log.d("pay", jsonObject.toString());
            new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST).hitWebService("https://app.shopservice.example/api/purchaseIdeaEventPackage",
                    jsonObject, VODA_PAYMENT_TRANSACTION);
        }
    }


    /**
     * Takes the amount as a string and uses its own tag, but its reply takes the same
     * paymentResponseLogic path as the carrier purchases.
     */
    public void callInternationalPAYPALTransaction(int productId, String totalValuetoPay) {
        if (Constants.isConnected(this)) {
            showProgress();
            JSONObject jsonObject = getJsonData(productId, totalValuetoPay);
            Log.d("pay", jsonObject.toString());
            new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST).hitWebService("https://app.shopservice.example/api/purchaseInternationalPaypalPackage",
                    jsonObject, INTERNATIONAL_PAYMENT_TRANSACTION);
        }
    }

    /**
     * Builds the purchase body with product, device and user ids and the amount; operator, source,
     * couponCode and originalPrice are always sent as empty strings.
     */
    private JSONObject getJsonData(int productId, String price) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productId", productId);
            jsonObject.put("deviceId", Constants.getDeviceInfo(this).getOldDeviceId());
            jsonObject.put("operator", "");
            jsonObject.put("source", "");
            jsonObject.put("userId", Constants.getUserInfo(this));
            jsonObject.put("couponCode", "");
            jsonObject.put("amount", price);
            jsonObject.put("originalPrice", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sends analytics events and then starts SimPaymentActivity for BILING_REQUEST. The product
     * name, id and coupon come from SdkUIConstant's static getters, while the URL, transaction
     * token and amount come from the reply.
     */
    public void setVodaPaymentIntent(DataBeanForMobikwik data, String payUrl, String paymentGateway) {
        GoogleTracker.getInstance(AstroShopLandingActivity.this).sendEvent("Package Review Screen", "Payment Trans VODAFONE", "Payment Trans VODAFONE");
        FirebaseTracker.getInstance(AstroShopLandingActivity.this).sendEvent("Package Review Screen", "Payment Trans VODAFONE");
        Intent intent = new Intent(AstroShopLandingActivity.this, SimPaymentActivity.class);
        intent.putExtra("payUrl", payUrl);
        intent.putExtra("transactionToken", data.getData().getTxnId());
        intent.putExtra("productName", SdkUIConstant.getProductName());
        intent.putExtra("productId", SdkUIConstant.getmProductId());
        intent.putExtra("paymentGateway", paymentGateway);
        intent.putExtra("revenue", String.valueOf(data.getData().getAmount()));
        intent.putExtra("couponCode", SdkUIConstant.getCouponCode());
        startActivityForResult(intent, BILING_REQUEST);
    }

    /**
     * Success opens the success screen with CLEAR_TOP, resets the parent's dialogOpened flag and
     * finishes this activity. Failure opens the failure screen and keeps this activity, so the
     * user returns to the shop.
     */
    private void openPaymentStatusScreen(String eTransactId, boolean paymentSuccess) {
        try {
            Intent intent;
            if (paymentSuccess) {
                intent = new Intent(AstroShopLandingActivity.this, SuccessPaymentStatusActivity.class);
                AstroChatParentActivity.dialogOpened = false;
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(AstroShopLandingActivity.this, FailedPaymentStatusActivity.class);
            }

            intent.putExtra("transactionId", eTransactId);
            intent.putExtra("from_payment_pop", false);
            startActivity(intent);
            if (paymentSuccess) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user switch the currency: "no" stores country "OTHER" and "yes" stores "IN", both
     * as manually chosen. Each choice clears the selection, refetches the packages and logs an
     * analytics event. Unlike the location dialog, it can be cancelled, and the map is cleared
     * even when offline, because getPackages does the connectivity check itself.
     */
    public void chooseCountryDailogShop() {
        final Dialog dialog = new Dialog(AstroShopLandingActivity.this);
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.select_country_dialog);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView no = (TextView) dialog.findViewById(R.id.no);
            TextView yes = (TextView) dialog.findViewById(R.id.yes);
            no.setOnClickListener(new View.OnClickListener() {   // Other click
                @Override
                public void onClick(View v) {
                    Constants.setCountryCode(AstroShopLandingActivity.this, "OTHER");
                    Constants.setManuallyLocation(AstroShopLandingActivity.this, true);
                    dialog.dismiss();
                    ApplicationClass.getInstance().hashMapForIds.clear();
                    selectedPackageId = null;
                    getPackages();
                    GoogleTracker.getInstance(AstroShopLandingActivity.this).sendEvent("Astro Shop Screen", "Currency Change NO", "Currency Change NO");
                    FirebaseTracker.getInstance(AstroShopLandingActivity.this).sendEvent("Astro Shop Screen", "Currency Change NO");
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.setCountryCode(AstroShopLandingActivity.this, "IN");
                    Constants.setManuallyLocation(AstroShopLandingActivity.this, true);
                    dialog.dismiss();
                    ApplicationClass.getInstance().hashMapForIds.clear();
                    selectedPackageId = null;
                    getPackages();
                    GoogleTracker.getInstance(AstroShopLandingActivity.this).sendEvent("Astro Shop Screen", "Currency Change YES", "Currency Change YES");
                    FirebaseTracker.getInstance(AstroShopLandingActivity.this).sendEvent("Astro Shop Screen", "Currency Change YES");
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
