/*
 * Runs a package-purchase popup. It fetches the purchasable packages, lists them in up to four
 * recycler views, and lets the user pick one and optionally apply a coupon. It then posts a
 * purchase request, whose reply either opens an in-app payment activity, launches the PayU SDK
 * screen, or ends the flow at once. Every backend call goes through VolleyInvokeWebService with an
 * int tag, and all replies return to onJsonResponse or onError, which branch on that tag;
 * showProgress and hideProgress bracket the calls. Results from payment activities come back
 * through onActivityResult, which turns request and result codes into openPaymentStatusScreen:
 * that method dismisses the dialog, records the outcome and shows a snackbar. Shared fields such
 * as mPackageId, mCouponId, currency and the transaction model carry state between these
 * callbacks, so showCouponLayout must run before the proceed button can send a meaningful
 * purchase.
 */
package com.welvovik.astrochat.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Payu.Payu;
import com.payu.payuui.Activity.PayUBaseActivity;
import com.payu.payuui.Utilities.SdkUIConstant;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.activities.SimPaymentActivity;
import com.welvovik.astrochat.adapters.AstroShopPackageAdapter;
import com.welvovik.astrochat.adapters.IdeaPackageAdapter;
import com.welvovik.astrochat.adapters.IdeaSubscriptionAdapter;
import com.welvovik.astrochat.adapters.VodaPackageAdapter;
import com.welvovik.astrochat.models.DataBeanForMobikwik;
import com.welvovik.astrochat.models.DeviceDetailModel;
import com.welvovik.astrochat.models.NewPackageList;
import com.welvovik.astrochat.models.NewPaymentPackageModel;
import com.welvovik.astrochat.models.VodaPackageList;
import com.welvovik.astrochat.other.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing VolleyResponseInterface makes this fragment the receiver of every backend reply it
 * requests. The tag passed with each request is the only thing that tells the handlers which call
 * a reply belongs to.
 */
public class PaymentOnPopupDialogFragment extends DialogFragment implements
        VolleyResponseInterface {

    /**
     * Volley request tags (111, 331, 551, 700, 420) are compared one after another in
     * onJsonResponse and onError, so each must stay distinct or a reply would land in the wrong
     * branch.
     */
    private final int GET_PACKAGES = 111;
    private static final int APPLY_COUPON_TAG = 331;
    /**
     * Filled by Gson from the GET_PACKAGES reply; setdata reads its lists from this field rather
     * than from its own parameter, so it must be assigned first.
     */
    private NewPaymentPackageModel packageModel;
    private ArrayList<NewPackageList> arrayList_Packages;
    private RecyclerView recyclerViewPackages, vodafoneRecyclerView, recyclerViewIdeaPackage, recyclerViewSubscrip;
    ProgressBar mProgressBar;
    private PaymentParams mPaymentParams;
    private PayuConfig payuConfig;
    private TextView itemPrice;
    /**
     * Tag of the purchase POST; its reply decides which payment path is taken.
     */
    public static final int PAYMENT_TRANSACTION = 551;
    /**
     * BILING_REQUEST is an activity request code used with SimPaymentActivity, while
     * PAYMENTSTATUSPAYTM and SPEEDPAY_RESPONSE are Volley tags for the status calls sent after a
     * payment activity returns.
     */
    private static final int BILING_REQUEST = 581, PAYMENTSTATUSPAYTM = 700,
            SPEEDPAY_RESPONSE = 420;
    TextView btnProceed;
    EditText editTextCoupon;
    /**
     * Set from payment activity results or from the SDK response JSON. It is read when the
     * PAYMENTSTATUSPAYTM or SPEEDPAY_RESPONSE reply arrives, so it must hold the id of the
     * transaction being checked.
     */
    private String mTransactionId;
    /**
     * True while the outstanding status call is the failure variant; onError then skips the
     * failure alert for PAYMENTSTATUSPAYTM.
     */
    private boolean paytmFailed = false;
    /**
     * Stored by navigateToBaseActivity and read later by fetchMerchantHashes for the merchant key,
     * so that method must run first.
     */
    private DataBeanForMobikwik mTransactionModel;
    /**
     * An empty mCouponId means no coupon is applied; it is sent as couponCode in the purchase
     * payload. mPackageId is set by showCouponLayout and cleared to null when the country is
     * changed.
     */
    private String mCouponId = "", mPackageId = "";
    private LinearLayout lay_vodafone, lay_ideaSubscrip,lay_ideaPackage;
    private RelativeLayout layout_top;
    private LinearLayout layout_coupon, couponLayout, lay_bottom, mBottomBar, layoutCouponMsg;
    private TextView txtCouponMsg;
    private TextView couponDiscountValue;
    private TextView totalAmountPayable, selling_price;
    private Button btnCoupon;
    /**
     * Raw price string from showCouponLayout; it is parsed as a float and used to restore the
     * price row when a coupon is cleared.
     */
    private String packagePrice;
    /**
     * Only a successful coupon reply assigns originalPrice, which is then sent with the purchase;
     * it stays null until such a reply arrives.
     */
    public String couponMsg, couponCode,originalPrice;
    private ArrayList<VodaPackageList> vodaList_Packages,ideaList_Packages,ideaSubscription_Packages;
    /**
     * Set by openPaymentStatusScreen; onDismiss forwards the dismissal to the caller only when
     * this is true.
     */
    boolean valueIsSuccess = false;
    private boolean isPremium;
    /**
     * clickable blocks repeat taps on proceed; it is set false on a tap and true again when the
     * PAYMENT_TRANSACTION reply or error arrives. transactionCancel comes from a payment
     * activity's extra and is consumed by the PAYMENTSTATUSPAYTM reply.
     */
    private boolean clickable = true, transactionCancel = false;
    /**
     * Set by showCouponLayout and rewritten by the proceed tap: "USD" in any case stays USD, and
     * any other value, including empty, becomes "INR".
     */
    public String currency = "";
    /**
     * Built once in onCreateView and reused by showCouponLayout for the list-to-coupon slide; the
     * back press builds its own reversed pair.
     */
    Animation animation_out, animation_in;
    ImageView img_currency;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * isCouponApplied decides whether refreshPriceLayout shows the discounted total;
     * isCouponScreenShowing decides whether back returns to the list or dismisses the dialog.
     */
    private boolean isCouponApplied = false, isCouponScreenShowing = false;
    private TextView error_text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initiateViews must run before anything touches the view fields, since getPackages
        // already calls showProgress, which needs mProgressBar.
        View view = inflater.inflate(R.layout.payment_on_popup, container, false);
        initiateViews(view);

        // isPremium is read here, before getPackages, because it is part of the package query and
        // of every later payload; missing arguments leave it false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            error_text.setText("Error: "+bundle.getString("errorText"));
            isPremium = bundle.getBoolean("isPremium",false);
        }

        // The request is asynchronous: the list is filled later in onJsonResponse under
        // GET_PACKAGES, while the rest of this method wires up the UI.
        getPackages();
        animation_out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
        animation_out.setDuration(500);

        animation_in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
        animation_in.setDuration(500);

        // Registers the activity with the PayU SDK before any payment params or hashes are built
        // for it.
        Payu.setInstance(getActivity());
        GoogleTracker.getInstance(getActivity()).sendEvent("PaymentOnPopup", "Payment Popup Opened","PaymentOnPopup");
        FirebaseTracker.getInstance(getActivity()).sendEvent("PaymentOnPopup","Payment Popup Opened");


        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard against double submission: after one tap, further taps do nothing until a
                // PAYMENT_TRANSACTION reply or error sets clickable back to true.
                if (clickable) {
                    clickable = false;
                    // Normalises the currency before the payload is built. For example, "usd"
                    // becomes "USD" and goes to mode 10, while "" or "INR" becomes "INR" and goes
                    // to mode 14.
                    if (currency != null && currency.equalsIgnoreCase("USD")) {
                        currency = "USD";
                        goToUSDPaymentScreen();
                    } else {
                        currency = "INR";
                        goToPaymentScreen();
                    }

                }
            }
        });

        img_currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTracker.getInstance(getActivity()).sendEvent("PaymentOnPopup", "PaymentPopup: Currency Change Dialog", "Astro Shop: Currency Change Dialog");
                FirebaseTracker.getInstance(getActivity()).sendEvent("PaymentOnPopup","PaymentPopup: Currency Change Dialog");
                chooseCountryDailogShop();
            }
        });

        return view;
    }

    /**
     * The stored listener is invoked only from onDismiss, and only after a successful payment
     * outcome.
     */
    public void setOnDismissListener(android.content.DialogInterface.OnDismissListener listener){
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (valueIsSuccess) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialog);
            }
        }

    }

    /**
     * Binds every view field used by the other methods. mBottomBar and lay_bottom both refer to
     * the same R.id.lay_bottom view.
     */
    private void initiateViews(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lay_vodafone = (LinearLayout) view.findViewById(R.id.lay_vodafone);
        lay_ideaSubscrip = (LinearLayout) view.findViewById(R.id.lay_ideaSubscrip);
        lay_ideaPackage = (LinearLayout) view.findViewById(R.id.lay_ideaPackage);
        mBottomBar = (LinearLayout) view.findViewById(R.id.lay_bottom);
        recyclerViewPackages = (RecyclerView) view.findViewById(R.id.recyclerViewPackages);
        vodafoneRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewVodafonePackages);
        recyclerViewIdeaPackage = (RecyclerView) view.findViewById(R.id.recyclerViewIdeaPackage);
        recyclerViewSubscrip = (RecyclerView) view.findViewById(R.id.recyclerViewSubscrip);
        layout_coupon = (LinearLayout) view.findViewById(R.id.layout_coupon);
        layout_top = (RelativeLayout) view.findViewById(R.id.layout_top);
        lay_bottom = (LinearLayout) view.findViewById(R.id.lay_bottom);
        selling_price = (TextView) view.findViewById(R.id.selling_price);

        txtCouponMsg = (TextView) view.findViewById(R.id.txt_coupon_msg);
        btnCoupon = (Button) view.findViewById(R.id.btn_coupon);
        layoutCouponMsg = (LinearLayout) view.findViewById(R.id.layout_coupon_msg);
        editTextCoupon = (EditText) view.findViewById(R.id.edit_txt_coupon);
        couponLayout = (LinearLayout) view.findViewById(R.id.coupon_price_lay);
        couponDiscountValue = (TextView) view.findViewById(R.id.coupon_price);
        totalAmountPayable = (TextView) view.findViewById(R.id.total_amount);
        itemPrice = (TextView) view.findViewById(R.id.list_price);
        btnProceed = (TextView) view.findViewById(R.id.btn_proceed);
        error_text = (TextView) view.findViewById(R.id.error_text);
        img_currency = (ImageView) view.findViewById(R.id.img_currency);
    }

    /**
     * When offline this does nothing: no request, no progress, no message. The query carries the
     * user id and the isPremium flag read from the arguments.
     */
    private void getPackages() {
        if (Constants.isConnected(getActivity())) {
            showProgress();
            new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET)
                    .hitHeaderService("https://app.stargazer.example/api/astroshop?userId=" + Constants.getUserInfo(getActivity()) + "&isPremium=" + isPremium, null, GET_PACKAGES);
        }
    }

    /**
     * Mode 14 is the one callTransactionForFreeCoupon tracks under the PAYU analytics label.
     */
    public void goToPaymentScreen() {
        if (Constants.isConnected(getActivity())) {
            showProgress();
            callTransactionForFreeCoupon(14);
        }
    }

    /**
     * Mode 10 is the one callTransactionForFreeCoupon tracks under the PAYPAL analytics label.
     */
    public void goToUSDPaymentScreen() {
        if (Constants.isConnected(getActivity())) {
            showProgress();
            callTransactionForFreeCoupon(10);
        }
    }

    /**
     * The mode selects the analytics event (14, 6 or 10). The request itself is the same purchase
     * POST, built by getJsonData from the current screen and fields.
     */
    private void callTransactionForFreeCoupon(int paymentMode) {
        if (paymentMode == 14) {
            GoogleTracker.getInstance(getActivity()).sendEvent("PaymentOnPopup", "Payment Trans PAYU","Payment Trans PAYU");
            FirebaseTracker.getInstance(getActivity()).sendEvent("PaymentOnPopup","Payment Trans PAYU");
        } else if (paymentMode == 6) {
            GoogleTracker.getInstance(getActivity()).sendEvent("PaymentOnPopup", "Payment Trans FREE","Payment Trans FREE");
            FirebaseTracker.getInstance(getActivity()).sendEvent("PaymentOnPopup","Payment Trans FREE");
        } else if(paymentMode == 10) {
            GoogleTracker.getInstance(getActivity()).sendEvent("PaymentOnPopup", "Payment Trans PAYPAL","Payment Trans PAYPAL");
            FirebaseTracker.getInstance(getActivity()).sendEvent("PaymentOnPopup","Payment Trans PAYPAL");
        }
        // If the device is offline here, no request is sent and clickable stays false.
        if (Constants.isConnected(getActivity())) {
            showProgress();
            JSONObject jsonObject = getJsonData(paymentMode);
            Log.d("pay",jsonObject.toString() );
            new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST)
                    .hitWebService("https://app.stargazer.example/api/purchasePackagesOnPopup", jsonObject, PAYMENT_TRANSACTION);
        }
    }

    /**
     * Builds the purchase body from what the coupon screen shows. Any exception leaves a partly
     * filled object, which is still returned and sent rather than null.
     */
    private JSONObject getJsonData(int paymentMode) {
        JSONObject data = new JSONObject();
        try {
            // The amount comes from the displayed total with the rupee and dollar signs removed;
            // for example "$9.99" becomes "9.99". Any other characters the formatter adds stay in
            // the string.
            String amount = totalAmountPayable.getText().toString().replace("\u20b9", "").replace("$", "");
            DeviceDetailModel deviceDetail = Constants.getDeviceInfo(getActivity());
            String operatorName = deviceDetail.getOperatorname();
            try {
                // The operator name is URL-encoded as UTF-8, so "A B" becomes "A+B"; if encoding
                // fails, the raw name is kept.
                operatorName = URLEncoder.encode(operatorName, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.put("isPremium", isPremium);
            data.put("productId", mPackageId);
            data.put("deviceId", deviceDetail.getOldDeviceId());
            data.put("operator", operatorName);
            data.put("source", "0");
            data.put("userId", Constants.getUserInfo(getActivity()));
            // This sends the coupon id returned by a successful apply, not the typed coupon text,
            // so an unapplied code sends an empty string.
            data.put("couponCode", mCouponId);
            data.put("amount", amount);
            data.put("currency", currency);
            // JSONObject.put with a null value removes the key, so originalPrice is left out of
            // the body while no coupon has been applied.
            data.put("originalPrice", originalPrice);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null) {
                getDialog().getWindow().setGravity(Gravity.CENTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A Dialog subclass overrides back: on the coupon screen, back slides the package list
        // back in and drops any applied coupon, and anywhere else it dismisses the popup.
        Dialog dialog = new Dialog(getActivity(), R.style.MyThemeForDialog) {
            @Override
            public void onBackPressed() {
                if (isCouponScreenShowing) {
                    Animation animation_out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
                    animation_out.setDuration(500);
                    Animation animation_in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
                    animation_in.setDuration(500);

                    layout_top.setAnimation(animation_in);
                    layout_top.animate();
                    animation_in.start();
                    layout_top.setVisibility(View.VISIBLE);

                    layout_coupon.setVisibility(View.GONE);
                    lay_bottom.setVisibility(View.GONE);
                    lay_vodafone.setVisibility(View.GONE);
                    layout_coupon.setAnimation(animation_out);
                    layout_coupon.animate();
                    animation_out.start();
                    // Resets the coupon state so a later purchase from the list does not carry the
                    // coupon applied on the abandoned screen.
                    mCouponId = "";
                    isCouponApplied = false;
                    isCouponScreenShowing = false;
                } else {
                    dismiss();
                }
            }
        };
        // The no-title feature must be requested before content is attached, which the fragment
        // does after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                float density = displayMetrics.density;
                float dpHeight = height / density;
                float dpWidth = width / density;
                float minSize = Math.min(dpHeight, dpWidth);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(getDialog().getWindow().getAttributes());
                getDialog().getWindow().setAttributes(layoutParams);
            }
        });
        return dialog;
    }

    @Override
    public void onJsonResponse(JSONObject response, int tag) {
        if (tag == GET_PACKAGES) {
            // Package reply: a true invalidToken signs the user out. Otherwise success must be
            // true for the list to be parsed and shown, and anything else shows a retry toast. A
            // missing success key throws and is caught, showing nothing.
            if (response != null && response.has("invalidToken")) try {
                if (response.getBoolean("invalidToken")) {
                    Utils.astroSignOut(getActivity());
                } else {
                    if (response.getBoolean("success")) {
                        // packageModel is assigned before setdata because setdata reads the lists
                        // from this field.
                        packageModel = new GsonBuilder().create().fromJson(response.toString(), NewPaymentPackageModel.class);
                        setdata(response);
                    } else {
                        Toast.makeText(getActivity(), R.string.error_try_again, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            else
            {
                try {
                    if (response != null && response.getBoolean("success")) {
                        packageModel = new GsonBuilder().create().fromJson(response.toString(), NewPaymentPackageModel.class);
                        setdata(response);
                    } else {
                        Toast.makeText(getActivity(), R.string.error_try_again, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The progress bar is hidden for every package reply, whatever its content.
            hideProgress();
        } else if (tag == APPLY_COUPON_TAG) {
            // Coupon reply. On success it stores the server's coupon id, turns the button into
            // Clear, locks the input, reveals the discount rows and redraws prices from the reply.
            // On failure it clears the id and shows the server message inline and as a toast.
            try {
                if (response != null && response.has("invalidToken")) {
                    try {
                        if (response.getBoolean("invalidToken")) {
                            Utils.astroSignOut(getActivity());
                        } else {
                            if (response != null && response.optBoolean("success")) {
                                GoogleTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Coupon Applied","Coupon Applied");
                                FirebaseTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Coupon Applied");
                                mCouponId = response.optString("couponId");
                                isCouponApplied = true;
                                btnCoupon.setText("Clear");
                                editTextCoupon.setEnabled(false);
                                couponLayout.setVisibility(View.VISIBLE);
                                layoutCouponMsg.setVisibility(View.VISIBLE);
                                txtCouponMsg.setText(response.optString("msg"));

                                // The reply's prices drive the totals. For example, originalPrice
                                // "500", discountedPrice "400" and discountedValue "100" make
                                // refreshPriceLayout show a list price of 500, a discount line of
                                // "- 100" and a total of 400, formatted in the reply's currency.
                                originalPrice = response.optString("originalPrice");
                                String discountedPrice = response.optString("discountedPrice");
                                String discountedValue = response.optString("discountedValue");
                                // This branch reads currency with getString, which throws when the
                                // key is missing; the exception is caught below before
                                // hideProgress runs.
                                String currency = response.getString("currency");
                                refreshPriceLayout(originalPrice, discountedPrice, discountedValue, currency);
                            } else if (response.has("msg")) {
                                mCouponId = "";
                                layoutCouponMsg.setVisibility(View.VISIBLE);
                                txtCouponMsg.setText(response.optString("msg"));
                                Toast.makeText(getActivity(), "" + response.optString("msg"), Toast.LENGTH_LONG).show();
                            } else {
                                mCouponId = "";
                                layoutCouponMsg.setVisibility(View.VISIBLE);
                                txtCouponMsg.setText(response.optString("msg"));
                                Toast.makeText(getActivity(), "" + response.optString("msg"), Toast.LENGTH_LONG).show();
                            }
                            hideProgress();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (response != null && response.optBoolean("success")) {
                        GoogleTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Coupon Applied","Coupon Applied");
                        FirebaseTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Coupon Applied");
                        mCouponId = response.optString("couponId");

                        isCouponApplied = true;
                        btnCoupon.setText("Clear");
                        editTextCoupon.setEnabled(false);
                        couponLayout.setVisibility(View.VISIBLE);
                        layoutCouponMsg.setVisibility(View.VISIBLE);
                        txtCouponMsg.setText(response.optString("msg"));

                        originalPrice = response.optString("originalPrice");
                        String discountedPrice = response.optString("discountedPrice");
                        String discountedValue = response.optString("discountedValue");
                        String currency = response.optString("currency");
                        refreshPriceLayout(originalPrice, discountedPrice, discountedValue, currency);
                    } else if (response.has("msg")) {
                        mCouponId = "";
                        layoutCouponMsg.setVisibility(View.VISIBLE);
                        txtCouponMsg.setText(response.optString("msg"));
                        Toast.makeText(getActivity(), "" + response.optString("msg"), Toast.LENGTH_LONG).show();
                    } else {
                        mCouponId = "";
                        layoutCouponMsg.setVisibility(View.VISIBLE);
                        txtCouponMsg.setText(response.optString("msg"));
                        Toast.makeText(getActivity(), "" + response.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                    hideProgress();
                }
            } catch (Exception e) {
                // Coupon-handling exceptions are recorded in the Crashlytics log instead of only
                // being printed.
                FirebaseCrashlytics.getInstance().log(e.toString());
            }
        } else if (tag == PAYMENT_TRANSACTION) {
            // Proceed is re-enabled as soon as any purchase reply arrives, before it is examined.
            clickable = true;
            if (response.has("invalidToken")) {
                try {
                    if (response.getBoolean("invalidToken")) {
                        Utils.astroSignOutFragment(getActivity());
                        hideProgress();
                    } else {
                        try {
                            // Purchase reply decision, read from the DataBeanForMobikwik data
                            // block. If success is false, the error message is shown. If success
                            // is true and payURL is non-empty, pmntid 10 opens SimPaymentActivity
                            // and any other id goes through sendDataIntent into the SDK flow. If
                            // payURL is empty but not null, the purchase is treated as completed
                            // successfully.
                            DataBeanForMobikwik dataBeanForMobikwick = new Gson().fromJson(response.toString(), DataBeanForMobikwik.class);
                            if (dataBeanForMobikwick.getData() != null) {
                                if (dataBeanForMobikwick.getData().isSuccess()) {
                                    if (dataBeanForMobikwick.getData().getPayURL() != null) {
                                        String payUrl = dataBeanForMobikwick.getData().getPayURL();
                                        if (!TextUtils.isEmpty(payUrl)) {
                                            try {
                                                if (dataBeanForMobikwick.getData().getPmntid() == 10) {
                                                    String paymentGateway = "PayPal";
                                                    setVodaPaymentIntent(dataBeanForMobikwick, payUrl, paymentGateway);
                                                    hideProgress();
                                                } else {
                                                    // The progress bar stays visible here; hideProgress
                                                    // runs in fetchMerchantHashes after the SDK screen
                                                    // has been started.
                                                    sendDataIntent(dataBeanForMobikwick.getData().getTxntkn(), dataBeanForMobikwick);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // An empty but non-null payURL means no payment screen
                                            // is needed, so the flow goes straight to the success
                                            // outcome with the returned token.
                                            openPaymentStatusScreen(dataBeanForMobikwick.getData().getTxntkn(), true);
                                        }
                                    }
                                } else {
                                    hideProgress();
                                    Toast.makeText(getActivity(), dataBeanForMobikwick.getData().getErrormsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                hideProgress();
                                Toast.makeText(getActivity(), dataBeanForMobikwick.getData().getErrorcode() + dataBeanForMobikwick.getData().getErrormsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            } else {
                try {
                    DataBeanForMobikwik dataBeanForMobikwick = new Gson().fromJson(response.toString(), DataBeanForMobikwik.class);
                    if (dataBeanForMobikwick.getData() != null) {
                        if (dataBeanForMobikwick.getData().isSuccess()) {
                            if (dataBeanForMobikwick.getData().getPayURL() != null) {
                                String payUrl = dataBeanForMobikwick.getData().getPayURL();
                                if (!TextUtils.isEmpty(payUrl)) {
                                    try {
                                        if (dataBeanForMobikwick.getData().getPmntid() == 10) {
                                            String paymentGateway = "PayPal";
                                            setVodaPaymentIntent(dataBeanForMobikwick, payUrl, paymentGateway);
                                            hideProgress();
                                        } else {
                                            sendDataIntent(dataBeanForMobikwick.getData().getTxntkn(), dataBeanForMobikwick);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    openPaymentStatusScreen(dataBeanForMobikwick.getData().getTxntkn(), true);
                                }
                            }
                        } else {
                            hideProgress();
                            Toast.makeText(getActivity(), dataBeanForMobikwick.getData().getErrormsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        hideProgress();
                        Toast.makeText(getActivity(), dataBeanForMobikwick.getData().getErrorcode() + dataBeanForMobikwick.getData().getErrormsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }
        }else if (tag == PAYMENTSTATUSPAYTM) {
            try {
                if (response.getBoolean("success")) {
                    if (transactionCancel){
                        mTransactionId = "";
                        transactionCancel = false;
                    } else {
                        transactionCancel = false;
                        openPaymentStatusScreen(mTransactionId, true);
                    }
                } else {
                    if (transactionCancel){
                        mTransactionId = "";
                        transactionCancel = false;
                    } else {
                        transactionCancel = false;
                        openPaymentStatusScreen(mTransactionId, false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hideProgress();
        }
        else if (tag == SPEEDPAY_RESPONSE) {
            try {
                if (response.getBoolean("success")) {
                    openPaymentStatusScreen(mTransactionId, true);
                } else {
                    openPaymentStatusScreen(mTransactionId, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hideProgress();
        }

    }

    /**
     * Fills the package screen from packageModel. Each of the three horizontal sections is shown
     * only when its list is non-null and non-empty, and the main grid is always rebuilt. Any
     * exception, such as a null packageModel, is caught and leaves the previous views unchanged.
     */
    private void setdata(JSONObject object) {
        try {
                arrayList_Packages = new ArrayList<>();
                vodaList_Packages = new ArrayList<>();
                ideaList_Packages = new ArrayList<>();
                ideaSubscription_Packages = new ArrayList<>();
                arrayList_Packages = packageModel.getPackageList();
                vodaList_Packages = packageModel.getVodaPackageList();
                ideaSubscription_Packages = packageModel.getIdeaSubscriptionPackageList();
                ideaList_Packages = packageModel.getIdeaEventPackageList();

                if (vodaList_Packages != null && vodaList_Packages.size() > 0) {
                    lay_vodafone.setVisibility(View.VISIBLE);
                    setVodaPackagesAdapter(vodaList_Packages);
                } else {
                    lay_vodafone.setVisibility(View.GONE);
                }

                if (ideaList_Packages != null && ideaList_Packages.size() > 0) {
                    lay_ideaPackage.setVisibility(View.VISIBLE);
                    setIdeaPackagesAdapter(ideaList_Packages);
                } else {
                    lay_ideaPackage.setVisibility(View.GONE);
                }

                if (ideaSubscription_Packages != null && ideaSubscription_Packages.size() > 0) {
                    lay_ideaSubscrip.setVisibility(View.VISIBLE);
                    setIdeaSubscriptionAdapter(ideaSubscription_Packages);
                } else {
                    lay_ideaSubscrip.setVisibility(View.GONE);
                }

                // Two-column grid for the main list; the adapter receives this fragment, so a
                // choice made in it can call back into showCouponLayout.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerViewPackages.setLayoutManager(layoutManager);
                AstroShopPackageAdapter adapter = new AstroShopPackageAdapter(getActivity(), arrayList_Packages, this);
                recyclerViewPackages.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-row horizontal list; each of the three list setters replaces the layout manager and
     * adapter on every package reload.
     */
    private void setVodaPackagesAdapter(ArrayList<VodaPackageList> vodaPackageList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        vodafoneRecyclerView.setLayoutManager(layoutManager);
        VodaPackageAdapter adapter = new VodaPackageAdapter(getActivity(), vodaPackageList, this);
        vodafoneRecyclerView.setAdapter(adapter);
    }

    /**
     * The idea package section reuses the VodaPackageList item type, only with a different adapter
     * and recycler view.
     */
    private void setIdeaPackagesAdapter(ArrayList<VodaPackageList> vodaPackageList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewIdeaPackage.setLayoutManager(layoutManager);
        IdeaPackageAdapter adapter = new IdeaPackageAdapter(getActivity(), vodaPackageList, this);
        recyclerViewIdeaPackage.setAdapter(adapter);
    }

    private void setIdeaSubscriptionAdapter(ArrayList<VodaPackageList> list){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewSubscrip.setLayoutManager(layoutManager);
        IdeaSubscriptionAdapter adapter = new IdeaSubscriptionAdapter(getActivity(), list, this);
        recyclerViewSubscrip.setAdapter(adapter);
    }

    @Override
    public void onError(VolleyError error, int tag) {

        if (Build.VERSION.SDK_INT >= 23) {
            Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
        }
        hideProgress();

        if (tag == SPEEDPAY_RESPONSE) {
            try {
                showPaymentFailureAlert();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag == PAYMENT_TRANSACTION) {
            // Re-enables proceed after a failed purchase request so the user can try again.
            clickable = true;
            try {
                UtilityClass.showToast(getActivity(), getString(R.string.something_went_wrong));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag == PAYMENTSTATUSPAYTM) {
            // The failure alert is shown only if the failed call was the success-variant status
            // check; paytmCheckFail sets paytmFailed, which suppresses it.
            if (!paytmFailed) {
                try {
                    showPaymentFailureAlert();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * While a request is pending, the dialog is marked non-cancelable; hideProgress restores it.
     * Both methods do nothing until initiateViews has bound mProgressBar.
     */
    private void showProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            try {
                getDialog().setCancelable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideProgress() {
        if (mProgressBar != null) {
            try {
                getDialog().setCancelable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only JSON object replies are acted on; string, status-code and array replies are ignored.
     */
    @Override
    public void onStringResponse(String response, int tag) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int tag) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int tag) {

    }

    /**
     * Switches from the package list to the coupon and price screen for the chosen package. It
     * stores the package id, price and currency that the later payloads use, and resets any
     * earlier coupon. packagePrice must parse as a float, or NumberFormatException reaches the
     * caller.
     */
    public void showCouponLayout(String packageId, String price, String currency) {
        this.packagePrice = price;
        this.mPackageId = packageId;
        this.currency = currency;
        layout_top.setAnimation(animation_out);
        layout_top.animate();
        animation_out.start();
        layout_top.setVisibility(View.GONE);

        layout_coupon.setVisibility(View.VISIBLE);
        lay_bottom.setVisibility(View.VISIBLE);
        lay_vodafone.setVisibility(View.GONE);
        layout_coupon.setAnimation(animation_in);
        layout_coupon.animate();
        animation_in.start();

        mCouponId = "";
        isCouponApplied = false;
        btnCoupon.setText("Apply");
        editTextCoupon.setEnabled(true);
        couponLayout.setVisibility(View.GONE);
        layoutCouponMsg.setVisibility(View.GONE);
        isCouponScreenShowing = true;

        couponDiscountValue.setText("- " + UtilityClass.getINRFormattedPrice(Float.parseFloat(packagePrice)));
        editTextCoupon.setText("");
        // With isCouponApplied false and a discount of "0", the discount line is emptied and both
        // list price and total show the package price. For example, "299" in INR shows 299 in both
        // rows.
        refreshPriceLayout(packagePrice, packagePrice, "0", this.currency);

        // The listener is replaced on every call and toggles on isCouponApplied. Clear resets the
        // coupon locally without a server call; Apply validates the input and posts the coupon
        // request under APPLY_COUPON_TAG.
        btnCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isCouponApplied) {
                    mCouponId = "";
                    isCouponApplied = false;
                    btnCoupon.setText("Apply");
                    editTextCoupon.setEnabled(true);
                    layoutCouponMsg.setVisibility(View.GONE);
                    couponLayout.setVisibility(View.GONE);
                    // The field is reset to a single space, which trims to length 0, so tapping
                    // Apply again without typing shows the err_coupon_apply toast.
                    editTextCoupon.setText(" ");
                    refreshPriceLayout(packagePrice, packagePrice, "0", PaymentOnPopupDialogFragment.this.currency);
                } else {
                    if (editTextCoupon.getText().toString().trim().length() == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.err_coupon_apply), Toast.LENGTH_SHORT).show();
                    } else if (Constants.isConnected(getActivity())) {
                        showProgress();
                        Constants.hideKeyboard(getActivity(), v);
                        new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, PaymentOnPopupDialogFragment.this,
                                Request.Method.POST)
                                .hitHeaderService("https://app.stargazer.example/api/applyCouponOnPopup", getCouponPayload(), APPLY_COUPON_TAG);
                    } else
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Coupon request body: the user id, the premium flag, the trimmed typed code and a one-element
     * productIds array holding mPackageId. If building it fails, null is returned and sent.
     */
    private JSONObject getCouponPayload() {
        JSONObject data = null;
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("userId", Constants.getUserInfo(getActivity()));
            hashMap.put("isPremium", isPremium);
            hashMap.put("couponCode", editTextCoupon.getText().toString().trim());
            String[] array = {mPackageId};
            hashMap.put("productIds", array);

            data = new JSONObject(hashMap);
        } catch (Exception e) {
            LogConfig.logd("coupon", e.getMessage());
        }

        return data;
    }

    /**
     * Each price string is parsed as a float, and null, "null" or empty counts as 0; other
     * non-numeric text throws NumberFormatException. USD in any case selects USD formatting, and
     * any other currency selects INR. With a coupon the total is the discounted price; without one
     * it is the list price, and the discount line is empty.
     */
    private void refreshPriceLayout(String price, String decuntedPrice, String discount, String currency) {
        float itemPrice, cardPrice = 0;
        if (price != null && !price.equalsIgnoreCase("null") && !price.isEmpty()) {
            itemPrice = Float.parseFloat(price);
        } else {
            itemPrice = 0;
        }
        if (discount != null && !discount.equalsIgnoreCase("null") && !discount.isEmpty()) {
            cardPrice = Float.parseFloat(discount);
        } else {
            cardPrice = 0;
        }
        float price_payble = 0;
        if (decuntedPrice != null && !decuntedPrice.equalsIgnoreCase("null") && !decuntedPrice.isEmpty()) {
            price_payble = Float.parseFloat(decuntedPrice);
        }
        if (isCouponApplied) {
            if (currency != null && currency.equalsIgnoreCase("USD")) {
                couponDiscountValue.setText("- " + UtilityClass.getUSDFormattedPrice(cardPrice));
                totalAmountPayable.setText(UtilityClass.getUSDFormattedPrice(price_payble));
            } else {
                couponDiscountValue.setText("- " + UtilityClass.getINRFormattedPrice(cardPrice));
                totalAmountPayable.setText(UtilityClass.getINRFormattedPrice(price_payble));
            }
        } else {
            couponDiscountValue.setText("");
            if (currency != null && currency.equalsIgnoreCase("USD")) {
                totalAmountPayable.setText(UtilityClass.getUSDFormattedPrice(itemPrice));
            } else {
                totalAmountPayable.setText(UtilityClass.getINRFormattedPrice(itemPrice));
            }
        }

        if (currency != null && currency.equalsIgnoreCase("USD")) {
            this.itemPrice.setText(UtilityClass.getUSDFormattedPrice(itemPrice));
        } else {
            this.itemPrice.setText(UtilityClass.getINRFormattedPrice(itemPrice));
        }
    }

    /**
     * Opens SimPaymentActivity with the pay URL, the transaction id, and the product name, id and
     * coupon held in SdkUIConstant. Its result returns to onActivityResult under BILING_REQUEST.
     */
    public void setVodaPaymentIntent(DataBeanForMobikwik mTransactionModel, String redirectURL, String paymentName) {
        GoogleTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Payment Trans VODAFONE","Payment Trans VODAFONE");
        FirebaseTracker.getInstance(getActivity()).sendEvent("Package Review Screen","Payment Trans VODAFONE");
        Intent intent = new Intent(getActivity(), SimPaymentActivity.class);
        intent.putExtra("payUrl", redirectURL);
        intent.putExtra("transactionToken", mTransactionModel.getData().getTxnId());
        intent.putExtra("productName", SdkUIConstant.getProductName());
        intent.putExtra("productId", SdkUIConstant.getmProductId());
        intent.putExtra("paymentGateway", paymentName);
        intent.putExtra("revenue", String.valueOf(mTransactionModel.getData().getAmount()));
        intent.putExtra("couponCode", SdkUIConstant.getCouponCode());
        startActivityForResult(intent, BILING_REQUEST);
    }


    /**
     * Shows a non-cancelable alert with a fixed message. OK brings HomeScreenActivity to the top,
     * finishes the host activity and closes the alert.
     */
    private void showPaymentFailureAlert() {
        // custom dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_failure_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle("");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView dialogButton = (TextView) dialog.findViewById(R.id.ok);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txt_message);
        txtMessage.setText("Payment has been done successful. Due to some technical error we are not able to update your order. Kindly check your order status after 2 hours.");
        // on OK, go back to the home screen
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent restart = new Intent(getActivity(), HomeScreenActivity.class);
                restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restart);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BILING_REQUEST) {
            if (data != null) {
                // paymentResponseStatus must be present and numeric; Integer.parseInt throws
                // NumberFormatException on null or other text.
                int responseCode = Integer.parseInt(data.getStringExtra("paymentResponseStatus"));
                String responseStr = data.getStringExtra("transactionId");
                Intent mIntent = new Intent();
                mIntent.putExtra("transactionId", responseStr);
                // Status 1 is a success outcome; 0, 3 and 40 are failures. Any other status is a
                // failure unless the backPress extra is true, in which case the dialog stays open.
                // Each case acts only when transactionId is non-null.
                if (responseCode == 0 || responseCode == 3) {
                    if (responseStr != null) {
                        openPaymentStatusScreen(responseStr, false);
                    }
                } else if (responseCode == 1) {
                    if (responseStr != null) {
                        openPaymentStatusScreen(responseStr, true);
                    }
                } else if (responseCode == 40) {
                    if (responseStr != null) {
                        openPaymentStatusScreen(responseStr, false);
                    }
                } else {
                    if (!data.getBooleanExtra("backPress", false)) {
                        if (responseStr != null) {
                            openPaymentStatusScreen(responseStr, false);
                        }
                    }
                }
            }
        } else if (requestCode == 100) {
            if (data != null) {
                // Result 0 fails with the returned token, or falls back to parsing the SDK JSON
                // when there is no token. Results 1, 3, 7 and 115 succeed; 8, 10 and 116 fail.
                // Result 9 succeeds only when failedThankYou is true, result 6 only toasts, and
                // unlisted codes go to payUSdkResponseHandle.
                if (resultCode == 0) {
                    String transactionId = data.getStringExtra("transactionToken");
                    if (transactionId != null) {
                        openPaymentStatusScreen(transactionId, false);
                    } else {
                        payUSdkResponseHandle(data);
                    }
                } else if (resultCode == 1) {
                    String transactionId = data.getStringExtra("transactionToken");
                    openPaymentStatusScreen(transactionId, true);
                } else if (resultCode == 2) {
                    String transactionId = data.getStringExtra("transactionToken");
                    try {
                        // Result 2 is not final on its own: it posts a confirmation body whose
                        // SPEEDPAY_RESPONSE reply decides the outcome.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("txnid", transactionId);
                        jsonObject.put("status", "Success");
                        jsonObject.put("response", "Speed Pay Transaction Successful");
                        callSpeedPayResponse(jsonObject);
                        // Stored right after the request is queued; the SPEEDPAY_RESPONSE handler
                        // reads it when the reply arrives later.
                        mTransactionId = transactionId;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == 3) {
                    String transactionId = data.getStringExtra("transactionToken");
                    openPaymentStatusScreen(transactionId, true);
                } else if (resultCode == 5) {
                    String transactionId = data.getStringExtra("transactionToken");
                    String paytmResponse = data.getStringExtra("PAYTM_RESPONSE");
                    String fs_url = data.getStringExtra("FS_URL");
                    // Saved before the status call so the PAYMENTSTATUSPAYTM handler can discard
                    // the result if the transaction was cancelled.
                    transactionCancel = data.getBooleanExtra("TRANSACTION_CANCEL",false);
                    mTransactionId = data.getStringExtra("transactionToken");
                    paytmCheckFail(fs_url, paytmResponse, transactionId);
                } else if (resultCode == 4) {
                    String transactionId = data.getStringExtra("transactionToken");
                    String paytmResponse = data.getStringExtra("PAYTM_RESPONSE");
                    String fs_url = data.getStringExtra("FS_URL");
                    transactionCancel = data.getBooleanExtra("TRANSACTION_CANCEL",false);
                    mTransactionId = data.getStringExtra("transactionToken");
                    paytmCheckSuccess(fs_url, paytmResponse, transactionId);
                } else if (resultCode == 6) {
                    Toast.makeText(getActivity(), "Transaction Cancelled", Toast.LENGTH_SHORT).show();
                } else if (resultCode == 7) {
                    String transactionId = data.getStringExtra("transactionToken");
                    openPaymentStatusScreen(transactionId, true);
                } else if (resultCode == 8) {
                    String transactionId = data.getStringExtra("transactionToken");
                    openPaymentStatusScreen(transactionId, false);
                } else if (resultCode == 10) {
                    String transactionId = data.getStringExtra("transactionToken");
                    openPaymentStatusScreen(transactionId, false);
                } else if (resultCode == 9) {
                    boolean isFailedThankYou = data.getBooleanExtra("failedThankYou", false);
                    String transactionId = data.getStringExtra("transactionToken");
                    if (isFailedThankYou) {
                        openPaymentStatusScreen(transactionId, true);
                    } else {
                        openPaymentStatusScreen(transactionId, false);
                    }
                } else if (resultCode == 115) {
                    String transactionId = data.getStringExtra("transactionToken");
                    openPaymentStatusScreen(transactionId, true);
                } else if (resultCode == 116) {
                    String transactionId = data.getStringExtra("transactionToken");
                    openPaymentStatusScreen(transactionId, false);
                } else {
                    payUSdkResponseHandle(data);
                }
            }
        }
    }

    /**
     * Posts the failure-variant status check. The URL is fsURL + transactionId + "/0", so base
     * "b/" with id "T1" gives "b/T1/0", and the body carries the raw response under "key".
     * paytmFailed is set so that a network error shows no alert.
     */
    public void paytmCheckFail(String fsURL, String paytmResponse, String transactionId) {
        showProgress();
        paytmFailed = true;
        VolleyInvokeWebService invokeWebService = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
        JSONObject jsonObject = null;
        String url = fsURL + transactionId + "/" + "0";
        try {
            jsonObject = new JSONObject();
            jsonObject.put("key", paytmResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        invokeWebService.hitHeaderService(url, jsonObject, PAYMENTSTATUSPAYTM);
    }

    /**
     * Same as paytmCheckFail but ends the URL with "/1" and clears paytmFailed, so a network error
     * on this call shows the failure alert.
     */
    public void paytmCheckSuccess(String fsURL, String paytmResponse, String transactionId) {
        showProgress();
        paytmFailed = false;
        VolleyInvokeWebService invokeWebService = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
        JSONObject object = null;
        String url = fsURL + transactionId + "/" + "1";
        try {
            object = new JSONObject();
            object.put("key", paytmResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        invokeWebService.hitHeaderService(url, object, PAYMENTSTATUSPAYTM);
    }

    /**
     * Sends the body built for result code 2; the reply is handled under SPEEDPAY_RESPONSE.
     */
    private void callSpeedPayResponse(JSONObject jsonObject) {
        showProgress();
        new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST)
                .hitWebService("https://app.stargazer.example/api/speedPayResponse", jsonObject, SPEEDPAY_RESPONSE);
    }


    /**
     * Parses the payu_response extra as JSON. status "success" in any case gives a success
     * outcome, and anything else a failure. status, txnid and mode must all be present: a missing
     * one throws JSONException, which is caught, and no outcome is shown.
     */
    private void payUSdkResponseHandle(Intent data) {
        String payuResponse = data.getStringExtra("payu_response");
        try {
            JSONObject jsonObject = new JSONObject(payuResponse);
            String status = jsonObject.getString("status");
            mTransactionId = jsonObject.getString("txnid");
            String couponCode = jsonObject.optString("field9");
            String mode = jsonObject.getString("mode");
            if (status != null && status.equalsIgnoreCase("success")) {
                openPaymentStatusScreen(mTransactionId, true);
            } else {
                openPaymentStatusScreen(mTransactionId, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Payment outcomes end here: the dialog is dismissed, the outcome flag is stored for onDismiss
     * to read, and a coloured snackbar is shown on the host activity.
     */
    private void openPaymentStatusScreen(String transactionToken, boolean status) {
        try {
            dismiss();
            valueIsSuccess = status;
            showSnakebar(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Anchors the snackbar to the host activity's R.id.layout_root view, so that activity must
     * contain it. The success bar is green and the failure bar red.
     */
    private void showSnakebar(boolean status) {
        if (status) {
            Snackbar snackbar = Snackbar
                    .make(getActivity().getWindow().findViewById(R.id.layout_root), "Transaction successful, Now Proceed !!", Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.getRootView().setBackgroundColor(getResources().getColor(R.color.green));
            snackbar.setDuration(Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {
            Snackbar snackbar = Snackbar
                    .make(getActivity().getWindow().findViewById(R.id.layout_root), "Transaction Failed, Please Try Again !!", Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.getRootView().setBackgroundColor(getResources().getColor(R.color.red));
            snackbar.setDuration(Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * When a discount is shown, its text is passed with the "- ₹ " prefix removed, so "- ₹ 100"
     * becomes "100"; otherwise an empty discount is passed.
     */
    private void sendDataIntent(String transactionId, DataBeanForMobikwik mTransactionModel) {
        if (couponDiscountValue.getText().toString().isEmpty()) {
            openPaymentScreen(mCouponId, "", "", "",
                    "", "", "", itemPrice.getText().toString(),
                    totalAmountPayable.getText().toString(), transactionId, mTransactionModel);

        } else {
            openPaymentScreen(mCouponId, couponDiscountValue.getText().toString().replace("- ₹ ", ""), "", "",
                    "", "", "", itemPrice.getText().toString(),
                    totalAmountPayable.getText().toString(), transactionId, mTransactionModel);
        }
    }

    /**
     * Loads the session, user and order values into the SdkUIConstant holder used by the SDK
     * screens, then builds the payment. orderId must be numeric, or NumberFormatException escapes
     * to the try around sendDataIntent in onJsonResponse and no payment screen opens.
     */
    private void openPaymentScreen(String couponCode, String discountPrice, String paymentGateway,
                                   String couponResponse, String itemPrice, String itemName, String itemType,
                                   String listPrice, String totalPrice, String transactionId, DataBeanForMobikwik mTransactionModel) {
        GoogleTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Payment Trans REGULAR","Payment Trans REGULAR");
        FirebaseTracker.getInstance(getActivity()).sendEvent("Package Review Screen","Payment Trans REGULAR");
        SdkUIConstant.setToken(Constants.getToken(getActivity()));
        SdkUIConstant.setUserType(Constants.getUserType(getActivity()));
        SdkUIConstant.setAppVersion(Constants.getAppVersion(getActivity()));
        SdkUIConstant.setAppVersionCode(Constants.getAppVersionCode(getActivity()));
        SdkUIConstant.setUserId(Constants.getUserInfo(getActivity()));

        SdkUIConstant.setProductId("Yantra_" + mTransactionModel.getData().getOrderId());
        SdkUIConstant.setProductName("Yantra");
        SdkUIConstant.setCouponCode(mCouponId);
        SdkUIConstant.setOrderId(Integer.parseInt(mTransactionModel.getData().getOrderId()));
        navigateToBaseActivity(Integer.parseInt(mTransactionModel.getData().getOrderId()), mTransactionModel.getData().getAmount(), itemName, transactionId, mTransactionModel);
    }

    /**
     * Builds PayU PaymentParams from the purchase reply. The success URL also serves as the notify
     * URL, the five udf fields are empty, and the hashes are converted from the reply model into
     * JSON for getPaymentHash. A JSONException there means the SDK screen is never launched.
     */
    public void navigateToBaseActivity(int orderId, String amount, String couponCode, String transactionId, DataBeanForMobikwik mTransactionModel) {
        this.mTransactionModel = mTransactionModel;
        SdkUIConstant.setTotalAmount(amount);
        SdkUIConstant.setTransactionId(transactionId);
        // The SDK environment is 2 when the R.string.test resource reads exactly "Production", and
        // 0 otherwise.
        int environment = "Production".equals(getActivity().getResources().getString(R.string.test)) ? 2 : 0;
        mPaymentParams = new PaymentParams();
        mPaymentParams.setKey(mTransactionModel.getData().getKey());
        mPaymentParams.setAmount(amount);
        mPaymentParams.setProductInfo(mTransactionModel.getData().getProductinfo());
        mPaymentParams.setFirstName(mTransactionModel.getData().getFirstname());
        mPaymentParams.setEmail(mTransactionModel.getData().getEmail());
        mPaymentParams.setPhone("");
        mPaymentParams.setTxnId(transactionId);
        String surl = mTransactionModel.getData().getSurl();
        String furl = mTransactionModel.getData().getFurl();
        mPaymentParams.setSurl(surl);
        mPaymentParams.setFurl(furl);
        mPaymentParams.setNotifyURL(mPaymentParams.getSurl());
        mPaymentParams.setUdf1("");
        mPaymentParams.setUdf2("");
        mPaymentParams.setUdf3("");
        mPaymentParams.setUdf4("");
        mPaymentParams.setUdf5("");
        // Credentials are the merchant key and user id joined by a colon, so key "K" and user "42"
        // give "K:42".
        mPaymentParams.setUserCredentials(mTransactionModel.getData().getKey() + ":" + SdkUIConstant.getUserId());
        Log.d("#astros", "Params: ----"
                + mPaymentParams.getAmount() + "," + mPaymentParams.getEmail() + ","
                + mPaymentParams.getUserCredentials() + "," + mPaymentParams.getTxnId() + ","
                + mPaymentParams.getProductInfo() + "," + mPaymentParams.getFirstName() + ","
                + mPaymentParams.getKey());
        payuConfig = new PayuConfig();
        payuConfig.setEnvironment(environment);
        try {
            Gson gson = new Gson();
            String jsonRepresentation = gson.toJson(mTransactionModel.getData().getPayuHashes());
            getPaymentHash(orderId, new JSONObject(jsonRepresentation));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each recognised hash name from the reply into PayuHashes, ignoring unknown keys. A
     * JSONException stops the copying, but the SDK is still launched with whatever hashes were
     * set.
     */
    private void getPaymentHash(int orderId, JSONObject initialHash) {
        PayuHashes payuHashes = new PayuHashes();
        try {
            Log.d("#astros", initialHash.toString());
            Iterator<String> iterator = initialHash.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                switch (key) {
                    case "payment_hash":
                        payuHashes.setPaymentHash(initialHash.getString(key));
                        break;
                    case "vas_for_mobile_sdk_hash":
                        payuHashes.setVasForMobileSdkHash(initialHash.getString(key));
                        break;
                    case "payment_related_details_for_mobile_sdk_hash":
                        payuHashes.setPaymentRelatedDetailsForMobileSdkHash(initialHash.getString(key));
                        break;
                    case "delete_user_card_hash":
                        payuHashes.setDeleteCardHash(initialHash.getString(key));
                        break;
                    case "get_user_cards_hash":
                        payuHashes.setStoredCardsHash(initialHash.getString(key));
                        break;
                    case "edit_user_card_hash":
                        payuHashes.setEditCardHash(initialHash.getString(key));
                        break;
                    case "save_user_card_hash":
                        payuHashes.setSaveCardHash(initialHash.getString(key));
                        break;
                    case "check_offer_status_hash":
                        payuHashes.setCheckOfferStatusHash(initialHash.getString(key));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        launchSdkUI(payuHashes, orderId);
    }


    /**
     * Only assembles the SDK intent; it is started in fetchMerchantHashes once the saved-card
     * tokens have been fetched. from_payment_pop marks that the launch comes from this popup.
     */
    public void launchSdkUI(PayuHashes payUHashes, int orderId) {
        Intent intent = new Intent(getActivity(), PayUBaseActivity.class);
        intent.putExtra("payuConfig", payuConfig);
        intent.putExtra("payment_params", mPaymentParams);
        intent.putExtra("payu_hashes", payUHashes);
        intent.putExtra("sdkOrderId", orderId);
        intent.putExtra("from_payment_pop", true);
        fetchMerchantHashes(intent);
    }

    /**
     * Fetches saved-card tokens off the main thread and then starts the SDK screen with request
     * code 100. The form body holds the merchant key and, as user_credentials, only the user id.
     */
    private void fetchMerchantHashes(final Intent intent) {
        String postParams = "merchant_key" + "=" + mTransactionModel.getData().getKey() + "&"
                + "user_credentials" + "=" + SdkUIConstant.getUserId();
        new AsyncTask<Void, Void, HashMap<String, String>>() {
            @Override
            protected HashMap<String, String> doInBackground(Void... params) {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(ApplicationClass.backendUrl("https://payu.herokuapp.com/get_merchant_hashes"));
                    byte[] postParamsByte = postParams.getBytes("UTF-8");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", String.valueOf(postParamsByte.length));
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(postParamsByte);
                    InputStream responseInputStream = connection.getInputStream();
                    StringBuffer responseStringBuffer = new StringBuffer();
                    byte[] byteContainer = new byte[1024];
                    // Reads the response in chunks of up to 1024 bytes until read returns -1 at
                    // end of stream, appending each chunk to the buffer.
                    for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                        responseStringBuffer.append(new String(byteContainer, 0, i));
                    }
                    JSONObject response = new JSONObject(responseStringBuffer.toString());
                    HashMap<String, String> oneClickHash = new HashMap<>();
                    JSONArray cardToken = response.getJSONArray("data");
                    int nameCount = cardToken.length();
                    // Each element of data is a two-item array, [token, hash]. For example,
                    // [["t1","h1"],["t2","h2"]] gives {t1=h1, t2=h2}, and a repeated token keeps
                    // the last hash. An empty array, or any error, yields null.
                    if (nameCount >= 1) {
                        for (int index = 0; index < nameCount; index++) {
                            oneClickHash.put(cardToken.getJSONArray(index).getString(0), cardToken.getJSONArray(index).getString(1));
                        }
                        return oneClickHash;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
                return null;
            }

            @Override
            protected void onPostExecute(HashMap<String, String> oneClickTokens) {
                super.onPostExecute(oneClickTokens);
                try {
                    // The SDK is started even when the token map is null; progress is hidden only
                    // after the start call succeeds.
                    intent.putExtra("one_click_card_tokens", oneClickTokens);
                    startActivityForResult(intent, 100);
                    hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }
    /**
     * Yes/no dialog for changing the country. No stores "OTHER" and yes stores "IN". Both mark the
     * location as manually chosen, clear the app-wide hashMapForIds, drop the selected package and
     * request the package list again.
     */
    public void chooseCountryDailogShop(){
        final Dialog countryDialog = new Dialog(getActivity());

        try {
            countryDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            countryDialog.setContentView(R.layout.select_country_dialog);
            countryDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            TextView noBtn = (TextView) countryDialog.findViewById(R.id.no);
            TextView yesBtn = (TextView) countryDialog.findViewById(R.id.yes);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.setCountryCode(getActivity(), "OTHER");
                    Constants.setManuallyLocation(getActivity(), true);
                    countryDialog.dismiss();
                    ApplicationClass.getInstance().hashMapForIds.clear();
                    // The package choice is cleared so a purchase cannot use an id from the
                    // earlier list; showCouponLayout sets it again when a package is picked.
                    mPackageId = null;
                    getPackages();
                    GoogleTracker.getInstance(getActivity()).sendEvent("PaymentOnPopup", "Currency Change NO", "Currency Change NO");
                    FirebaseTracker.getInstance(getActivity()).sendEvent("PaymentOnPopup", "Currency Change NO");
                }
            });

            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.setCountryCode(getActivity(), "IN");
                    countryDialog.dismiss();
                    Constants.setManuallyLocation(getActivity(), true);
                    ApplicationClass.getInstance().hashMapForIds.clear();
                    mPackageId = null;
                    getPackages();
                    GoogleTracker.getInstance(getActivity()).sendEvent("PaymentOnPopup", "Currency Change YES", "Currency Change YES");
                    FirebaseTracker.getInstance(getActivity()).sendEvent("PaymentOnPopup", "Currency Change YES");
                }
            });
            countryDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
