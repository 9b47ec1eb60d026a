/*
 * Shows a dialog anchored to the bottom of the screen in one of two modes: a message that leads to
 * a payment popup, or a coupon form for a slot order followed by booking confirmation. The
 * arguments orderId, msg and slotPrice are read when the view is inflated, and a null or empty
 * orderId selects the message mode. In coupon mode, Apply posts the user, order and code, and the
 * reply reaches onJsonResponse under APPLY_COUPON_TAG, which stores the coupon id and redraws the
 * prices; Clear resets that state locally. Proceed posts the booking with the current coupon id,
 * and the BOOK_FINAL_SLOT_TAG reply either finishes the host activity or opens the payment popup.
 * The request senders share the progress dialog and the clickable flag with the response and error
 * callbacks.
 */
package com.welvovik.astrochat.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSlotCouponFragment extends DialogFragment implements VolleyResponseInterface {

    /**
     * Request tags passed to the web service and handed back to onJsonResponse, which switches on
     * them to tell replies apart, so each must be distinct.
     */
    private static final int APPLY_COUPON_TAG = 3;
    private static final int BOOK_FINAL_SLOT_TAG = 5;
    private static final int CLEAR_COUPON_TAG = 4;
    /**
     * Host activity captured in onCreateView; used as the context for requests, toasts and the
     * connectivity check, and finished after a successful booking.
     */
    private Activity activity;
    private EditText editTextCoupon;
    private LinearLayout layoutCouponMsg;
    private TextView txtCouponMsg;
    /**
     * Order being booked; null or empty switches the dialog to message mode and makes Proceed open
     * the payment popup instead of booking.
     */
    private String orderId;
    /**
     * The price views are looked up only in coupon mode, so in message mode they stay null.
     */
    private TextView totalAmountBottomBar, itemPrice, couponDiscountValue,
            totalAmountPayable, dialogTitle, slotTxtMsg, btnProceed;
    private ProgressDialog progressDialog;
    private Button btnCoupon;
    /**
     * Decides whether the coupon button clears or applies, and whether refreshPriceLayout shows
     * the discount line; only a successful apply reply sets it, and a clear resets it.
     */
    private boolean isCouponApplied = false;
    private LinearLayout slotCouponLayout;
    private LinearLayout couponPriceLay;
    private CardView slotMsgLayout;
    /**
     * Text shown in message mode and also passed to the payment popup as its error text.
     */
    private String msg;
    /**
     * Coupon id sent with the booking; holds the id from a successful apply reply and becomes
     * empty when a coupon is cleared or rejected; it stays null until one of those happens.
     */
    private String mCouponId;
    private View rootView;
    /**
     * Base price string from the arguments; used as both the list price and the payable amount
     * whenever no coupon is applied.
     */
    private String slotPrice;
    /**
     * Guards Proceed against repeated booking requests while one is in flight.
     */
    private boolean clickable = true;

    /**
     * Sizes the window to full width and content height; getDialog is null when the fragment is
     * not shown as a dialog, hence the check.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Dialog mDialog = getDialog();
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Styles the window once the view exists: no title, resizing for the soft keyboard so the
     * coupon field stays reachable, a custom animation, bottom gravity, no dimming behind, and a
     * transparent background so only the layout's own shape shows.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.CustomOTPDialog);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clears only the dim bit, leaving the other window flags as they were.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(d);
        // The gravity and flag changes made on wlp are applied by writing the attributes back to
        // the window.
        window.setAttributes(wlp);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Called from onCreateView, so the arguments are read and every listener is wired before
     * onViewCreated runs and before any reply can arrive.
     */
    private void initiateViews() {
        if (getArguments() != null) {
            orderId = getArguments().getString("orderId");
            msg = getArguments().getString("msg");
            slotPrice = getArguments().getString("slotPrice");
        }

        dialogTitle = rootView.findViewById(R.id.txt_slot_dialog_title);
        slotCouponLayout = rootView.findViewById(R.id.slot_coupon_layout);
        slotMsgLayout = rootView.findViewById(R.id.slot_msg_layout);
        totalAmountBottomBar = rootView.findViewById(R.id.btn_total_price);
        btnProceed = rootView.findViewById(R.id.btn_continue);

        // Message mode sets up only the title, the message card and the shared controls; the
        // coupon views are never looked up here.
        if (orderId == null || orderId.isEmpty()) {
            slotTxtMsg = rootView.findViewById(R.id.slot_txt_msg);
            dialogTitle.setText("Attention");
            slotTxtMsg.setText(msg);
            slotCouponLayout.setVisibility(View.GONE);
            slotMsgLayout.setVisibility(View.VISIBLE);
            totalAmountBottomBar.setVisibility(View.GONE);
        } else {
            itemPrice = rootView.findViewById(R.id.list_price);
            couponDiscountValue = rootView.findViewById(R.id.coupon_price);
            totalAmountPayable = rootView.findViewById(R.id.total_amount);
            couponPriceLay = rootView.findViewById(R.id.coupon_price_lay);
            editTextCoupon = rootView.findViewById(R.id.edit_txt_coupon);
            editTextCoupon.setAllCaps(true);
            txtCouponMsg = rootView.findViewById(R.id.txt_coupon_msg);
            layoutCouponMsg = rootView.findViewById(R.id.layout_coupon_msg);
            btnCoupon = rootView.findViewById(R.id.btn_coupon);
            // On API 21 and below, the coupon field gets a bottom-line background through the
            // older setBackgroundDrawable call.
            if (Build.VERSION.SDK_INT <= 21) {
                editTextCoupon.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
            }

            // One button toggles between Apply and Clear, and isCouponApplied chooses the branch.
            btnCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing a coupon is handled locally. No request is sent; the booking then
                    // carries the empty coupon id, and the prices fall back to slotPrice. A network
                    // connection is still required before the state is reset.
                    if (isCouponApplied) {
                        if (Constants.isConnected(activity)) {
                            mCouponId = "";
                            isCouponApplied = false;
                            btnCoupon.setText("Apply");
                            editTextCoupon.setEnabled(true);
                            layoutCouponMsg.setVisibility(View.GONE);
                            couponPriceLay.setVisibility(View.GONE);
                            editTextCoupon.setText(" ");
                            refreshPriceLayout(slotPrice, slotPrice, "0");
                        } else {
                            Toast.makeText(activity, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A blank or whitespace-only code is rejected before the connectivity
                        // check, so no request is sent.
                        if (editTextCoupon.getText().toString().trim().length() == 0) {
                            Toast.makeText(activity, getResources().getString(R.string.err_coupon_apply), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (Constants.isConnected(activity)) {
                            // The progress dialog cannot be cancelled; a handled apply reply or
                            // onError hides it.
                            showProgressBar();
                            Constants.hideKeyboard(activity, v);
                            VolleyInvokeWebService invokeWebService = new VolleyInvokeWebService(activity, VolleyInvokeWebService.JSON_TYPE_REQUEST,
                                    BookSlotCouponFragment.this, Request.Method.POST);
                            // The reply comes back through onJsonResponse with APPLY_COUPON_TAG.
                            invokeWebService.hitHeaderService("https://api.example/service/contactUs", getCouponPayload(), APPLY_COUPON_TAG);
                        } else {
                            Toast.makeText(activity, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            dialogTitle.setText("Apply Coupon");
            slotCouponLayout.setVisibility(View.VISIBLE);
            slotMsgLayout.setVisibility(View.GONE);
            totalAmountBottomBar.setVisibility(View.VISIBLE);
            // Initial prices: with no coupon applied, both the list price and the payable amount
            // show slotPrice.
            refreshPriceLayout(slotPrice, slotPrice, "0");
        }

        // In coupon mode Proceed books only while clickable is true; in message mode it opens the
        // payment popup with msg as the error text.
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderId != null && !orderId.isEmpty()) {
                    if (clickable)
                        confirmSlotBooking();
                } else {
                    openPaymentPopup(msg, true);
                }
            }
        });

        // Close hides the keyboard and then dismisses; the payment popup's dismiss listener
        // triggers this same click.
        rootView.findViewById(R.id.img_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.hideKeyboard(getActivity(), dialogTitle);
                dismiss();
            }
        });
    }

    /**
     * The progress dialog and the activity field are set before initiateViews because the
     * listeners it installs use both.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity(), R.style.MyThemeForDialog);
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_book_slot_coupon_fragment, container, false);
        initiateViews();
        return rootView;
    }


    /**
     * Builds the apply-coupon body from the user info, orderId and the trimmed coupon text,
     * wrapped in a JSONObject through a raw HashMap. On any exception it logs and returns null,
     * and that null is then handed to the request as its body.
     */
    private JSONObject getCouponPayload() {
        try {
            HashMap applyCouponMap = new HashMap<>();
            applyCouponMap.put("userId", Constants.getUserInfo(activity));
            applyCouponMap.put("orderId", orderId);
            applyCouponMap.put("couponCode", editTextCoupon.getText().toString().trim());
            return new JSONObject(applyCouponMap);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            LogConfig.logd("coupon", e.getMessage());
        }

        return null;
    }

    /**
     * Parses the three price strings to floats, with null, empty or the literal text null counting
     * as 0, and writes formatted prices to the summary and the bottom bar. With a coupon,
     * currentPrice is the list price, priceDiff the discount and mainPrice the payable amount, so
     * 500, 450 and 50 display as 500, - 50 and 450. Without a coupon the discount line is blank
     * and both list and payable show currentPrice, so the other two values are ignored. A
     * non-numeric string makes Float.parseFloat throw NumberFormatException, which is not caught
     * here.
     */
    private void refreshPriceLayout(String currentPrice, String mainPrice, String priceDiff) {
        float discountValue = 0, amountPayable = 0, totalValue = 0;
        if (currentPrice != null
                && !currentPrice.equalsIgnoreCase("null")
                && !currentPrice.isEmpty()) {
            totalValue = Float.parseFloat(currentPrice);
        }
        if (priceDiff != null
                && !priceDiff.equalsIgnoreCase("null")
                && !priceDiff.isEmpty()) {
            discountValue = Float.parseFloat(priceDiff);
        }
        if (mainPrice != null
                && !mainPrice.equalsIgnoreCase("null")
                && !mainPrice.isEmpty()) {
            amountPayable = Float.parseFloat(mainPrice);
        }

        if (isCouponApplied) {
            itemPrice.setText(UtilityClass.getINRFormattedPrice(totalValue));
            couponDiscountValue.setText("- " + UtilityClass.getINRFormattedPrice(discountValue));
            totalAmountPayable.setText(UtilityClass.getINRFormattedPrice(amountPayable));
        } else {
            itemPrice.setText(UtilityClass.getINRFormattedPrice(totalValue));
            couponDiscountValue.setText("");
            totalAmountPayable.setText(UtilityClass.getINRFormattedPrice(totalValue));
        }
        // The bottom bar copies the payable text, so it always matches the last line of the
        // summary.
        totalAmountBottomBar.setText(totalAmountPayable.getText().toString());
    }

    /**
     * clickable is cleared before the request, so taps are ignored until the BOOK_FINAL_SLOT_TAG
     * response or an error resets it.
     */
    private void confirmSlotBooking() {
        // Without a connection, clickable is set back to true so the user can tap Proceed again.
        if (Constants.isConnected(activity)) {
            clickable = false;
            showProgressBar();
            VolleyInvokeWebService bookSlotService = new VolleyInvokeWebService(activity, VolleyInvokeWebService.JSON_TYPE_REQUEST,
                    this, Request.Method.POST);
            // The reply comes back through onJsonResponse with BOOK_FINAL_SLOT_TAG.
            bookSlotService.hitWebService("https://api.example/service/contactUs", getJSONPayload(), BOOK_FINAL_SLOT_TAG);
        } else {
            clickable = true;
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends userId, orderId and the applied coupon id, which is empty once the coupon is cleared.
     * If put throws, the partly filled object is still returned.
     */
    private JSONObject getJSONPayload() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", Constants.getUserInfo(activity));
            jsonObject.put("orderId", orderId);
            // org.json's put removes the key when the value is null, so a booking made before any
            // apply or clear carries no couponId field at all.
            jsonObject.put("couponId", mCouponId);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            LogConfig.logd("BookSlotActivity", "Exception - > " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Shows the payment popup through the fragment manager of the application's current activity,
     * not this fragment's, passing the error text and premium flag as arguments. Dismissing the
     * popup clicks this dialog's close button, so both dialogs close together.
     */
    public void openPaymentPopup(String errorMsg, boolean premium) {
        FragmentManager manager = ApplicationClass.getInstance().getCurrentActivity().getFragmentManager();
        PaymentOnPopupDialogFragment paymentOnPopupDialogFragment = new PaymentOnPopupDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("errorText", errorMsg);
        bundle.putBoolean("isPremium", premium);
        paymentOnPopupDialogFragment.setArguments(bundle);
        paymentOnPopupDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rootView.findViewById(R.id.img_close_dialog).performClick();
            }
        });
        paymentOnPopupDialogFragment.show(manager, "");
    }

    /**
     * Dismisses only a dialog that is showing, so repeated calls from several reply paths do
     * nothing.
     */
    private void hideProgressBar() {
        if (null != progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Made non-cancelable so Back cannot hide it; only hideProgressBar does.
     */
    private void showProgressBar() {
        if (null != progressDialog) {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * String replies are ignored; every request here expects JSON.
     */
    @Override
    public void onStringResponse(String response, int tag) {

    }

    /**
     * Dispatches on the request tag. For coupon replies, an invalidToken of true sends the user to
     * sign-out through the host activity, which is cast to AstroShopLandingActivity. Otherwise the
     * success and failure handling is the same whether or not the invalidToken key is present.
     */
    @Override
    public void onJsonResponse(JSONObject object, int tag) {
        switch (tag) {
            case APPLY_COUPON_TAG:
                try {
                    if (object != null && object.has("invalidToken")) {
                        try {
                            if (object.getBoolean("invalidToken")) {
                                ((AstroShopLandingActivity) getActivity()).moveToSignoutScreen();
                            } else {
                                // On success the coupon id is stored, the field is locked, the
                                // button becomes Clear, and prices are redrawn from originalPrice,
                                // discountedPrice and discountedValue with isCouponApplied already
                                // true.
                                if (object.optBoolean("success")) {
                                    GoogleTracker.getInstance(getActivity())
                                            .sendEvent("Package Review Screen", "Coupon Applied", "Coupon Applied");
                                    FirebaseTracker.getInstance(getActivity())
                                            .sendEvent("Package Review Screen", "Coupon Applied");
                                    mCouponId = object.optString("couponId");
                                    isCouponApplied = true;
                                    btnCoupon.setText("Clear");
                                    editTextCoupon.setEnabled(false);
                                    layoutCouponMsg.setVisibility(View.VISIBLE);
                                    couponPriceLay.setVisibility(View.VISIBLE);
                                    txtCouponMsg.setText(object.optString("msg"));
                                    refreshPriceLayout(object.optString("originalPrice"), object.optString("discountedPrice"),
                                            object.optString("discountedValue"));
                                } else {
                                    // A rejected code clears any stored id and shows errorMsg if
                                    // present, otherwise msg; isCouponApplied and the button label
                                    // stay as they were.
                                    if (object.has("errorMsg")) {
                                        mCouponId = "";
                                        layoutCouponMsg.setVisibility(View.VISIBLE);
                                        couponPriceLay.setVisibility(View.VISIBLE);
                                        txtCouponMsg.setText(object.optString("errorMsg"));
                                    } else {
                                        mCouponId = "";
                                        layoutCouponMsg.setVisibility(View.VISIBLE);
                                        couponPriceLay.setVisibility(View.VISIBLE);
                                        txtCouponMsg.setText(object.optString("msg"));
                                    }
                                }
                                hideProgressBar();
                                LogConfig.logd("#uzz", "Response of Apply coupon-->>>"
                                        + object.getString("success"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // No invalidToken key: handled the same way as the branch above.
                        if (object != null && object.optBoolean("success")) {
                            GoogleTracker.getInstance(getActivity())
                                    .sendEvent("Package Review Screen", "Coupon Applied", "Coupon Applied");
                            FirebaseTracker.getInstance(getActivity())
                                    .sendEvent("Package Review Screen", "Coupon Applied");
                            mCouponId = object.optString("couponId");
                            isCouponApplied = true;
                            btnCoupon.setText("Clear");
                            editTextCoupon.setEnabled(false);
                            layoutCouponMsg.setVisibility(View.VISIBLE);
                            couponPriceLay.setVisibility(View.VISIBLE);
                            txtCouponMsg.setText(object.optString("msg"));
                            refreshPriceLayout(object.optString("originalPrice"), object.optString("discountedPrice"),
                                    object.optString("discountedValue"));
                        } else {
                            if (object.has("errorMsg")) {
                                mCouponId = "";
                                layoutCouponMsg.setVisibility(View.VISIBLE);
                                couponPriceLay.setVisibility(View.VISIBLE);
                                txtCouponMsg.setText(object.optString("errorMsg"));
                            } else {
                                mCouponId = "";
                                layoutCouponMsg.setVisibility(View.VISIBLE);
                                couponPriceLay.setVisibility(View.VISIBLE);
                                txtCouponMsg.setText(object.optString("msg"));
                            }
                        }

                        hideProgressBar();
                        LogConfig.logd("#uzz", "Response of Apply coupon-->>>"
                                + object.getString("success"));
                    }
                } catch (JSONException e) {
                    // getString on a missing success key throws JSONException and lands here after
                    // the views have already been updated.
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    LogConfig.logd("#uzz", "exception - > " + e.getMessage());
                }
                break;

            // Clear replies reset the form to the no-coupon state before redrawing, so with
            // isCouponApplied false only originalPrice is shown; a failed clear shows msg as a
            // toast.
            case CLEAR_COUPON_TAG:
                try {
                    if (object != null && object.has("invalidToken")) {
                        try {
                            if (object.getBoolean("invalidToken")) {
                                ((AstroShopLandingActivity) getActivity()).moveToSignoutScreen();
                            } else {
                                if (object.optBoolean("success")) {
                                    GoogleTracker.getInstance(getActivity())
                                            .sendEvent("Package Review Screen", "Coupon Removed", "Coupon Removed");
                                    FirebaseTracker.getInstance(getActivity())
                                            .sendEvent("Package Review Screen", "Coupon Removed");
                                    mCouponId = "";
                                    isCouponApplied = false;
                                    btnCoupon.setText("Apply");
                                    editTextCoupon.setEnabled(true);
                                    layoutCouponMsg.setVisibility(View.GONE);
                                    couponPriceLay.setVisibility(View.GONE);
                                    editTextCoupon.setText(" ");
                                    refreshPriceLayout(object.optString("originalPrice"), object.optString("discountedPrice"),
                                            object.optString("discountedValue"));
                                } else {
                                    Toast.makeText(getActivity(), object.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                hideProgressBar();
                                LogConfig.logd("#uzz", "Response of Clear " +
                                        "coupon-->>>" + object.getString("success"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (object != null && object.optBoolean("success")) {
                            GoogleTracker.getInstance(getActivity())
                                    .sendEvent("Package Review Screen", "Coupon Removed", "Coupon Removed");
                            FirebaseTracker.getInstance(getActivity())
                                    .sendEvent("Package Review Screen", "Coupon Removed");
                            mCouponId = "";
                            isCouponApplied = false;
                            btnCoupon.setText("Apply");
                            editTextCoupon.setEnabled(true);
                            layoutCouponMsg.setVisibility(View.GONE);
                            couponPriceLay.setVisibility(View.GONE);
                            editTextCoupon.setText(" ");
                            refreshPriceLayout(object.optString("originalPrice"), object.optString("discountedPrice"),
                                    object.optString("discountedValue"));
                        } else {
                            Toast.makeText(getActivity(), object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }

                        hideProgressBar();
                        LogConfig.logd("#uzz", "Response of Clear coupon-->>>"
                                + object.getString("success"));
                    }
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    LogConfig.logd("#uzz", "exception - > " + e.getMessage());
                }
                break;

            case BOOK_FINAL_SLOT_TAG:
                // The progress dialog and clickable are reset before parsing, so a malformed reply
                // cannot leave Proceed locked.
                hideProgressBar();
                clickable = true;
                try {
                    // getBoolean throws if success is missing or not a boolean; the catch only
                    // logs, so in that case neither the finish nor the popup happens.
                    if (object != null && object.getBoolean("success")) {
                        UtilityClass.showToast(activity, "Slot booked successfully");
                        // The host activity is finished first, and then this dialog is dismissed.
                        activity.finish();
                        dismiss();
                    } else {
                        // A failed booking reopens the payment popup with errorMsg, which
                        // optString returns as empty when the key is absent.
                        openPaymentPopup(object.optString("errorMsg"), true);
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                }
                break;
        }
    }

    /**
     * Array replies are ignored.
     */
    @Override
    public void onJsonArrayResponse(JSONArray object, int tag) {

    }

    /**
     * Any failed request, whatever its tag, hides the progress dialog and re-enables Proceed
     * without showing a message.
     */
    @Override
    public void onError(VolleyError error, int tag) {
        hideProgressBar();
        clickable = true;
    }

    @Override
    public void onStatusCodeResponse(int code, int tag) {

    }
}
