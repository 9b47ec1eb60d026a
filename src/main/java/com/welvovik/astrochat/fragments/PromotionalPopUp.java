/*
 * Shows a full-screen promotional dialog built from two fragment arguments: an "image" string that
 * Glide loads, and a "data" JSON string that is parsed into a PromotionInfo. onAttach caches the
 * host activity. onCreateView inflates the layout, styles the window, then runs initViews (image
 * loading and view tracking) and then renderData (parsing, click wiring, button styling, click
 * tracking and a server view report). Tapping the image, or the action button that forwards to it,
 * pulls the extra fields the landing screen needs, calls landToScreen to open that screen, and
 * dismisses. onPause asks the application object to cancel pending network requests.
 */
package com.welvovik.astrochat.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FilterController;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;
import com.welvovik.astrochat.activities.CategoryWiseAstroListActivity;
import com.welvovik.astrochat.activities.FollowingListActivity;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.activities.MantraActivity;
import com.welvovik.astrochat.activities.MyAppointmentsActivity;
import com.welvovik.astrochat.activities.ReferEarnActivity;
import com.welvovik.astrochat.activities.RevampOTPActivity;
import com.welvovik.astrochat.activities.TipActivity;
import com.welvovik.astrochat.activities.UserManageProfileActivity;
import com.welvovik.astrochat.activities.ViewCategoryActivity;
import com.welvovik.astrochat.activities.ViewHoroscopeNewActivity;
import com.welvovik.astrochat.kundali.KundaliActivity;
import com.welvovik.astrochat.matchmaking.MatchMakingActivity;
import com.welvovik.astrochat.models.PromotionInfo;
import com.welvovik.astrochat.videoTexture.TextureVideoBlogActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dialog fragment that must be given an arguments bundle holding "image" and "data" before it is
 * shown. The view fields are filled in onCreateView and read by the click listeners afterwards.
 */
public class PromotionalPopUp extends DialogFragment {

    /**
     * Inflated in onCreateView. initViews, renderData and every click listener look up child views
     * through it, so none of them can run before inflation.
     */
    private View rootView;
    private Button btnAction;
    private ImageView imgPromotion;
    /**
     * Host activity cached at attach time. It is used only as the Glide context, and initViews
     * skips loading the image when it is null.
     */
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() returns null when the fragment is embedded as an ordinary fragment rather
        // than shown as a dialog, so the window sizing is skipped in that case.
        if (getDialog() != null) {
            // The window exists by onStart, so MATCH_PARENT on both axes here makes the
            // translucent background cover the whole screen instead of wrapping the content.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_promotional_popup, container, false);
        // A window feature must be requested before the dialog's content is set, and that has not
        // happened yet during onCreateView, so the title bar can still be removed here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The translucent colour becomes the window background, which dims whatever lies behind
        // the full-screen dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucentBlack)));
        // initViews must run first because renderData styles btnAction, which initViews assigns.
        initViews();
        renderData();
        return rootView;
    }

    private void initViews() {
        btnAction = rootView.findViewById(R.id.btn_action);
        imgPromotion = rootView.findViewById(R.id.img_promotion);
        // A tap on the root layout dismisses the dialog. When the promotion is not clickable, the
        // image has no listener, so a tap on it reaches this root and closes the popup.
        rootView.findViewById(R.id.layout_promo_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Unlike renderData, this reads the arguments without a null check, so the fragment must
        // be created with an arguments bundle.
        String popupImg = getArguments().getString("image");
        if (activity != null)
            Glide.with(activity).load(popupImg).into(imgPromotion);
        // Records one view event with each tracker every time the view is created, before any
        // parsing takes place. A parse failure in renderData therefore still counts as a view.
        GoogleTracker.getInstance(getActivity()).sendEvent("Promotional popup",
                "Promotional Popup Views", "Promotional Popup Views");
        FirebaseTracker.getInstance(getActivity()).sendEvent("Promotional popup",
                "Promotional Popup Views");

    }

    /**
     * Parses the promotion JSON and wires everything that depends on it. Any exception stops the
     * remaining steps, but the image and the root dismiss listener stay in place.
     */
    private void renderData() {
        if (getArguments() != null) {
            String data = getArguments().getString("data");
            try {
                Gson gson = new GsonBuilder().create();
                // Gson returns null for a null "data" string. The isClickable call below then
                // throws, which the catch at the end absorbs, leaving the button unstyled and
                // without listeners.
                final PromotionInfo promotionInfo = gson.fromJson(data, PromotionInfo.class);
                // Only clickable promotions get an image listener. For the others, the action
                // button's performClick finds no listener and does nothing.
                if (promotionInfo.isClickable()) {
                    rootView.findViewById(R.id.img_promotion).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // These defaults stay empty unless the landing screen is one of the
                            // four below that carry extra data. Every other screen is opened using
                            // only its key.
                            String astroId = "";
                            String packageId = "";
                            String coupon = "";
                            String catId = "";
                            String catName = "";
                            // With a null landing screen no fields are extracted, and landToScreen
                            // returns immediately because the key is empty. The tap then only
                            // dismisses the dialog.
                            if (promotionInfo.getLandingScreen() != null) {
                                if (promotionInfo.getLandingScreen().equalsIgnoreCase("FCM_ASTRO_DETAIL")) {
                                    astroId = promotionInfo.getData().getAstroId();
                                } else if (promotionInfo.getLandingScreen().equalsIgnoreCase("FCM_CATEGORY_LANDING")) {
                                    catName = promotionInfo.getData().getCatName();
                                    catId = promotionInfo.getData().getCatId();
                                } else if (promotionInfo.getLandingScreen().equalsIgnoreCase("FCM_CATEGORY_ASTRO_LISTING")) {
                                    catName = promotionInfo.getData().getCatName();
                                    catId = promotionInfo.getData().getCatId();
                                } else if (promotionInfo.getLandingScreen().equalsIgnoreCase("FCM_PAYMENT_SCREEN")) {
                                    coupon = promotionInfo.getData().getCoupon();
                                    packageId = promotionInfo.getData().getPackageId();
                                }
                            }
                            // Navigation is started before dismiss, while getActivity() is still
                            // available to build the intents.
                            landToScreen(promotionInfo.getLandingScreen(), astroId, catId, catName, packageId, coupon);
                            dismiss();
                        }
                    });
                }

                rootView.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button reuses the image's listener through performClick, so the
                        // routing logic exists in one place and a non-clickable promotion leaves
                        // the button inert.
                        rootView.findViewById(R.id.img_promotion).performClick();
                    }
                });

                rootView.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

                btnAction.setText(promotionInfo.getTextToShow());
                // Color.parseColor throws IllegalArgumentException on a malformed colour string,
                // which the outer catch absorbs. Missing colours fall back to white text on an
                // indigo background.
                btnAction.setTextColor(Color.parseColor(promotionInfo.getBtnTextColor() == null
                        ? "#FFFFFF" : promotionInfo.getBtnTextColor()));
                btnAction.setBackgroundColor(Color.parseColor(promotionInfo.getBtnBgColor() == null
                        ? "#3F51B5" : promotionInfo.getBtnBgColor()));

                // The label embeds the promotion id; for example, id 42 yields "Promotional Popup
                // Clicked: 42". It is sent as soon as the data renders, not when the user taps.
                String promotionalCategory = "Promotional Popup Clicked: " + promotionInfo.getId();
                GoogleTracker.getInstance(getActivity()).sendEvent("Promotional popup",
                        promotionalCategory, promotionalCategory);
                FirebaseTracker.getInstance(getActivity()).sendEvent("Promotional popup",
                        promotionalCategory);

                // Runs only after parsing and styling succeed, since an earlier exception skips
                // it.
                updatePromoViews(promotionInfo.getId());

            } catch (Exception e) {
                // Failures are printed but not shown to the user. The dialog stays visible with
                // whatever was set up before the failure.
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a landing-screen key to a navigation action. An empty or null key does nothing. Any
     * non-empty key sets ONLINE_ASTRO_VISIBLE, even a key that matches no case.
     */
    public void landToScreen(String landingScreen, String astroID, String catId, String catName, String packageId, String coupon) {
        if (!TextUtils.isEmpty(landingScreen)) {
            ApplicationClass.getInstance().ONLINE_ASTRO_VISIBLE = true;
            // A switch on a String compares with equals, which is case-sensitive. So, unlike the
            // equalsIgnoreCase checks in the click listener, keys must match exactly to route
            // anywhere.
            switch (landingScreen) {
                case "FCM_HOME_SCREEN_ONLINE":
                    openAstrologerOnlineFragmentViaFCM();
                    break;
                case "FCM_HOME_SCREEN_TOPRATED":
                    // When already hosted by the home screen, this switches its pager to page 1 in
                    // place instead of restarting the activity. Otherwise it passes page 1 through
                    // LANDING_HOME_FRAGMENT.
                    if (getActivity() instanceof HomeScreenActivity) {
                        ((HomeScreenActivity) getActivity()).popularAstrologerFragment.fetchData(true);
                        ((HomeScreenActivity) getActivity()).mViewPager.setCurrentItem(1, true);
                        ((HomeScreenActivity) getActivity()).POSITION = 0;
                        ((HomeScreenActivity) getActivity()).fetchDataCalled = true;
                    } else {
                        Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                        // setFlags replaces any existing flags, while the other branches use
                        // addFlags. CLEAR_TOP brings an existing home instance forward and removes
                        // the activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(Constants.FROM_NOTIFICATION, true);
                        intent.putExtra(Constants.LANDING_HOME_FRAGMENT, 1);
                        intent.putExtra(Constants.FROM_GCM, false);
                        startActivity(intent);
                    }
                    break;
                case "FCM_FOLLOWING":
                    try {
                        Intent followingIntent = new Intent(getActivity(),
                                FollowingListActivity.class);
                        followingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(followingIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "FCM_ASTRO_TV":
                    Intent blogIntent = new Intent(getActivity(), TextureVideoBlogActivity.class);
                    blogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(blogIntent);
                    break;
                case "FCM_USER_PROFILE":
                    try {
                        Intent profileIntent = new Intent(getActivity(), UserManageProfileActivity.class);
                        startActivity(profileIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_ASTRO_WALLET":
                    // The cast throws ClassCastException when the host is not HomeScreenActivity.
                    // The catch absorbs it, so the tap then only dismisses the dialog.
                    try {
                        ((HomeScreenActivity) getActivity()).openAddWalletDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_HOROSCOPE_SCREEN":
                    try {
                        Intent horoscopeIntent = new Intent(getActivity(), ViewHoroscopeNewActivity.class);
                        horoscopeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(horoscopeIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // This case and the next both open MantraActivity with FROM_GCM false. They differ
                // only in which boolean extra key, "KUNDALI" or "MANTRA", is set to false.
                case "FCM_MY_STUFF_KUNDALI":
                    try {
                        Intent stuffIntent = new Intent(getActivity(), MantraActivity.class);
                        stuffIntent.putExtra(Constants.FROM_GCM, false);
                        stuffIntent.putExtra("KUNDALI", false);
                        startActivity(stuffIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_MY_STUFF_MANTRA":
                    try {
                        Intent stuffIntent = new Intent(getActivity(), MantraActivity.class);
                        stuffIntent.putExtra(Constants.FROM_GCM, false);
                        stuffIntent.putExtra("MANTRA", false);
                        startActivity(stuffIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_REFER_FRIEND":
                    try {
                        Intent referIntent = new Intent(getActivity(), ReferEarnActivity.class);
                        referIntent.putExtra(Constants.FROM_GCM, false);
                        startActivity(referIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_ASTRO_MATCHMAKING":
                    Intent matchIntent = new Intent(getActivity(), MatchMakingActivity.class);
                    matchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(matchIntent);
                    break;

                case "FCM_ASTRO_KUNDALI":
                    Intent intentKundali = new Intent(getActivity(), KundaliActivity.class);
                    intentKundali.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentKundali);
                    break;

                case "FCM_ASTRO_SHOP":
                    try {
                        Intent astroShopIntent = new Intent(getActivity(), AstroShopLandingActivity.class);
                        astroShopIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(astroShopIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_APPOINTMENT":
                    try {
                        Intent appointIntent = new Intent(getActivity(), MyAppointmentsActivity.class);
                        appointIntent.putExtra(Constants.FROM_GCM, false);
                        startActivity(appointIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_CATEGORY_LANDING":
                    try {
                        Intent catIntent = new Intent(getActivity(), ViewCategoryActivity.class);
                        catIntent.putExtra(Constants.FROM_GCM, false);
                        startActivity(catIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_PAYMENT_SCREEN":
                    try {
                        // The package id is passed even when empty. A non-empty coupon is also put
                        // on the clipboard so the user can paste it at checkout.
                        Intent paymentIntent = new Intent(getActivity(), AstroShopLandingActivity.class);
                        paymentIntent.putExtra("packageId", packageId);
                        if (!TextUtils.isEmpty(coupon)) {
                            paymentIntent.putExtra("coupon", coupon);
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("copied", coupon);
                            clipboard.setPrimaryClip(clip);
                        }
                        startActivity(paymentIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while building or starting the payment screen falls back to
                        // the online-astrologers home page.
                        openAstrologerOnlineFragmentViaFCM();
                    }
                    break;

                case "FCM_LOGIN":
                    // A null or empty stored user id means no one is logged in, so the OTP screen
                    // opens. A logged-in user is sent to the online-astrologers page instead.
                    String userID = Constants.getUserInfo(getActivity());
                    if (userID == null || userID.equalsIgnoreCase("")) {
                        Intent intentLogin = new Intent(getActivity(), RevampOTPActivity.class);
                        intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentLogin);
                    } else {
                        openAstrologerOnlineFragmentViaFCM();
                    }
                    break;

                case "FCM_ASTRO_DETAIL":
                    try {
                        // A missing astrologer id falls back to the online-astrologers page rather
                        // than opening an empty detail screen.
                        if (astroID != null && !TextUtils.isEmpty(astroID)) {
                            Intent intentDetail = new Intent(getActivity(), AstroRateReviewDetailActivity.class);
                            intentDetail.putExtra("astroid", astroID);
                            intentDetail.putExtra(Constants.FROM_GCM, false);
                            startActivity(intentDetail);
                        } else {
                            openAstrologerOnlineFragmentViaFCM();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_PREMIUM":
                    try {
                        Intent intentPremium = new Intent(getActivity(), HomeScreenActivity.class);
                        intentPremium.putExtra(Constants.FROM_GCM, false);
                        // The premium target is passed through the static Constants.landingScreen,
                        // set before starting HomeScreenActivity, rather than as an intent extra.
                        Constants.landingScreen = "PREMIUM";
                        startActivity(intentPremium);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_CATEGORY_ASTRO_LISTING":
                    try {
                        Intent catWiseIntent = new Intent(getActivity(), CategoryWiseAstroListActivity.class);
                        // catId arrives as text. For example, "7" becomes 7, while an empty string
                        // left over from missing data throws NumberFormatException, which falls
                        // back to the online page.
                        catWiseIntent.putExtra("catId", Integer.parseInt(catId));
                        catWiseIntent.putExtra("catName", catName);
                        catWiseIntent.putExtra("from", "");
                        startActivity(catWiseIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        openAstrologerOnlineFragmentViaFCM();
                    }
                    break;

                case "FCM_VIEW_ALL_ASTRO":
                    try {
                        Intent viewAllIntent = new Intent(getActivity(), CategoryWiseAstroListActivity.class);
                        // The filter is cleared before opening the list, so id 0 with "All
                        // Categories" shows every astrologer unfiltered.
                        FilterController.getInstance().clearFilter();
                        viewAllIntent.putExtra("catId", 0);
                        viewAllIntent.putExtra("catName", "All Categories");
                        viewAllIntent.putExtra("from", "");
                        startActivity(viewAllIntent);
                        // The slide animation must be overridden right after startActivity to
                        // apply to this transition.
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "FCM_TIPS_SCREEN":
                    try {
                        Intent tipIntent = new Intent(getActivity(), TipActivity.class);
                        tipIntent.putExtra(Constants.FROM_GCM, false);
                        startActivity(tipIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Shared fallback target. It behaves like the top-rated branch but selects pager page 0,
     * either in place on the home screen or through a new home intent with LANDING_HOME_FRAGMENT
     * 0.
     */
    private void openAstrologerOnlineFragmentViaFCM() {
        if (getActivity() instanceof HomeScreenActivity) {
            ((HomeScreenActivity) getActivity()).popularAstrologerFragment.fetchData(true);
            ((HomeScreenActivity) getActivity()).mViewPager.setCurrentItem(0, true);
            ((HomeScreenActivity) getActivity()).POSITION = 0;
            ((HomeScreenActivity) getActivity()).fetchDataCalled = true;
        } else {
            Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(Constants.FROM_NOTIFICATION, true);
            intent.putExtra(Constants.LANDING_HOME_FRAGMENT, 0);
            intent.putExtra(Constants.FROM_GCM, false);
            startActivity(intent);
        }
    }


    /**
     * Reports one view of the given popup to the server with a GET that carries the popup id,
     * device id and user id as query parameters. It does nothing when offline. Only a JSON
     * response is acted on, and then only logged; errors are ignored.
     */
    public void updatePromoViews(String id) {
        if (Constants.isConnected(getActivity())) {
            new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, new VolleyResponseInterface() {
                @Override
                public void onStringResponse(String str, int requestCode) {

                }

                @Override
                public void onJsonResponse(JSONObject jsonObject, int requestCode) {
                    // The response is only logged; nothing in the dialog depends on it.
                    Log.i("#astros", jsonObject.toString());
                }

                @Override
                public void onJsonArrayResponse(JSONArray jsonArray, int requestCode) {

                }

                @Override
                public void onError(VolleyError error, int requestCode) {

                }

                @Override
                public void onStatusCodeResponse(int status, int requestCode) {

                }

            }, Request.Method.GET).hitHeaderService("https://app.example/promo/updatePromotionalPopupView?" +
                    "popupId=" + id + "&" +
                    "deviceId=" + Constants.getOldDeviceId(getActivity()) + "&" +
                    "userId=" + Constants.getUserInfo(getActivity()), null, 1102);
        }
    }

    /**
     * On pause the application object is asked to cancel pending requests, so a view report still
     * in flight when the dialog is paused or dismissed may be dropped.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ApplicationClass.getInstance() != null)
            ApplicationClass.getInstance().cancelPendingRequests();
    }
}
