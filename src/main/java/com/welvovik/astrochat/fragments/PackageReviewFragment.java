/*
 * Runs the checkout screen inside AstroShopLandingActivity: loads the open order, shows items,
 * address, coupon and prices, and starts payment. Each server call uses VolleyInvokeWebService
 * with this fragment as callback, and the integer tag sent with a request selects the branch of
 * onJsonResponse or onError handling its reply. astroModel holds the last loaded order, the coupon
 * fields track the applied coupon, and the bottom-bar total text is read back as the amount to
 * charge. Payment goes from a transaction request to the PayU SDK screen, the host activity or
 * HMAC-signed wallet calls, and ends in a status screen.
 */
package com.welvovik.astrochat.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.payu.india.Extras.PayUChecksum;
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
import com.welvovik.astrochat.activities.AddAddressActivity;
import com.welvovik.astrochat.activities.AddressListActivity;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;
import com.welvovik.astrochat.activities.FailedPaymentStatusActivity;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.activities.MobikwikPowerWalletWebPayActivity;
import com.welvovik.astrochat.activities.SuccessPaymentStatusActivity;
import com.welvovik.astrochat.adapters.OrderSummaryProductsAdapter;
import com.welvovik.astrochat.models.AstroShopAddressModel;
import com.welvovik.astrochat.models.AstroShopProductReviewModel;
import com.welvovik.astrochat.models.DataBeanForMobikwik;
import com.welvovik.astrochat.models.DeviceDetailModel;
import com.welvovik.astrochat.models.PowerWalletActionData;
import com.welvovik.astrochat.models.PowerWalletData;
import com.welvovik.astrochat.models.ReviewItemModel;
import com.welvovik.astrochat.models.SelfWalletModel;
import com.welvovik.astrochat.other.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be an AstroShopLandingActivity, because onAttach and several reply handlers cast
 * the activity to that type. Attaching the fragment to any other activity throws
 * ClassCastException. Implementing VolleyResponseInterface lets every request started here report
 * back to onJsonResponse or onError, together with the tag it was sent with.
 */
public class PackageReviewFragment extends Fragment implements View.OnClickListener, VolleyResponseInterface {

    /**
     * Request codes for startActivityForResult. onActivityResult compares requestCode with these
     * two values: NEW_ADDRESS_ADDED reloads the cart, and SELECT_ADDRESS_FROM_LIST adopts the
     * address the list screen returns.
     */
    private static final int NEW_ADDRESS_ADDED = 10;
    private static final int SELECT_ADDRESS_FROM_LIST = 11;
    /**
     * Tags handed to VolleyInvokeWebService along with each request. The reply comes back to
     * onJsonResponse or onError with the same value, and that value picks the switch branch. Every
     * tag in the class has to stay distinct, including the wallet tags 1004 to 1009 declared
     * further down, or a reply would be handled by the wrong branch.
     */
    private static final int DELETE_CART_TAG = 1;
    private static final int REFRESH_CART_TAG = 2;
    private static final int APPLY_COUPON_TAG = 3;
    private static final int CLEAR_COUPON_TAG = 4;
    /**
     * Tags for the two transaction requests. A PAYMENT_TRANSACTION reply goes on to a payment
     * screen. A MOBIKWIK_PAYMENT_TRANSACTION reply goes on to a wallet debit or to the add-money
     * web step, depending on mobikwikWalletAction.
     */
    public static final int PAYMENT_TRANSACTION = 5;
    public static final int MOBIKWIK_PAYMENT_TRANSACTION = 6;
    /**
     * Tags for requests that post a gateway's outcome back to the server. Their replies open the
     * success or failure status screen. Their network errors show the alert saying the payment
     * went through but the order could not be updated.
     */
    private static final int PAYMENTSTATUSPAYTM = 700;
    private static final int SPEEDPAY_RESPONSE = 420;
    private static final int PAYU_RESPONSE = 300;
    /**
     * A success reply under this tag starts a transaction, with payment id 6 when the reply's
     * payableAmount text marks the order as free and 14 otherwise. Its error only shows a toast.
     * getAvailabilityPayload builds the body for this kind of request.
     */
    private static final int CHECK_CONFIRM_AVAILABILITY = 111;

    RelativeLayout shipping_detail_layout;


    /**
     * SELECTED_IDS is only a key name. selectedIds is static, so the comma-joined product ids
     * outlive this instance and are shared by all instances. setSelectedIDs rebuilds it after each
     * cart load, deleteProductId drops one id after a removal, and the empty-cart dialog clears
     * it.
     */
    public static String SELECTED_IDS = "selectedids";
    public static String selectedIds = "";

    private NestedScrollView scrollOrderSummary;
    private LinearLayout priceDetailLayout;
    private Bundle bundle;
    private RecyclerView orderSummaryProductList;
    private OrderSummaryProductsAdapter orderSummaryProductsAdapter;
    private TextView itemPrice, couponDiscountValue, itemCount, totalAmountBottomBar;
    private LinearLayout couponLayout;
    private LinearLayout existingAddressLayout, newAddressLayout, addMoreItems;
    private TextView userName, userPhone;
    private TextView orderAddress, orderStateDistrict, deliveryDate;
    private Button btnChangeAddress;
    private LinearLayout btnPriceDetails, powerWalletLayout;
    private ProgressBar progressBar;
    private EditText editTextCoupon;
    private TextView txtCouponMsg;
    private LinearLayout layoutCouponMsg;
    private Button btnCoupon;
    private TextView btnProceed;
    /**
     * deleteProduct stores these before sending, because the DELETE_CART_TAG reply needs them. The
     * reply uses them to remove the id from selectedIds, to compare it with the host's
     * selectedPackageId, and to report the removal to analytics.
     */
    private int deletedProductId;
    private String deletedProductName;
    private TextView mobikwikBalance;

    /**
     * Set in onAttach. Payment replies and onActivityResult use it for the host's own methods,
     * such as setVodaPaymentIntent, and as the Context that opens the status screen and is then
     * finished.
     */
    AstroShopLandingActivity mActivity;

    /**
     * transactionCancel comes from the TRANSACTION_CANCEL extra of result codes 4 and 5. When it
     * is true, the PAYMENTSTATUSPAYTM reply clears mTransactionId instead of opening a status
     * screen. paytmFailed is set by paytmCheckFail and cleared by paytmCheckSuccess, and it tells
     * onError whether to show the failure alert.
     */
    private boolean transactionCancel = false;
    private boolean paytmFailed = false;

    /**
     * The context is cast straight to the host type, so this is where a wrong host fails first.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AstroShopLandingActivity) context;
    }

    /**
     * Wraps every field of the strings signed for wallet requests. Two values a and b become
     * 'a''b', with no separator other than the quotes, and the wallet side has to build the
     * identical string for the checksum to match.
     */
    String SINGLE_QUOTE = "'";

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_astro_shop_order_summary, container, false);
        // The order of these calls matters. Payu.setInstance registers the activity with the PayU
        // SDK before any SDK object is built. init_method binds every view before renderScreenData
        // sends the cart request, because that reply writes into those views.
        bundle = getArguments();
        Payu.setInstance(getActivity());
        init_method(rootView);
        renderScreenData();
        GoogleTracker.getInstance(getActivity()).sendEvent("Astro Shop Screen", "Package Review Screen", "Package Review Screen");
        FirebaseTracker.getInstance(getActivity()).sendEvent("Astro Shop Screen", "Package Review Screen");
        return rootView;
    }

    /**
     * Binds all view fields, hides the host's view_shop and wires the inline click listeners.
     * setOnClickListeners at the end routes the price-details and add-more-items views to this
     * fragment's onClick.
     */
    private void init_method(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        btnPriceDetails = (LinearLayout) view.findViewById(R.id.layout_price_details);
        priceDetailLayout = (LinearLayout) view.findViewById(R.id.price_detail_layout);
        scrollOrderSummary = (NestedScrollView) view.findViewById(R.id.scroll_order_summary);
        couponLayout = (LinearLayout) view.findViewById(R.id.coupon_price_lay);
        orderSummaryProductList = (RecyclerView) view.findViewById(R.id.myOrdersListView);
        newAddressLayout = (LinearLayout) view.findViewById(R.id.no_address_layout);
        existingAddressLayout = (LinearLayout) view.findViewById(R.id.existing_address_layout);
        addMoreItems = (LinearLayout) view.findViewById(R.id.add_more_items);
        btnChangeAddress = (Button) view.findViewById(R.id.btn_change_address);
        shipping_detail_layout = (RelativeLayout) view.findViewById(R.id.shipping_detail_layout);

        mobikwikBalance = (TextView) view.findViewById(R.id.mobikwik_balance);
        deliveryDate = (TextView) view.findViewById(R.id.deliveryDate);
        userName = (TextView) view.findViewById(R.id.user_name);
        orderAddress = (TextView) view.findViewById(R.id.order_address);

        mobikwikPayButton = (Button) view.findViewById(R.id.mobikwik_pay_button);

        mClickMore = (LinearLayout) view.findViewById(R.id.clickMore);

        itemPrice = (TextView) view.findViewById(R.id.list_price);
        couponDiscountValue = (TextView) view.findViewById(R.id.coupon_price);
        itemCount = (TextView) view.findViewById(R.id.itemCount);
        totalAmountBottomBar = (TextView) view.findViewById(R.id.totalAmountBottomBar);
        totalAmountPayable = (TextView) view.findViewById(R.id.total_amount);
        orderStateDistrict = (TextView) view.findViewById(R.id.order_state_district);
        userPhone = (TextView) view.findViewById(R.id.user_phone);
        editTextCoupon = (EditText) view.findViewById(R.id.edit_txt_coupon);
        // setAllCaps only changes how the text is displayed. getCouponPayload sends the trimmed
        // text exactly as it was typed, without converting the case.
        editTextCoupon.setAllCaps(true);
        txtCouponMsg = (TextView) view.findViewById(R.id.txt_coupon_msg);
        layoutCouponMsg = (LinearLayout) view.findViewById(R.id.layout_coupon_msg);
        btnCoupon = (Button) view.findViewById(R.id.btn_coupon);
        btnProceed = (TextView) view.findViewById(R.id.btn_proceed);
        powerWalletLayout = view.findViewById(R.id.powerwallet);
        ((AstroShopLandingActivity) getActivity()).view_shop.setVisibility(View.GONE);
        // On API 21 and below, the coupon field is given the line-bottom drawable as its
        // background explicitly.
        if (Build.VERSION.SDK_INT <= 21) {
            editTextCoupon.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
        }

        // Calls goToPaymentScreen directly, without setting currency the way btnProceed does.
        // getJsonData therefore sends whatever value the field holds at that moment, which is an
        // empty string until the first proceed tap.
        mClickMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPaymentScreen();
            }
        });

        // Maps the wallet state computed by handleMobikwikUI to an action. A zero or short balance
        // means money has to be added, and enough balance means a direct debit. The action is
        // stored before the transaction request goes out, because the MOBIKWIK_PAYMENT_TRANSACTION
        // reply reads it to decide the next step.
        mobikwikPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Payment Trans MOBIKWIK", "Payment Trans MOBIKWIK");
                FirebaseTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Payment Trans MOBIKWIK");

                switch (mobikwikWalletStatus) {
                    case MOBIKWIK_ZERO_BALANCE:
                        mobikwikWalletAction = MOBIKWIK_ADD_BALANCE;
                        // mobikwikPaymentId is the id of the order's last payment method, taken
                        // from the REFRESH_CART_TAG reply. All three cases send the same
                        // transaction request; only the stored action differs.
                        callMobikwikTransactionForFreeCoupon(mobikwikPaymentId);
                        break;

                    case MOBIKWIK_MORE_BALANCE:
                        mobikwikWalletAction = MOBIKWIK_DIRECT_DEBIT;
                        callMobikwikTransactionForFreeCoupon(mobikwikPaymentId);
                        break;
                    case MOBIKWIK_LESS_BALANCE:
                        mobikwikWalletAction = MOBIKWIK_ADD_BALANCE;
                        callMobikwikTransactionForFreeCoupon(mobikwikPaymentId);
                        break;
                }
            }
        });

        // Taps are ignored until a cart has loaded. A USD order, compared in any case, goes on
        // only when it has at least one item and the first item's id is not 0. Any other currency
        // value, including none, is treated as INR. The chosen currency is stored for getJsonData.
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (astroModel == null) return;
                if (astroModel.getCurrency() != null && astroModel.getCurrency().equalsIgnoreCase("USD")) {
                    if (astroModel != null && astroModel.getItems().size() > 0 && astroModel.getItems().get(0).getId() != 0) {
                        currency = "USD";
                        goToUSDPaymentScreen();
                    }
                } else {
                    currency = "INR";
                    goToPaymentScreen();
                }
            }
        });

        // One button toggles between clearing and applying the coupon, chosen by isCouponApplied.
        // Applying needs non-blank input. Both paths need a connection and send getCouponPayload,
        // and the reply returns under CLEAR_COUPON_TAG or APPLY_COUPON_TAG.
        btnCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCouponApplied) {
                    if (Constants.isConnected(getContext())) {
                        showProgressBar();
                        VolleyInvokeWebService service = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, PackageReviewFragment.this, Request.Method.POST);
                        String url = "https://api.shop.example/service/clearCoupon";
                        service.hitHeaderService(url, getCouponPayload(), CLEAR_COUPON_TAG);
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // After a clear, or after a cart load without a coupon, the field holds a
                    // single space. That space trims to length 0, so this toast appears until the
                    // user types a code.
                    if (editTextCoupon.getText().toString().trim().length() == 0) {
                        Toast.makeText(getContext(), getResources().getString(R.string.err_coupon_apply), Toast.LENGTH_SHORT).show();
                    } else {
                        if (Constants.isConnected(getContext())) {
                            showProgressBar();
                            Constants.hideKeyboard(getContext(), view);
                            VolleyInvokeWebService volleyService = new VolleyInvokeWebService(getContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, PackageReviewFragment.this, Request.Method.POST);
                            String applyCoupon = "https://api.shop.example/service/applyCoupon";
                            volleyService.hitHeaderService(applyCoupon, getCouponPayload(), APPLY_COUPON_TAG);
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });

        // Asks the add-address screen to return the new model. However, the NEW_ADDRESS_ADDED
        // result only triggers refreshCart, which reloads the addresses from the server.
        newAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddAddressActivity.class);
                intent.putExtra("returnModel", true);
                startActivityForResult(intent, NEW_ADDRESS_ADDED);
            }
        });

        // Passes jsonString as the address list. The chosen address, or a request to reload, comes
        // back under SELECT_ADDRESS_FROM_LIST.
        btnChangeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddressListActivity.class);
                intent.putExtra("addressList", jsonString);
                startActivityForResult(intent, SELECT_ADDRESS_FROM_LIST);
            }
        });

        setOnClickListeners();
    }

    /**
     * When the order holds a combo product (the static hasProduct flag), an address has to be
     * selected before paying. Without a combo product, the address check is skipped. Both paths
     * start the transaction with payment id 14, which callTransactionForFreeCoupon reports as a
     * PayU transaction. Offline, nothing happens and no message is shown.
     */
    public void goToPaymentScreen() {
        if (AstroShopLandingActivity.hasProduct) {
            if (astroModel.getAddressId() == null || astroModel.getAddressId().isEmpty()) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_address_selected), Toast.LENGTH_SHORT).show();
            } else {
                if (Constants.isConnected(getActivity())) {
                    showProgressBar();
                    callTransactionForFreeCoupon(14);
                }
            }
        } else {
            if (Constants.isConnected(getActivity())) {
                showProgressBar();
                callTransactionForFreeCoupon(14);
            }
        }
    }

    /**
     * Payment id 10 is reported as a PayPal transaction by callTransactionForFreeCoupon. Unlike
     * goToPaymentScreen, this path does not check for an address.
     */
    public void goToUSDPaymentScreen() {
        if (Constants.isConnected(getActivity())) {
            showProgressBar();
            callTransactionForFreeCoupon(10);
        }
    }


    /**
     * Marks the host as the application's current activity; the slow-network dialog's Back handler
     * finishes that activity. Also registers the application's shared connectivity receiver, which
     * onPause unregisters.
     */
    @Override
    public void onResume() {
        super.onResume();
        ApplicationClass.getInstance().setCurrentActivity(getActivity());
        getActivity().registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Hides the spinner first, which also clears the window's not-touchable flag, so the activity
     * is not left frozen when it comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideProgressBar();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // runs inside a try. The slow-network dialog created by onError, if there is one, is
        // dismissed through the application in the same block.
        try {
            getActivity().unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
            ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an availability-check body from the loaded order. cartPrice is the bottom-bar text
     * with every '₹' removed, so its exact form depends on what setPricingDetails or
     * refreshPriceLayout last put there.
     */
    private JSONObject getAvailabilityPayload() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", Constants.getUserInfo(getActivity()));
            object.put("orderId", astroModel.getOrderId());
            object.put("cartPrice", totalAmountBottomBar.getText().toString().replace("₹", ""));
            object.put("addressId", astroModel.getAddressId());
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            LogConfig.logd("CartAvailability", e.getMessage());
        }
        return object;
    }

    /**
     * Turns the static selectedIds into the productIds array. For example, '5,7' becomes
     * ['5','7'], and an empty selectedIds becomes a single empty string. Any exception is logged
     * and null is returned, and the callers send that null as the request body.
     */
    private JSONObject getCouponPayload() {
        JSONObject object = null;
        try {
            Map<String, Object> map = new HashMap<>();
            String[] selectedId;
            if (selectedIds.contains(",")) {
                selectedId = selectedIds.split(",");
            } else {
                selectedId = new String[]{selectedIds};
            }
            map.put("userId", Constants.getUserInfo(getActivity()));
            map.put("orderId", astroModel.getOrderId());
            map.put("couponCode", editTextCoupon.getText().toString().trim());
            map.put("productIds", selectedId);

            object = new JSONObject(map);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            LogConfig.logd("coupon", e.getMessage());
        }
        return object;
    }

    /**
     * Rebuilds the static selectedIds from the order items by prefixing every id with a comma.
     * Items 5 and 7 give ',5,7' before Constants.getFormattedString is applied. A null model or an
     * empty item list leaves the string empty. Because every id is prefixed with a comma, any
     * non-empty result contains one, so the inner check always passes.
     */
    private void setSelectedIDs(AstroShopProductReviewModel astroModel) {
        selectedIds = "";
        if (astroModel != null) {
            if (astroModel.getItems() != null && !astroModel.getItems().isEmpty()) {
                for (ReviewItemModel model : astroModel.getItems()) {
                    selectedIds = selectedIds + "," + model.getId();
                }
            }
        }
        if (!selectedIds.isEmpty()) {
            if (selectedIds.contains(",")) {
                selectedIds = Constants.getFormattedString(selectedIds);
            }
        }
    }

    private void setOnClickListeners() {
        btnPriceDetails.setOnClickListener(this);
        addMoreItems.setOnClickListener(this);
    }

    /**
     * The single entry point for loading the screen; the slow-network retry button calls it too.
     * It only reloads the cart, and everything else on screen is drawn from that reply.
     */
    public void renderScreenData() {
        refreshCart();
    }

    /**
     * Public entry point for removing an order item. The id and name are stored first, because the
     * reply handler reads them. Offline, it returns without a message. The body comes from
     * getJSONPayload, and the reply is handled under DELETE_CART_TAG.
     */
    public void deleteProduct(int productId, String productName) {
        deletedProductId = productId;
        deletedProductName = productName;
        if (Constants.isConnected(getActivity())) {
            showProgressBar();
            VolleyInvokeWebService service = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
            String deleteCart = "https://api.shop.example/service/removeFromCart";
            service.hitWebService(deleteCart, getJSONPayload(productId), DELETE_CART_TAG);
        }
    }

    /**
     * A GET request with the user id in the query. Its reply replaces astroModel and redraws the
     * screen. Offline, nothing is sent and the spinner is not shown.
     */
    public void refreshCart() {
        if (Constants.isConnected(getActivity())) {
            showProgressBar();
            VolleyInvokeWebService service = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            String refreshCart = "https://api.shop.example/service/getOrderItms" + "?userId=" + Constants.getUserInfo(getActivity());
            service.hitWebService(refreshCart, null, REFRESH_CART_TAG);
        }
    }

    /**
     * Wraps the single product id in a one-element itemIds array next to the user id. If building
     * the object throws, null is returned.
     */
    private JSONObject getJSONPayload(int productId) {
        JSONObject object = null;

        try {
            Map<String, Object> map = new HashMap<>();
            int[] itemIds = {productId};
            map.put("userId", Constants.getUserInfo(getActivity()));
            map.put("itemIds", itemIds);

            object = new JSONObject(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The steps run in a fixed order. The caller resets hasProduct to false, this method sets it
     * again for combo items, and the shipping section follows the flag. Next, the matching address
     * is found and shown. Last come the item list, the coupon state and the prices.
     */
    private void setData(AstroShopProductReviewModel astroModel) {
        if (astroModel != null && astroModel.getItems() != null) {
            try {
                shipping_detail_layout.setVisibility(View.GONE);

                // Stops at the first item of type COMBO_PRODUCT. Any exception in the loop is
                // caught, and the flag keeps whatever value it had reached.
                for (int position = 0; position < astroModel.getItems().size(); position++) {
                    if (astroModel.getItems().get(position).getType().equals("COMBO_PRODUCT")) {
                        AstroShopLandingActivity.hasProduct = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // An order with no items shows a dialog that cannot be cancelled, whose button sends
            // the user back to pick items. The rest of the screen is still drawn below it.
            if (astroModel.getItems().size() == 0) {
                showEmptyCartDialog();
            }
            // A non-null addressId shows the saved-address view, and the matching address is found
            // by a case-insensitive id comparison. selectedAddress is a field and is not reset
            // here. If no address matches, the one from an earlier load stays set and is shown
            // again.
            if (astroModel.getAddressId() != null) {
                existingAddressLayout.setVisibility(View.VISIBLE);
                newAddressLayout.setVisibility(View.GONE);
                if (astroModel.getAddresses() != null && !astroModel.getAddresses().isEmpty()) {
                    for (AstroShopAddressModel model : astroModel.getAddresses()) {
                        if (model.getId().equalsIgnoreCase(astroModel.getAddressId())) {
                            selectedAddress = model;
                            break;
                        }
                    }
                    if (selectedAddress != null) {
                        btnChangeAddress.setTag(astroModel.getAddresses());
                        deliveryDate.setText("Delivery by " + astroModel.getDeliveryDate());
                        setDefaultAddress(selectedAddress);
                    }
                }
            } else {
                existingAddressLayout.setVisibility(View.GONE);
                newAddressLayout.setVisibility(View.VISIBLE);
            }
        }

        if (AstroShopLandingActivity.hasProduct) {
            shipping_detail_layout.setVisibility(View.VISIBLE);
        } else {
            shipping_detail_layout.setVisibility(View.GONE);
        }

        // setCouponLayout runs before setPricingDetails, and both write the item price, payable
        // and bottom-bar texts. setPricingDetails therefore has the last word on those three,
        // while the coupon discount line comes only from refreshPriceLayout.
        setReviewItemAdapter(astroModel.getItems());
        setCouponLayout(astroModel);
        setPricingDetails(astroModel.getItems());
    }

    /**
     * Because the dialog cannot be cancelled by Back or by touching outside it, its button is the
     * only way out.
     */
    private void showEmptyCartDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_empty_cart_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle("");
        dialog.setCancelable(false);
        dialog.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Clears the shared id list before asking the host to reopen item selection with
                // null ids, so no stale ids are carried over.
                selectedIds = "";
                try {
                    ((AstroShopLandingActivity) getActivity()).addMoreItemClick(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Writes the address id back into astroModel, so later transaction and availability requests
     * use this address.
     */
    private void setDefaultAddress(AstroShopAddressModel addressModel) {
        astroModel.setAddressId(addressModel.getId());
        userName.setText(addressModel.getContactName());
        // Each address part is guarded for null. address1 'A' with address2 'B' gives 'A, B', and
        // a null address1 drops both that part and its comma.
        orderAddress.setText((addressModel.getAddress1() == null ? "" : addressModel.getAddress1() + ", ") + (addressModel.getAddress2() == null ? "" : addressModel.getAddress2()));
        // A null city drops its comma, but the comma before the pin code is always added. City
        // 'X', no state and pin '1' give 'X, , 1'.
        orderStateDistrict.setText((addressModel.getCity() == null ? "" : addressModel.getCity() + ", ") + (addressModel.getState() == null ? "" : addressModel.getState()) + ", " + (addressModel.getPinCode() == null ? "" : addressModel.getPinCode()));
        userPhone.setText(addressModel.getContact() != null ? addressModel.getContact() : "");
    }

    /**
     * A new adapter and layout manager are created on every load instead of updating the old
     * adapter. The adapter receives this fragment, which exposes deleteProduct.
     */
    private void setReviewItemAdapter(List<ReviewItemModel> reviewItem) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        orderSummaryProductsAdapter = new OrderSummaryProductsAdapter(this, reviewItem);
        orderSummaryProductList.setLayoutManager(llm);
        orderSummaryProductList.setAdapter(orderSummaryProductsAdapter);
    }

    /**
     * Writes the item count and the total. The USD formatter is used when the order currency is
     * USD in any case, and the INR formatter otherwise. totalAmount has to parse as a float.
     */
    private void setPricingDetails(List<ReviewItemModel> list) {
        itemCount.setText("Price (" + list.size() + ") items");
        if (astroModel.getCurrency() != null && astroModel.getCurrency().equalsIgnoreCase("USD")){
            itemPrice.setText(UtilityClass.getUSDFormattedPrice(Float.parseFloat(astroModel.getTotalAmount())));
        } else {
            itemPrice.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(astroModel.getTotalAmount())));
        }
        // A blank payableAmount makes the payable line copy the already formatted total text.
        if (astroModel.getPayableAmount() == null || astroModel.getPayableAmount().isEmpty()) {
            totalAmountPayable.setText(itemPrice.getText().toString());
        } else {
            if (astroModel.getCurrency() != null && astroModel.getCurrency().equalsIgnoreCase("USD")){
                totalAmountPayable.setText(UtilityClass.getUSDFormattedPrice(Float.parseFloat(astroModel.getPayableAmount())));
            } else {
                totalAmountPayable.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(astroModel.getPayableAmount())));
            }
        }
        // The bottom bar always mirrors the payable line. Payment requests and the wallet button
        // later parse this text as the amount to charge.
        totalAmountBottomBar.setText(totalAmountPayable.getText().toString());
    }

    /**
     * Restores the coupon UI from the order the server returned. A blank couponCode resets the
     * screen to the Apply state. Otherwise it shows the Clear state with the server's message, or
     * a default text when there is none. A blank couponAmount is passed as '0', so
     * refreshPriceLayout parses a number.
     */
    private void setCouponLayout(AstroShopProductReviewModel astroModel) {
        if (astroModel.getCouponCode() == null || astroModel.getCouponCode().isEmpty()) {
            mCouponId = "";
            isCouponApplied = false;
            btnCoupon.setText("Apply");
            editTextCoupon.setEnabled(true);
            couponLayout.setVisibility(View.GONE);
            layoutCouponMsg.setVisibility(View.GONE);
            editTextCoupon.setText(" ");
            refreshPriceLayout(astroModel.getTotalAmount(), astroModel.getPayableAmount(), "0");
        } else {
            mCouponId = astroModel.getCouponId();
            isCouponApplied = true;
            btnCoupon.setText("Clear");
            editTextCoupon.setEnabled(false);
            couponLayout.setVisibility(View.VISIBLE);
            layoutCouponMsg.setVisibility(View.VISIBLE);
            if (astroModel.getCouponMsg() == null || astroModel.getCouponMsg().isEmpty()) {
                txtCouponMsg.setText("Coupon Added Successfully");
            } else {
                txtCouponMsg.setText(astroModel.getCouponMsg());
            }
            if (astroModel.getCouponAmount() == null || astroModel.getCouponAmount().isEmpty()) {
                refreshPriceLayout(astroModel.getTotalAmount(), astroModel.getPayableAmount(), "0");
            } else {
                refreshPriceLayout(astroModel.getTotalAmount(), astroModel.getPayableAmount(), astroModel.getCouponAmount());
            }
            editTextCoupon.setText(astroModel.getCouponCode());
        }
    }

    /**
     * Handles the two views registered in setOnClickListeners, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_price_details:
                Animation animShake = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_shake);
                // The distance left to the bottom of the content is the last child's bottom edge
                // plus the bottom padding, minus the scroll offset plus the viewport height. For
                // example, child bottom 2000, padding 0, scrollY 600 and height 1000 give 400
                // pixels to scroll.
                int distanceFromCurrentPosition = scrollOrderSummary.getChildAt(scrollOrderSummary.getChildCount() - 1).getBottom() + scrollOrderSummary.getPaddingBottom() - (scrollOrderSummary.getScrollY() + scrollOrderSummary.getHeight());

                Rect scrollBounds = new Rect();
                // getLocalVisibleRect is handed the scroll view's hit rectangle as its output, and
                // its boolean result says whether any part of the price section is visible.
                scrollOrderSummary.getHitRect(scrollBounds);

                // Shake the price details if visible, otherwise scroll down to them
                if (priceDetailLayout.getLocalVisibleRect(scrollBounds)) {
                    priceDetailLayout.startAnimation(animShake);
                } else {
                    scrollOrderSummary.smoothScrollBy(0, distanceFromCurrentPosition);
                }
                break;
            case R.id.add_more_items:
                ((AstroShopLandingActivity) getActivity()).addMoreItemClick(selectedIds);
                break;
        }
    }

    /**
     * The amount for the next wallet step, set by handleMobikwikUI. It is the full total when the
     * balance is zero or sufficient, and only the shortfall when the balance is lower.
     */
    private float finalAmountTobePaidViaMobikwik;

    /**
     * Besides showing the spinner, sets FLAG_NOT_TOUCHABLE on the activity window, so taps do not
     * reach the screen while a request runs. Every path that ends a request has to call
     * hideProgressBar, or the screen stays unresponsive. The flag is skipped when the activity is
     * missing or finishing.
     */
    private void showProgressBar() {
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the same window flag. The null check on progressBar covers calls made before
     * init_method has bound the views.
     */
    private void hideProgressBar() {
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

    }

    /**
     * Every request here is built as VolleyInvokeWebService.JSON_TYPE_REQUEST, so all replies
     * arrive in onJsonResponse and these two callbacks have no work to do.
     */
    @Override
    public void onStringResponse(String result, int position) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray result, int position) {

    }

    /**
     * Builds the add-money request from the 'AddMoney' action entry. mid, the redirect URL and the
     * merchant name come from the last payment method's data, while the phone and token come from
     * the fields startMobikwikProcess sets.
     */
    private void addMoneyToWallet(float amount, String txnid) {
        PowerWalletActionData addMoneyModel = getRequiredModel("AddMoney");
        String warnUrl = mobikwikModel.getData().getRedirectUrl();
        String mid = mobikwikModel.getData().getMid();

        // The signed order is amount, phone, merchant name, mid, transaction id, redirect URL and
        // token, each wrapped in quotes. The wallet side rebuilds this exact string, so neither
        // the order nor the quoting may change.
        String message = SINGLE_QUOTE + amount + SINGLE_QUOTE
                + SINGLE_QUOTE + mUserPhone + SINGLE_QUOTE
                + SINGLE_QUOTE + mobikwikModel.getData().getMerchantName() + SINGLE_QUOTE
                + SINGLE_QUOTE + mid + SINGLE_QUOTE
                + SINGLE_QUOTE + txnid + SINGLE_QUOTE
                + SINGLE_QUOTE + warnUrl + SINGLE_QUOTE
                + SINGLE_QUOTE + mUserToken + SINGLE_QUOTE;

        // The amount is signed as Float's text form, for example 250.0 for a total of 250. The
        // same String.valueOf text goes into the amount parameter, so the signed value and the
        // sent value match.
        String checksum_hash = generateHashWithHmac256(message, mobikwikModel.getData().getSecretKey());
        String postData = "";
        try {
            // Every value except redirecturl is URL-encoded; the redirect URL goes in raw, exactly
            // as it appears in the signed message. If encoding throws, postData stays empty and
            // the web screen still opens.
            postData = "mid=" + URLEncoder.encode(mid, "UTF-8")
                    + "&orderid="
                    + URLEncoder.encode(txnid, "UTF-8") + "&"
                    + "redirecturl="
                    + warnUrl + "&"
                    + "checksum="
                    + URLEncoder.encode(checksum_hash, "UTF-8")
                    + "&amount="
                    + URLEncoder.encode(String.valueOf(amount), "UTF-8")
                    + "&merchantname="
                    + URLEncoder.encode(mobikwikModel.getData().getMerchantName(), "UTF-8") + "&"
                    + "cell="
                    + URLEncoder.encode(mUserPhone, "UTF-8") + "&token="
                    + URLEncoder.encode(mUserToken, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        addMoneyToWalletViaWeb(addMoneyModel.getUrl(), postData, String.valueOf(amount), txnid);

    }

    /**
     * Opens the wallet web pay activity with the action URL plus the query string. The same data
     * is also passed as POSTDATA, and the amount and transaction id travel as revenue and
     * transactionToken.
     */
    private void addMoneyToWalletViaWeb(String mUrl, String postData, String revenue, String txnToken) {
        Intent intent = new Intent(getActivity(), MobikwikPowerWalletWebPayActivity.class);
        intent.putExtra("payUrl", mUrl + "?" + postData);
        intent.putExtra("fromRedirection", false);
        intent.putExtra("revenue", revenue);
        intent.putExtra("transactionToken", txnToken);
        intent.putExtra("POSTDATA", postData);
        // Started with request code 7777, which none of the branches in this fragment's
        // onActivityResult compares against.
        startActivityForResult(intent, 7777);
    }


    /**
     * The single dispatcher for JSON replies; position is the tag the request was sent with. Most
     * branches first look for invalidToken. When it is true the user is sent to sign out. When it
     * is false or absent, the same success handling runs, written out twice in each branch.
     */
    @Override
    public void onJsonResponse(JSONObject result, int position) {

        switch (position) {
            case REFRESH_CART_TAG:
                try {
                    // The same cart reply is handled in both halves of this branch: here when the
                    // reply carries invalidToken, and below when it does not.
                    if (result != null && result.has("invalidToken")) {
                        try {
                            if (result.getBoolean("invalidToken")) {
                                ((AstroShopLandingActivity) getActivity()).moveToSignoutScreen();
                            } else {
                                // hasProduct is reset before setData, so an order that no longer
                                // holds a combo product clears the flag. setSelectedIDs and
                                // setCouponLayoutView run after setData because they read the
                                // model and the coupon state it set.
                                if (result.getBoolean("success")) {
                                    hideProgressBar();
                                    AstroShopLandingActivity.hasProduct = false;
                                    Gson gson = new GsonBuilder().create();
                                    astroModel = gson.fromJson(result.toString(), AstroShopProductReviewModel.class);
                                    setData(astroModel);
                                    setSelectedIDs(astroModel);
                                    setCouponLayoutView();
                                    Log.d("#astros", result.toString());

                                    setPurchaseEComEvent(astroModel);

                                    try {
                                        // The order's last payment method becomes mobikwikModel.
                                        // Its data supplies the keys, the mid and the action URLs
                                        // that every wallet request signs with, and its id becomes
                                        // the payment id for the wallet button. Exceptions here
                                        // are swallowed, so a bad payment method does not stop the
                                        // rest of the load.
                                        mobikwikModel = astroModel.getLastPaymentMethod();
                                        if (mobikwikModel != null) {
                                            mobikwikPaymentId = String.valueOf(mobikwikModel.getId());
                                            PowerWalletData mobikwikData = mobikwikModel.getData();
                                            if (mobikwikData != null && mobikwikData.getUserToken() != null && !mobikwikData.getUserToken().trim().equalsIgnoreCase("null")) {
                                            }

                                        }
                                    } catch (Exception e) {

                                    }

                                } else {
                                    Toast.makeText(getActivity(), R.string.problem_with_server, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            if (result != null && result.getBoolean("success")) {
                                hideProgressBar();
                                AstroShopLandingActivity.hasProduct = false;
                                Gson gson = new GsonBuilder().create();
                                astroModel = gson.fromJson(result.toString(), AstroShopProductReviewModel.class);
                                setData(astroModel);
                                setSelectedIDs(astroModel);
                                setCouponLayoutView();
                                Log.d("#astros", result.toString());

                                setPurchaseEComEvent(astroModel);

                                try {
                                    mobikwikModel = astroModel.getLastPaymentMethod();
                                    if (mobikwikModel != null) {
                                        mobikwikPaymentId = String.valueOf(mobikwikModel.getId());
                                        PowerWalletData mobikwikData = mobikwikModel.getData();
                                        if (mobikwikData != null && mobikwikData.getUserToken() != null && !mobikwikData.getUserToken().trim().equalsIgnoreCase("null")) {
                                        }

                                    }
                                } catch (Exception e) {

                                }

                            } else {
                                Toast.makeText(getActivity(), R.string.problem_with_server, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ((AstroShopLandingActivity) getActivity()).refreshLoader.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // If the deleted id equals the host's selectedPackageId, the host's package data is
            // cleared. In the path with invalidToken, deleteProductId also drops the id from
            // selectedIds before the reload, and refreshCart's reply rebuilds the list anyway.
            case DELETE_CART_TAG:
                try {
                    if (result != null && result.has("invalidToken")) {
                        try {
                            if (result.getBoolean("invalidToken")) {
                                ((AstroShopLandingActivity) getActivity()).moveToSignoutScreen();
                            } else {
                                if (result.getBoolean("success")) {
                                    deleteProductId();
                                    hideProgressBar();
                                    // handleDeleteCartResponse checks success again and reloads
                                    // the cart, so the list is redrawn from the server instead of
                                    // being patched locally.
                                    handleDeleteCartResponse(result);
                                    Toast.makeText(getActivity(), "Item removed successfully", Toast.LENGTH_SHORT).show();
                                    if (((AstroShopLandingActivity) getActivity()).selectedPackageId.equals(String.valueOf(deletedProductId)))
                                        ((AstroShopLandingActivity) getActivity()).setPackageData(null);
                                } else {
                                    Toast.makeText(getActivity(), R.string.problem_with_server, Toast.LENGTH_SHORT).show();
                                }
                                // In this path the remove event is sent whether or not the server
                                // reported success.
                                GoogleTracker.getInstance(getActivity())
                                        .sendProductAction(String.valueOf(deletedProductId), deletedProductName, "AstroShopPackageScreen", "Combo", "remove");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (result != null && result.getBoolean("success")) {
                        hideProgressBar();
                        handleDeleteCartResponse(result);
                        Toast.makeText(getActivity(), "Item removed successfully", Toast.LENGTH_SHORT).show();
                        if (((AstroShopLandingActivity) getActivity()).selectedPackageId.equals(String.valueOf(deletedProductId)))
                            ((AstroShopLandingActivity) getActivity()).setPackageData(null);
                    } else {
                        Toast.makeText(getActivity(), R.string.problem_with_server, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // On success, the reply's couponId is kept for the transaction request, and prices are
            // redrawn from originalPrice, discountedPrice and discountedValue. On failure, the
            // coupon id is cleared and errorMsg is shown when present, otherwise msg.
            // isCouponApplied keeps its previous value on failure.
            case APPLY_COUPON_TAG:
                try {
                    if (result != null && result.has("invalidToken")) {
                        try {
                            if (result.getBoolean("invalidToken")) {
                                ((AstroShopLandingActivity) getActivity()).moveToSignoutScreen();
                            } else {
                                if (result.optBoolean("success")) {
                                    GoogleTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Coupon Applied", "Coupon Applied");
                                    FirebaseTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Coupon Applied");
                                    mCouponId = result.optString("couponId");
                                    // Set before refreshPriceLayout, because that method shows the
                                    // discount line and the discounted payable amount only while
                                    // this flag is true.
                                    isCouponApplied = true;
                                    btnCoupon.setText("Clear");
                                    editTextCoupon.setEnabled(false);
                                    couponLayout.setVisibility(View.VISIBLE);
                                    layoutCouponMsg.setVisibility(View.VISIBLE);
                                    txtCouponMsg.setText(result.optString("msg"));
                                    refreshPriceLayout(result.optString("originalPrice"), result.optString("discountedPrice"), result.optString("discountedValue"));
                                } else {
                                    if (result.has("errorMsg")) {
                                        mCouponId = "";
                                        layoutCouponMsg.setVisibility(View.VISIBLE);
                                        txtCouponMsg.setText(result.optString("errorMsg"));
                                    } else {
                                        mCouponId = "";
                                        layoutCouponMsg.setVisibility(View.VISIBLE);
                                        txtCouponMsg.setText(result.optString("msg"));
                                    }
                                }
                                hideProgressBar();
                                LogConfig.logd("#uzz", "Response of Apply coupon-->>>" + result.getString("success"));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (result != null && result.optBoolean("success")) {
                        GoogleTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Coupon Applied", "Coupon Applied");
                        FirebaseTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Coupon Applied");
                        mCouponId = result.optString("couponId");
                        isCouponApplied = true;
                        btnCoupon.setText("Clear");
                        editTextCoupon.setEnabled(false);
                        couponLayout.setVisibility(View.VISIBLE);
                        layoutCouponMsg.setVisibility(View.VISIBLE);
                        txtCouponMsg.setText(result.optString("msg"));
                        refreshPriceLayout(result.optString("originalPrice"), result.optString("discountedPrice"), result.optString("discountedValue"));
                    } else {
                        if (result.has("errorMsg")) {
                            mCouponId = "";
                            layoutCouponMsg.setVisibility(View.VISIBLE);
                            txtCouponMsg.setText(result.optString("errorMsg"));
                        } else {
                            mCouponId = "";
                            layoutCouponMsg.setVisibility(View.VISIBLE);
                            txtCouponMsg.setText(result.optString("msg"));
                        }
                    }
                    hideProgressBar();
                    LogConfig.logd("#uzz", "Response of Apply coupon-->>>" + result.getString("success"));

                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    LogConfig.logd("#uzz", "exception - > " + e.getMessage());

                }
                break;
            // Mirrors the apply branch. isCouponApplied is cleared before refreshPriceLayout, so
            // the payable line shows the original total and the discount line is emptied. On
            // failure, only msg is shown as a toast, and the coupon stays applied.
            case CLEAR_COUPON_TAG:
                try {
                    if (result != null && result.has("invalidToken")) {
                        try {
                            if (result.getBoolean("invalidToken")) {
                                ((AstroShopLandingActivity) getActivity()).moveToSignoutScreen();
                            } else {
                                if (result.optBoolean("success")) {
                                    GoogleTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Coupon Removed", "Coupon Removed");
                                    FirebaseTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Coupon Removed");
                                    mCouponId = "";
                                    isCouponApplied = false;
                                    btnCoupon.setText("Apply");
                                    editTextCoupon.setEnabled(true);
                                    layoutCouponMsg.setVisibility(View.GONE);
                                    couponLayout.setVisibility(View.GONE);
                                    editTextCoupon.setText(" ");
                                    refreshPriceLayout(result.optString("originalPrice"), result.optString("discountedPrice"), result.optString("discountedValue"));
                                } else {
                                    Toast.makeText(getActivity(), result.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                hideProgressBar();
                                LogConfig.logd("#uzz", "Response of Clear coupon-->>>" + result.getString("success"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (result != null && result.optBoolean("success")) {
                        GoogleTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Coupon Removed", "Coupon Removed");
                        FirebaseTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Coupon Removed");
                        mCouponId = "";
                        isCouponApplied = false;
                        btnCoupon.setText("Apply");
                        editTextCoupon.setEnabled(true);
                        layoutCouponMsg.setVisibility(View.GONE);
                        couponLayout.setVisibility(View.GONE);
                        editTextCoupon.setText(" ");
                        refreshPriceLayout(result.optString("originalPrice"), result.optString("discountedPrice"), result.optString("discountedValue"));
                    } else {
                        Toast.makeText(getActivity(), result.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    hideProgressBar();
                    LogConfig.logd("#uzz", "Response of Clear coupon-->>>" + result.getString("success"));
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    LogConfig.logd("#uzz", "exception - > " + e.getMessage());
                }
                break;

            // A successful availability reply starts the transaction and then logs a checkout
            // event for every order item. The decision between free and paid is an exact text
            // comparison on payableAmount.
            case CHECK_CONFIRM_AVAILABILITY:
                try {
                    if (result != null && result.has("invalidToken")) {
                        try {
                            if (result.getBoolean("invalidToken")) {
                                ((AstroShopLandingActivity) getActivity()).moveToSignoutScreen();
                            } else {
                                if (result.optBoolean("success")) {
                                    // In this path only the text '0' counts as free and gives
                                    // payment id 6. '0.0' or any other text gives 14.
                                    if (result.optString("payableAmount").equalsIgnoreCase("0")){
                                        callTransactionForFreeCoupon(6);
                                    }else {
                                        callTransactionForFreeCoupon(14);
                                    }
                                    setCheckOutEComEvent();
                                } else {
                                    Toast.makeText(getActivity(), result.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                LogConfig.logd("#uzz", "Response of item availability address-->>>" + result.getString("success"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (result != null && result.optBoolean("success")) {
                        // In this path only the text '0.0' counts as free. '0' or '0.00' give
                        // payment id 14.
                        if (result.optString("payableAmount").equalsIgnoreCase("0.0")) {
                            callTransactionForFreeCoupon(6);
                        }
                        else {
                            callTransactionForFreeCoupon(14);
                        }
                        setCheckOutEComEvent();
                    } else {
                        Toast.makeText(getActivity(), result.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    LogConfig.logd("#uzz", "Response of item availability address-->>>" + result.getString("success"));
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    LogConfig.logd("#uzz", "exception - > " + e.getMessage());
                }
                break;

            // The reply is parsed into DataBeanForMobikwik. With success and a non-null payURL,
            // there are three outcomes. pmntid 10 goes to the host's setVodaPaymentIntent with the
            // label PayPal. Any other id goes to sendDataIntent, which leads to the PayU SDK
            // screen. An empty payURL opens the success screen directly. invalidToken true signs
            // the user out.
            case PAYMENT_TRANSACTION:

                try {
                    if (result.has("invalidToken")) {
                        if (!result.getBoolean("invalidToken")) {
                            if (result != null) {
                                try {
                                    DataBeanForMobikwik mModelData = new Gson().fromJson(result.toString(), DataBeanForMobikwik.class);

                                    if (mModelData.getData() != null) {
                                        if (mModelData.getData().isSuccess()) {
                                            if (mModelData.getData().getPayURL() != null) {
                                                String urlPG = mModelData.getData().getPayURL();

                                                if (!TextUtils.isEmpty(urlPG)) {
                                                    try {
                                                        if (mModelData.getData().getPmntid() == 10) {
                                                            mActivity.setVodaPaymentIntent(mModelData, urlPG, "PayPal");
                                                        } else {
                                                            sendDataIntent(mModelData.getData().getTxntkn(), mModelData);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    openPaymentStatusScreen(mModelData.getData().getTxntkn(), true);
                                                }
                                            }
                                        } else {
                                            hideProgressBar();
                                            Toast.makeText(getActivity(), mModelData.getData().getErrormsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        hideProgressBar();
                                        Toast.makeText(getActivity(), R.string.problem_with_server, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Utils.astroSignOutFragment(getActivity());
                            hideProgressBar();
                        }

                    } else {
                        if (result != null) {
                            try {
                                DataBeanForMobikwik mModelData = new Gson().fromJson(result.toString(), DataBeanForMobikwik.class);

                                if (mModelData.getData() != null) {
                                    if (mModelData.getData().isSuccess()) {
                                        if (mModelData.getData().getPayURL() != null) {
                                            String urlPG = mModelData.getData().getPayURL();
                                            if (!TextUtils.isEmpty(urlPG)) {
                                                try {
                                                    if (mModelData.getData().getPmntid() == 10) {
                                                        mActivity.setVodaPaymentIntent(mModelData, urlPG, "PayPal");
                                                    } else {
                                                        sendDataIntent(mModelData.getData().getTxntkn(), mModelData);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                openPaymentStatusScreen(mModelData.getData().getTxntkn(), true);
                                            }
                                        }
                                    } else {
                                        hideProgressBar();
                                        Toast.makeText(getActivity(), mModelData.getData().getErrormsg(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    hideProgressBar();
                                    Toast.makeText(getActivity(), R.string.problem_with_server, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                hideProgressBar();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressBar();

                }

                break;

            // The transaction token in the reply becomes mobikwikTransactionID, which is used as
            // the wallet order id and later by the 1009 reply. mobikwikWalletAction, set by the
            // wallet button, selects a signed direct debit or the add-money web flow, both for
            // finalAmountTobePaidViaMobikwik.
            case MOBIKWIK_PAYMENT_TRANSACTION:


                try {
                    if (result.has("invalidToken")) {
                        if (!result.getBoolean("invalidToken")) {
                            if (result != null) {
                                try {
                                    DataBeanForMobikwik mModelData = new Gson().fromJson(result.toString(), DataBeanForMobikwik.class);

                                    if (mModelData.getData() != null) {
                                        if (mModelData.getData().isSuccess()) {

                                            mobikwikTransactionID = mModelData.getData().getTxntkn();
                                            // If the action still holds its initial value 0,
                                            // neither case matches, and no wallet step runs and
                                            // the spinner stays up.
                                            switch (mobikwikWalletAction) {
                                                case MOBIKWIK_DIRECT_DEBIT:
                                                    debitMoneyFromWallet(String.valueOf(finalAmountTobePaidViaMobikwik), mobikwikTransactionID);
                                                    break;
                                                case MOBIKWIK_ADD_BALANCE:
                                                    addMoneyToWallet(finalAmountTobePaidViaMobikwik, mobikwikTransactionID);
                                                    break;
                                            }

                                        } else {
                                            hideProgressBar();
                                            Toast.makeText(getActivity(), mModelData.getData().getErrormsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        hideProgressBar();
                                        Toast.makeText(getActivity(), R.string.problem_with_server, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Utils.astroSignOutFragment(getActivity());
                            hideProgressBar();
                        }

                    } else {
                        if (result != null) {
                            try {
                                DataBeanForMobikwik mModelData = new Gson().fromJson(result.toString(), DataBeanForMobikwik.class);

                                if (mModelData.getData() != null) {
                                    if (mModelData.getData().isSuccess()) {
                                        mobikwikTransactionID = mModelData.getData().getTxntkn();
                                        switch (mobikwikWalletAction) {
                                            case MOBIKWIK_DIRECT_DEBIT:
                                                debitMoneyFromWallet(String.valueOf(finalAmountTobePaidViaMobikwik), mobikwikTransactionID);
                                                break;
                                            case MOBIKWIK_ADD_BALANCE:
                                                addMoneyToWallet(finalAmountTobePaidViaMobikwik, mobikwikTransactionID);
                                                break;
                                        }
                                    } else {
                                        hideProgressBar();
                                        Toast.makeText(getActivity(), mModelData.getData().getErrormsg(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    hideProgressBar();
                                    Toast.makeText(getActivity(), R.string.problem_with_server, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                hideProgressBar();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressBar();

                }

                break;

            // The reply to paytmCheckSuccess or paytmCheckFail. When the gateway reported a
            // cancel, the stored id is dropped and no status screen opens. Otherwise the server's
            // success flag picks the success or failure screen.
            case PAYMENTSTATUSPAYTM:
                try {
                    if (result.getBoolean("success")) {
                        if (transactionCancel) {
                            mTransactionId = "";
                            transactionCancel = false;
                        } else {
                            transactionCancel = false;
                            openPaymentStatusScreen(mTransactionId, true);
                        }
                    } else {
                        if (transactionCancel) {
                            mTransactionId = "";
                            transactionCancel = false;
                        } else {
                            transactionCancel = false;
                            openPaymentStatusScreen(mTransactionId, false);
                        }

                        // This toast shows for every unsuccessful reply, whether or not the
                        // transaction was cancelled.
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.transaction_cancelled), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgressBar();

                break;

            // The server's verdict on a posted PayU result picks the status screen for
            // mTransactionId.
            case PAYU_RESPONSE:
                try {
                    if (result.getBoolean("success")) {
                        openPaymentStatusScreen(mTransactionId, true);
                    } else {
                        openPaymentStatusScreen(mTransactionId, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgressBar();

                break;

            // The same handling applies to a posted result from the flow behind result code 2. On
            // failure the cancelled toast is shown as well.
            case SPEEDPAY_RESPONSE:
                try {
                    if (result.getBoolean("success")) {
                        openPaymentStatusScreen(mTransactionId, true);
                    } else {
                        openPaymentStatusScreen(mTransactionId, false);
                        Toast.makeText(getActivity(), getResources().getString(R.string.transaction_cancelled), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgressBar();

                break;

            // The balance reply (CHECK_MOBIKWIK_BALANCE_TAG). status SUCCESS, compared in any
            // case, stores balanceamount and redraws the wallet button from it. Any other status
            // hides the wallet section.
            case 1004:
                try {
                    if (result.getString("status").equalsIgnoreCase("SUCCESS")) {
                        mBalance = result.getString("balanceamount");
                        handleMobikwikUI();
                        powerWalletLayout.setVisibility(View.VISIBLE);
                    } else {

                        powerWalletLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    hideProgressBar();
                    e.printStackTrace();
                }
                break;
            // The debit reply (DEBIT_MOBIKWIK_BALANCE_TAG). Success starts a chain: the token is
            // regenerated (1007), the new token is sent to the server, and that reply (1009) opens
            // the status screen. On failure, statusdescription is shown.
            case 1006:
                try {
                    if (result.getString("status").equalsIgnoreCase("SUCCESS")) {
                        regenerateToken();
                    } else {
                        Toast.makeText(getActivity(), result.getString("statusdescription"), Toast.LENGTH_LONG).show();
                        hideProgressBar();
                    }
                } catch (Exception e) {
                    hideProgressBar();
                    e.printStackTrace();
                }
                break;
            // The token regeneration reply. The new token goes to the server together with the
            // phone and the wallet transaction id.
            case 1007:
                try {
                    if (result.getString("status").equalsIgnoreCase("SUCCESS")) {
                        sendTokenAndNumberToServer(result.getString("token"));
                    } else {
                        hideProgressBar();
                    }
                } catch (Exception e) {
                    hideProgressBar();
                    e.printStackTrace();
                }
                break;
            // The last step of the debit chain. The server's success flag picks the status screen
            // for mobikwikTransactionID.
            case 1009:
                try {
                    if (result.getBoolean("success")) {

                        openPaymentStatusScreen(mobikwikTransactionID, true);
                    } else {
                        openPaymentStatusScreen(mobikwikTransactionID, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgressBar();

                break;
        }
    }

    /**
     * A coupon code held by the host activity overrides the message and the input text after a
     * cart load. Without one, the message row is hidden only when no coupon is applied, so a
     * message set by setCouponLayout stays visible.
     */
    private void setCouponLayoutView() {
        AstroShopLandingActivity activity = (AstroShopLandingActivity) getActivity();
        if (activity != null && activity.couponCode != null && !activity.couponCode.isEmpty()) {
            layoutCouponMsg.setVisibility(View.VISIBLE);
            txtCouponMsg.setText(activity.couponMsg);
            editTextCoupon.setText(activity.couponCode);
        } else {
            if (!isCouponApplied) {
                layoutCouponMsg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports the regenerated token, the phone and the wallet transaction id to the server. The
     * reply comes back under SEND_TOKEN_TO_SERVER (1009).
     */
    private void sendTokenAndNumberToServer(String token) {
        VolleyInvokeWebService service = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
        JSONObject object = new JSONObject();
        try {
            object.put("userId", Constants.getUserInfo(getActivity()));
            object.put("contact", mUserPhone);
            object.put("token", token);
            object.put("txnId", mobikwikTransactionID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        service.hitHeaderService("https://api.shop.example/service/updateUserMobikwikToken", object, SEND_TOKEN_TO_SERVER);
    }

    /**
     * Unlike the balance, debit and add-money requests, this one is keyed with the token secret
     * key. The quoted fields are phone, merchant name, mid, msgcode, the current token and '1'.
     * The query repeats the same values, with tokentype=1.
     */
    private void regenerateToken() {
        PowerWalletActionData addMoneyModel = getRequiredModel("Tokenregenerate");

        String message = SINGLE_QUOTE + mUserPhone + SINGLE_QUOTE
                + SINGLE_QUOTE + mobikwikModel.getData().getMerchantName() + SINGLE_QUOTE
                + SINGLE_QUOTE + mobikwikModel.getData().getMid() + SINGLE_QUOTE
                + SINGLE_QUOTE + addMoneyModel.getMsgCode() + SINGLE_QUOTE
                + SINGLE_QUOTE + mUserToken + SINGLE_QUOTE
                + SINGLE_QUOTE + "1" + SINGLE_QUOTE;

        VolleyInvokeWebService service = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        String url = addMoneyModel.getUrl() + "?checksum=" + generateHashWithHmac256(message, mobikwikModel.getData().getTokenSecretKey()) + "&cell=" + mUserPhone + "&token=" + mUserToken + "&tokentype=1&msgcode=" + addMoneyModel.getMsgCode() + "&mid=" + mobikwikModel.getData().getMid() + "&merchantname=" + mobikwikModel.getData().getMerchantName();
        // Query values such as the merchant name are not URL-encoded, so spaces are replaced with
        // %20 here. Other reserved characters are passed through unchanged.
        url = url.contains(" ") ? url.replace(" ", "%20").trim() : url;
        service.hitHeaderService(url, null, REGENERATE_MOBIKWIK_TOKEN_TAG);
    }


    /**
     * Debits finalAmountTobePaidViaMobikwik, passed in as text such as '499.0', from the wallet
     * through the 'DebitBalance' action entry. The reply returns under DEBIT_MOBIKWIK_BALANCE_TAG
     * (1006).
     */
    private void debitMoneyFromWallet(String amount, String txnId) {
        Log.d("#astros", "Amount to deduct from wallet is-->" + amount);

        PowerWalletActionData deductModel = getRequiredModel("DebitBalance");

        // The signed order is amount, phone, fixed comment, merchant name, mid, msgcode, order id,
        // token and 'Debit'. The comment, amount and txntype in the query carry the same text, so
        // both sides hash identical values.
        String message = SINGLE_QUOTE + amount + SINGLE_QUOTE
                + SINGLE_QUOTE + mUserPhone + SINGLE_QUOTE
                + SINGLE_QUOTE + "Power wallet debited by Astro Live" + SINGLE_QUOTE
                + SINGLE_QUOTE + mobikwikModel.getData().getMerchantName() + SINGLE_QUOTE
                + SINGLE_QUOTE + mobikwikModel.getData().getMid() + SINGLE_QUOTE
                + SINGLE_QUOTE + deductModel.getMsgCode() + SINGLE_QUOTE
                + SINGLE_QUOTE + txnId + SINGLE_QUOTE
                + SINGLE_QUOTE + mUserToken + SINGLE_QUOTE
                + SINGLE_QUOTE + "Debit" + SINGLE_QUOTE;


        VolleyInvokeWebService service = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        String url = deductModel.getUrl() + "?checksum=" + generateHashWithHmac256(message, mobikwikModel.getData().getSecretKey())
                + "&amount=" + amount + "&comment=Power wallet debited by Astro Live"
                + "&msgcode=" + deductModel.getMsgCode() + "&txntype=Debit"
                + "&orderid=" + txnId + "&cell=" + mUserPhone + "&mid=" + mobikwikModel.getData().getMid()
                + "&merchantname=" + mobikwikModel.getData().getMerchantName() + "&token=" + mUserToken;
        url = url.contains(" ") ? url.replace(" ", "%20").trim() : url;
        service.hitHeaderService(url, null, DEBIT_MOBIKWIK_BALANCE_TAG);
    }


    /**
     * mobikwikWalletStatus is written by handleMobikwikUI and read by the wallet button.
     * mobikwikWalletAction is written by that button and read by the MOBIKWIK_PAYMENT_TRANSACTION
     * reply. Both start at MOBIKWIK_ZERO_BALANCE, 0, which is not one of the two action values.
     */
    private int mobikwikWalletStatus = MOBIKWIK_ZERO_BALANCE;
    private int mobikwikWalletAction = MOBIKWIK_ZERO_BALANCE;
    /**
     * The transaction reply that led to the PayU screen, kept by navigateToBaseActivity. The
     * merchant-hash helpers take the merchant key from it.
     */
    private DataBeanForMobikwik mTransactionModel;

    /**
     * Status values 0 to 2 and action values 1000 and 2000 sit in separate ranges. Each switch
     * compares only its own field with its own set.
     */
    private static final int MOBIKWIK_ZERO_BALANCE = 0;
    private static final int MOBIKWIK_MORE_BALANCE = 1;
    private static final int MOBIKWIK_LESS_BALANCE = 2;
    private static final int MOBIKWIK_DIRECT_DEBIT = 1000;
    private static final int MOBIKWIK_ADD_BALANCE = 2000;

    /**
     * Stores the wallet token and phone that every signed request reads, then asks for the
     * balance. These fields stay unset until this runs.
     */
    private void startMobikwikProcess(String token, String mobileNumber) {
        mUserToken = token;
        mUserPhone = mobileNumber;
        checkExistingUserBalance(mUserToken, mUserPhone);
    }

    /**
     * Parses the bottom-bar total, with '₹' removed, and the balance, then classifies the wallet
     * state. A balance of 0 means the full total has to be added. A balance at or above the total
     * is paid from the wallet. Anything between means the shortfall has to be added. If the total
     * fails to parse it stays 0, and a missing or non-numeric balance leaves the status and amount
     * unchanged.
     */
    private void handleMobikwikUI() {
        mobikwikBalance.setText(getString(R.string.ruppess_symbol) + mBalance + " )");

        float mTotalPrice = 0;
        try {
            mTotalPrice = Float.parseFloat(totalAmountBottomBar.getText().toString().replace("₹", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (Float.parseFloat(mBalance) == 0) {
                mobikwikWalletStatus = MOBIKWIK_ZERO_BALANCE;
                finalAmountTobePaidViaMobikwik = mTotalPrice;
                mobikwikPayButton.setText("Add " + getString(R.string.ruppess_symbol) + mTotalPrice + " securely");

            } else if (Float.parseFloat(mBalance) >= mTotalPrice) {
                mobikwikWalletStatus = MOBIKWIK_MORE_BALANCE;
                finalAmountTobePaidViaMobikwik = mTotalPrice;
                mobikwikPayButton.setText("Pay " + getString(R.string.ruppess_symbol) + mTotalPrice + " securely");
            } else {
                mobikwikWalletStatus = MOBIKWIK_LESS_BALANCE;
                // For example, a total of 500 and a balance of 120 give LESS_BALANCE and 380.0 to
                // add in the next step.
                finalAmountTobePaidViaMobikwik = mTotalPrice - Float.parseFloat(mBalance);
                mobikwikPayButton.setText("Proceed to pay " + getString(R.string.ruppess_symbol) + finalAmountTobePaidViaMobikwik + " in next step");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set from the last payment method on every cart load. getRequiredModel and every signing
     * method dereference its data, so wallet calls rely on a cart having loaded with a payment
     * method.
     */
    private SelfWalletModel mobikwikModel;
    private String mUserToken, mUserPhone;
    private String mobikwikPaymentId;

    private TextView totalAmountPayable;

    private String mobikwikTransactionID;
    private Button mobikwikPayButton;
    /**
     * onJsonResponse switches on the literal values 1004, 1006, 1007 and 1009, not on these names.
     * Changing a value here means changing the matching case label as well.
     */
    private static final int CHECK_MOBIKWIK_BALANCE_TAG = 1004;
    private static final int DEBIT_MOBIKWIK_BALANCE_TAG = 1006;
    private static final int REGENERATE_MOBIKWIK_TOKEN_TAG = 1007;
    private static final int SEND_TOKEN_TO_SERVER = 1009;

    /**
     * Builds a balance request through the 'CheckBalance' action entry, keyed with the merchant
     * secret. With phone P, name N, mid M, code C and token T, the signed string is
     * 'P''N''M''C''T'. The reply returns under 1004.
     */
    private void checkExistingUserBalance(String token, String mobileNumber) {
        PowerWalletActionData checkBalanceModel = getRequiredModel("CheckBalance");
        String message = SINGLE_QUOTE + mobileNumber + SINGLE_QUOTE + SINGLE_QUOTE + mobikwikModel.getData().getMerchantName()
                + SINGLE_QUOTE + SINGLE_QUOTE + mobikwikModel.getData().getMid() + SINGLE_QUOTE + SINGLE_QUOTE + checkBalanceModel.getMsgCode()
                + SINGLE_QUOTE + SINGLE_QUOTE + token + SINGLE_QUOTE;
        VolleyInvokeWebService service = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        String url = checkBalanceModel.getUrl() + "?checksum=" + generateHashWithHmac256(message, mobikwikModel.getData().getSecretKey()) + "&token=" + token + "&msgcode=" + checkBalanceModel.getMsgCode() + "&mid=" + mobikwikModel.getData().getMid() + "&merchantname=" + mobikwikModel.getData().getMerchantName() + "&cell=" + mobileNumber;
        url = url.contains(" ") ? url.replace(" ", "%20").trim() : url;
        service.hitHeaderService(url, null, CHECK_MOBIKWIK_BALANCE_TAG);
    }

    /**
     * The balance text from the last 1004 reply. handleMobikwikUI parses it as a float.
     */
    private String mBalance;

    /**
     * Returns the lowercase hex HMAC-SHA256 of the message. The secret and the message are
     * converted to bytes with the platform default charset. Any failure returns an empty string,
     * which callers then send as the checksum.
     */
    private String generateHashWithHmac256(String message, String secret) {
        String hash = "";
        try {
            hash = bytesToHex(hmac("HmacSHA256", secret.getBytes(), message.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * A generic javax.crypto helper. The key bytes are used as given for the named algorithm, and
     * the whole message is processed in one doFinal call.
     */
    public static byte[] hmac(String algorithm, byte[] key, byte[] message) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(message);
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first, so the output is twice as
     * long as the input.
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so the shift cannot pull in
            // sign bits. Byte -1 gives 255, 255 >>> 4 is 15 and 255 & 15 is 15, producing 'ff'.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * A linear search of the payment method's actionData for the entry whose trimmed name equals
     * the action exactly, with case counting. It returns null when nothing matches, and every
     * caller uses the result straight away.
     */
    private PowerWalletActionData getRequiredModel(String action) {
        PowerWalletActionData model = null;
        PowerWalletActionData[] mobikwikActions = mobikwikModel.getData().getActionData();
        for (PowerWalletActionData mWalletData : mobikwikActions) {
            if (mWalletData.getName() != null && mWalletData.getName().trim().equals(action)) {
                model = mWalletData;
                break;
            }

        }
        return model;
    }

    private LinearLayout mClickMore;

    /**
     * The address shown on screen. It is set from the cart reply or from the address list result,
     * and sendDataIntent reads it.
     */
    private AstroShopAddressModel selectedAddress;
    private String jsonString;

    /**
     * isCouponApplied controls the coupon button text and whether refreshPriceLayout shows the
     * discount. mCouponId is sent as couponCode in transaction requests and handed to the PayU SDK
     * constants.
     */
    private boolean isCouponApplied = false;
    private AstroShopProductReviewModel astroModel = null;
    private String mCouponId = "";
    /**
     * The transaction id reported by the gateway result requests. Their replies open the status
     * screen for it.
     */
    private String mTransactionId;


    /**
     * These three are only reset together by initiateTransactionAndPG.
     */
    private String mCurrentTransactionId = null;
    private String mCurrentPG = null;
    private String mCurrentURL = null;
    /**
     * Holds 'USD' or 'INR' as set by btnProceed, and is sent as currency by getJsonData.
     */
    private String currency = "";

    private void initiateTransactionAndPG() {
        mCurrentPG = null;
        mCurrentTransactionId = null;
        mCurrentURL = null;
    }


    /**
     * Sends one purchase product action for every order item, on every successful cart load.
     */
    private void setPurchaseEComEvent(AstroShopProductReviewModel result) {
        try {

            for (int i = 0; i < result.getItems().size(); i++) {
                ReviewItemModel model = result.getItems().get(i);
                GoogleTracker.getInstance(getActivity()).sendProductAction(String.valueOf(model.getId()), model.getName(), "AstroShopReviewScreen", "ProductPurchase", "purchase");

            }
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * Reads the current astroModel, so it has to run after a cart load. It sends one checkout
     * product action for every item.
     */
    private void setCheckOutEComEvent() {
        try {
            for (int i = 0; i < astroModel.getItems().size(); i++) {
                ReviewItemModel model = astroModel.getItems().get(i);
                GoogleTracker.getInstance(getActivity()).sendProductAction(String.valueOf(model.getId()), model.getName(), "AstroShopReviewScreen", "ProductCheckout", "checkout");

            }
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * Gathers the display texts for the payment step. With no selected address the address parts
     * are passed as empty strings. An empty discount line, meaning no coupon is applied, passes an
     * empty coupon amount.
     */
    private void sendDataIntent(String transactionId, DataBeanForMobikwik result) {
        String couponAmount = couponDiscountValue.getText().toString();

        if (selectedAddress != null) {
            if (couponAmount.isEmpty()) {

                openPaymentScreen(mCouponId, "", astroModel.getDeliveryDate(), selectedAddress.getState(), selectedAddress.getAddress1() + ", " + selectedAddress.getAddress2(), selectedAddress.getContactName(), selectedAddress.getContact(), itemPrice.getText().toString(), totalAmountPayable.getText().toString(), transactionId, result);
            } else {

                // The coupon amount is the discount line with the text '- ₹ ' removed.
                openPaymentScreen(mCouponId, couponDiscountValue.getText().toString().replace("- ₹ ", ""), astroModel.getDeliveryDate(), selectedAddress.getState(), selectedAddress.getAddress1() + ", " + selectedAddress.getAddress2(), selectedAddress.getContactName(), selectedAddress.getContact(), itemPrice.getText().toString(), totalAmountPayable.getText().toString(), transactionId, result);
            }
        } else {

            if (couponAmount.isEmpty()) {

                openPaymentScreen(mCouponId, "", astroModel.getDeliveryDate(), "", "", "", "", itemPrice.getText().toString(), totalAmountPayable.getText().toString(), transactionId, result);
            } else {
                openPaymentScreen(mCouponId, couponDiscountValue.getText().toString().replace("- ₹ ", ""), astroModel.getDeliveryDate(), "", "", "", "", itemPrice.getText().toString(), totalAmountPayable.getText().toString(), transactionId, result);
            }
        }
    }

    /**
     * Fills the static SdkUIConstant fields with the app version, token, user and order details
     * and the coupon id, then moves on to building the PayU parameters.
     */
    private void openPaymentScreen(String couponCode, String couponAmount, String deliveryDate, String state, String address, String contactName, String contactNo, String totalPrice, String finalFinalPrice, String transactionID, DataBeanForMobikwik result) {
        GoogleTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Payment Trans REGULAR", "Payment Trans REGULAR");
        FirebaseTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Payment Trans REGULAR");
        // The amount charged is read again here from the bottom-bar text, with '₹' removed.
        String priceText = totalAmountBottomBar.getText().toString().replace("₹", "");

        SdkUIConstant.setAppVersion(Constants.getAppVersion(getActivity()));
        SdkUIConstant.setAppVersionCode(Constants.getAppVersionCode(getActivity()));
        SdkUIConstant.setToken(Constants.getToken(getActivity()));
        SdkUIConstant.setUserType(Constants.getUserType(getActivity()));
        SdkUIConstant.setUserId(Constants.getUserInfo(getActivity()));
        SdkUIConstant.setProductId("Yantra_" + astroModel.getOrderId());
        SdkUIConstant.setProductName("Yantra");
        SdkUIConstant.setCouponCode(mCouponId);
        SdkUIConstant.setOrderId(astroModel.getOrderId());
        navigateToBaseActivity(astroModel.getOrderId(), priceText, contactName, transactionID, result);

    }

    /**
     * Pads the list with commas so the id only matches as a whole entry, removes it, then strips a
     * leading or trailing comma. '5,57,7' with id 7 becomes ',5,57,7,', then ',5,57,', then
     * '5,57'.
     */
    private void deleteProductId() {
        selectedIds = ("," + selectedIds + ",").replace("," + deletedProductId + ",", ",").replaceAll("^,|,$", "");
    }

    /**
     * Null, empty and the text 'null' all count as 0 and are never parsed. With a coupon, the
     * payable line shows finalAmount and the discount line shows '- ' plus the formatted discount.
     * Without one, the payable line shows the total and the discount line is emptied. For example,
     * total '600', final '540' and discount '60' with a coupon give a payable of 540 and a
     * discount of 60.
     */
    private void refreshPriceLayout(String
                                            totalPrice, String finalAmount, String discountValue) {
        float total;
        float offered;
        float discountedValue;
        if (totalPrice == null || totalPrice.equalsIgnoreCase("null") || totalPrice.isEmpty()) {
            total = 0f;
        } else {
            total = Float.parseFloat(totalPrice);
        }
        if (discountValue == null || discountValue.equalsIgnoreCase("null") || discountValue.isEmpty()) {
            discountedValue = 0f;
        } else {
            discountedValue = Float.parseFloat(discountValue);
        }
        if (finalAmount == null || finalAmount.equalsIgnoreCase("null") || finalAmount.isEmpty()) {
            offered = 0f;
        } else {
            offered = Float.parseFloat(finalAmount);
        }
        if (isCouponApplied) {
            if (astroModel.getCurrency() != null && astroModel.getCurrency().equalsIgnoreCase("USD")){
                couponDiscountValue.setText("- " + UtilityClass.getUSDFormattedPrice(discountedValue));
                totalAmountPayable.setText(UtilityClass.getUSDFormattedPrice(offered));
            } else {
                couponDiscountValue.setText("- " + UtilityClass.getINRFormattedPrice(discountedValue));
                totalAmountPayable.setText(UtilityClass.getINRFormattedPrice(offered));
            }
        } else {
            couponDiscountValue.setText("");
            if (astroModel.getCurrency() != null && astroModel.getCurrency().equalsIgnoreCase("USD")){
                totalAmountPayable.setText(UtilityClass.getUSDFormattedPrice(total));
            } else {
                totalAmountPayable.setText(UtilityClass.getINRFormattedPrice(total));
            }
        }
        if (astroModel.getCurrency() != null && astroModel.getCurrency().equalsIgnoreCase("USD")) {
            itemPrice.setText(UtilityClass.getUSDFormattedPrice(total));
        } else {
            itemPrice.setText(UtilityClass.getINRFormattedPrice(total));
        }
        // The bottom bar copies the payable line, and the wallet button is then recomputed from
        // that new total.
        totalAmountBottomBar.setText(totalAmountPayable.getText().toString());
        handleMobikwikUI();
    }

    /**
     * A success reply reloads the cart; any other reply shows the server's msg as a toast.
     */
    private void handleDeleteCartResponse(JSONObject result) {
        if (result != null) {
            try {
                if (result.has("success") && result.getBoolean("success")) {
                    refreshCart();
                } else {
                    Toast.makeText(getActivity(), result.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The slow-network dialog from the last failed cart load. onPause hands it to the application
     * to dismiss.
     */
    private Dialog dialog;

    /**
     * Handles network failures by tag. A failed cart load while a connection is reported shows the
     * slow-network dialog with its retry button. Failures while posting a gateway result show the
     * alert saying the payment went through. Several other tags show a toast. Tags without a case
     * only hide the spinner, which every error ends with.
     */
    @Override
    public void onError(VolleyError error, int position) {
        switch (position) {
            case REFRESH_CART_TAG:
                try {
                    if (Constants.isConnected(getActivity())) {
                        // Only shown while the device still reports a connection. The dialog is
                        // shown only if it is not already visible and the activity is not
                        // finishing.
                        dialog = openSlowNetworkDialog(getActivity());
                        if (dialog != null && !dialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DELETE_CART_TAG:
                try {
                    UtilityClass.showToast(getActivity(), getString(R.string.something_went_wrong));
                    Log.d("#astros", error.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case CHECK_CONFIRM_AVAILABILITY:
                try {
                    UtilityClass.showToast(getActivity(), getString(R.string.something_went_wrong));
                    Log.d("#astros", error.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case PAYMENT_TRANSACTION:
                try {
                    UtilityClass.showToast(getActivity(), getString(R.string.something_went_wrong));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case PAYMENTSTATUSPAYTM:
                // Skipped after paytmCheckFail, so the alert saying the payment went through only
                // follows a failed success report.
                if (!paytmFailed) {
                    try {
                        showPaymentFailureAlert();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case PAYU_RESPONSE:
                try {
                    showPaymentFailureAlert();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case SPEEDPAY_RESPONSE:
                try {
                    showPaymentFailureAlert();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DEBIT_MOBIKWIK_BALANCE_TAG:
                try {
                    UtilityClass.showToast(getActivity(), getString(R.string.something_went_wrong));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        hideProgressBar();
    }

    /**
     * A non-cancelable alert. Its text says the payment succeeded but the order could not be
     * updated.
     */
    private void showPaymentFailureAlert() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_failure_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle("");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvok = (TextView) dialog.findViewById(R.id.ok);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txt_message);
        txtMessage.setText("Payment has been done successful. Due to some technical error we are not able to update your order. Kindly check your order status after 2 hours.");
        tvok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the home screen with CLEAR_TOP and finishes the host, which leaves this
                // checkout flow behind.
                Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestId) {

    }


    /**
     * Request code 100 is the one fetchMerchantHashes uses to start PayUBaseActivity. A cancel
     * that carries a transactionToken opens the failure screen. A cancel without one, and any
     * unlisted code, is parsed as a PayU response. Codes 2, 4 and 5 first post the outcome to the
     * server and wait for its reply, and 6 only shows a toast. The other listed codes open a
     * status screen directly, and a null data intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (data != null) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    String transactionId = data.getStringExtra("transactionToken");

                    if (transactionId != null) {
                        openPaymentStatusScreen(transactionId, false);
                    } else {
                        payUSdkResponseHandle(data);
                    }

                } else if (resultCode == 1) {
                    openPaymentStatusScreen(data.getStringExtra("transactionToken"), true);
                } else if (resultCode == 2) {

                    String transactionId = data.getStringExtra("transactionToken");

                    try {
                        JSONObject object = new JSONObject();
                        object.put("txnid", transactionId);
                        object.put("status", "Success");
                        object.put("response", "Speed Pay Transaction Successful");
                        callSpeedPayResponse(object);
                        // Stored for the SPEEDPAY_RESPONSE reply, which opens the status screen
                        // for this id.
                        mTransactionId = transactionId;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (resultCode == 3) {
                    openPaymentStatusScreen(data.getStringExtra("transactionToken"), true);
                } else if (resultCode == 4) {

                    String transactionId = data.getStringExtra("transactionToken");
                    String mResponse = data.getStringExtra("PAYTM_RESPONSE");
                    String mFSurl = data.getStringExtra("FS_URL");

                    // transactionCancel and mTransactionId are set before the check request goes
                    // out, because the PAYMENTSTATUSPAYTM reply reads both of them.
                    transactionCancel = data.getBooleanExtra("TRANSACTION_CANCEL", false);
                    mTransactionId = data.getStringExtra("transactionToken");

                    paytmCheckSuccess(mFSurl, mResponse, transactionId);

                } else if (resultCode == 5) {

                    String transactionId = data.getStringExtra("transactionToken");
                    String mResponse = data.getStringExtra("PAYTM_RESPONSE");
                    String mFSurl = data.getStringExtra("FS_URL");

                    transactionCancel = data.getBooleanExtra("TRANSACTION_CANCEL", false);
                    mTransactionId = data.getStringExtra("transactionToken");

                    paytmCheckFail(mFSurl, mResponse, transactionId);

                } else if (resultCode == 6) {

                    Toast.makeText(getActivity(), "Transaction Cancelled", Toast.LENGTH_SHORT).show();
                } else if (resultCode == 7) {
                    openPaymentStatusScreen(data.getStringExtra("transactionToken"), true);
                } else if (resultCode == 8) {
                    openPaymentStatusScreen(data.getStringExtra("transactionToken"), false);
                } else if (resultCode == 10) {
                    openPaymentStatusScreen(data.getStringExtra("transactionToken"), false);
                } else if (resultCode == 9) {
                    // A failedThankYou value of true still counts as success and opens the success
                    // screen.
                    boolean thankYouCheck = data.getBooleanExtra("failedThankYou", false);
                    String transactionId = data.getStringExtra("transactionToken");
                    if (thankYouCheck) {
                        openPaymentStatusScreen(transactionId, true);
                    } else {
                        openPaymentStatusScreen(transactionId, false);
                    }
                } else if (resultCode == 115) {
                    openPaymentStatusScreen(data.getStringExtra("transactionToken"), true);
                }
                else if (resultCode == 116) {
                    openPaymentStatusScreen(data.getStringExtra("transactionToken"), false);
                } else {
                    payUSdkResponseHandle(data);
                }
            }
        } else if (requestCode == NEW_ADDRESS_ADDED) {
            refreshCart();
        } else if (requestCode == SELECT_ADDRESS_FROM_LIST) {
            if (data != null && data.getSerializableExtra("selectedAddress") != null) {
                AstroShopAddressModel selectedAddress = (AstroShopAddressModel) data.getSerializableExtra("selectedAddress");
                if (selectedAddress != null) {
                    this.selectedAddress = selectedAddress;
                    setDefaultAddress(selectedAddress);
                }
            } else if (data != null && data.getBooleanExtra("refreshAddressList", false)) {
                refreshCart();
            }
        }
    }


    /**
     * Parses the payu_response extra as JSON. A status of 'success', in any case, opens the
     * success screen, and any other status opens the failure screen. mTransactionId is updated
     * from txnid before either screen opens.
     */
    private void payUSdkResponseHandle(Intent data) {
        try {
            JSONObject jsonObject = new JSONObject(data.getStringExtra("payu_response"));
            String transactionStatus = jsonObject.getString("status");
            mTransactionId = jsonObject.getString("txnid");
            // field9 is read without effect. mode, however, is fetched with getString, so a
            // response without mode throws JSONException and no status screen opens.
            jsonObject.optString("field9");
            jsonObject.getString("mode");

            if (transactionStatus != null && transactionStatus.equalsIgnoreCase("success")) {
                openPaymentStatusScreen(mTransactionId, true);
            } else {
                openPaymentStatusScreen(mTransactionId, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the PayU outcome, built by getData, with the spinner shown. The reply returns under
     * PAYU_RESPONSE.
     */
    private void callPayUResponse(String txnid, String status, String payUresponse, String PaymentMethod) {
        showProgressBar();
        VolleyInvokeWebService service = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, PackageReviewFragment.this, Request.Method.POST);
        service.hitWebService("https://api.shop.example/service/payusdkresponse", getData(txnid, status, payUresponse, PaymentMethod), PAYU_RESPONSE);
    }

    private JSONObject getData(String txnid, String status, String payUresponse, String PaymentMethod) {
        JSONObject object = new JSONObject();
        try {
            object.put("txnid", txnid);
            object.put("status", status);
            object.put("payUresponse", payUresponse);
            object.put("paymentMethod", PaymentMethod);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Reports a failed gateway result. paytmFailed is set first, so a network error on this
     * request does not show the payment-done alert.
     */
    public void paytmCheckFail(String mFSurl, String mResponse, String mTxnid) {
        showProgressBar();

        paytmFailed = true;
        VolleyInvokeWebService service = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
        // The status URL is mFSurl, then the transaction id, then '/0' for failure ('/1' in
        // paytmCheckSuccess). mFSurl has to end with its own separator: base 'B/' and id 'T1' give
        // 'B/T1/0'.
        String url = mFSurl + mTxnid + "/" + 0;
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("key", mResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }

        service.hitHeaderService(url, object, PAYMENTSTATUSPAYTM);
    }

    /**
     * Reports a successful gateway result to the same endpoint, with a trailing '1'. The reply is
     * handled under PAYMENTSTATUSPAYTM.
     */
    public void paytmCheckSuccess(String mFSurl, String mResponse, String mTxnid) {
        showProgressBar();
        paytmFailed = false;
        VolleyInvokeWebService service = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
        String url = mFSurl + mTxnid + "/" + 1;
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("key", mResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }

        service.hitHeaderService(url, object, PAYMENTSTATUSPAYTM);
    }

    /**
     * Posts the outcome built by onActivityResult for result code 2. The reply returns under
     * SPEEDPAY_RESPONSE.
     */
    private void callSpeedPayResponse(JSONObject data) {
        showProgressBar();
        VolleyInvokeWebService service = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, PackageReviewFragment.this, Request.Method.POST);
        service.hitWebService("https://api.shop.example/service/speedPayResponse", data, SPEEDPAY_RESPONSE);
    }


    /**
     * Builds the retry dialog shown after a failed cart load. Retry reloads the cart and dismisses
     * the dialog.
     */
    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog slowNetDialog = new Dialog(context);
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView tvWhoops, tvTryAgain;
        TextView btnRetry;

        tvWhoops = (TextView) slowNetDialog.findViewById(R.id.whoops);
        tvTryAgain = (TextView) slowNetDialog.findViewById(R.id.try_again_txt);
        btnRetry = (TextView) slowNetDialog.findViewById(R.id.retry);

        tvWhoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        tvTryAgain.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renderScreenData();
                slowNetDialog.dismiss();
            }
        });
        // Back finishes the activity that onResume registered as current. The listener returns
        // true for every key, so the dialog consumes all key events.
        slowNetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyevent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (slowNetDialog != null && slowNetDialog.isShowing()) {
                        (ApplicationClass.getInstance().getCurrentActivity()).finish();
                        slowNetDialog.dismiss();
                    }
                }
                return true;
            }
        });
        return slowNetDialog;
    }

    /**
     * Starts a transaction for payment id 14, 6 or 10, which differ here only in their analytics
     * label (PAYU, FREE or PAYPAL). getJsonData carries the id in the body, and the reply is
     * handled under PAYMENT_TRANSACTION.
     */
    private void callTransactionForFreeCoupon(int paymentId) {
        if (paymentId == 14) {
            GoogleTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Payment Trans PAYU", "Payment Trans PAYU");
            FirebaseTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Payment Trans PAYU");
        } else if (paymentId == 6) {
            GoogleTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Payment Trans FREE", "Payment Trans FREE");
            FirebaseTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Payment Trans FREE");
        }
        else if (paymentId == 10) {
            GoogleTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Payment Trans PAYPAL", "Payment Trans PAYPAL");
            FirebaseTracker.getInstance(getActivity()).sendEvent("Package Review Screen", "Payment Trans PAYPAL");
        }
        // Offline, neither the request nor the spinner happens. The analytics event above has
        // already been sent by then.
        if (Constants.isConnected(getActivity())) {
            showProgressBar();
            JSONObject object = getJsonData(paymentId);
            Log.d("pay", object.toString());
            VolleyInvokeWebService service = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, PackageReviewFragment.this, Request.Method.POST);
            String transactionUrl = "https://api.shop.example/service/transactionV3";
            service.hitWebService(transactionUrl, object, PAYMENT_TRANSACTION);
        }
    }

    /**
     * Sends the same transaction request for the wallet's payment id, converted with
     * Integer.parseInt. The reply is handled under MOBIKWIK_PAYMENT_TRANSACTION, so it continues
     * into the wallet steps instead of a payment screen.
     */
    private void callMobikwikTransactionForFreeCoupon(String paymentId) {
        if (Constants.isConnected(getActivity())) {
            showProgressBar();
            JSONObject object = getJsonData(Integer.parseInt(paymentId));
            Log.d("pay", object.toString());
            VolleyInvokeWebService service = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, PackageReviewFragment.this, Request.Method.POST);
            String transactionUrl = "https://api.shop.example/service/transactionV3";
            service.hitWebService(transactionUrl, object, MOBIKWIK_PAYMENT_TRANSACTION);
        }
    }

    /**
     * Builds the body of a transaction request. Each field is added in turn, so if one throws, the
     * fields before it are still sent.
     */
    private JSONObject getJsonData(int paymentId) {
        JSONObject object = new JSONObject();
        try {
            // price is the bottom-bar text with '₹' and '$' removed. Any other characters the
            // formatters place around the number are sent as they are.
            String price = totalAmountBottomBar.getText().toString().replace("₹", "").replace("$","");
            object.put("addressId", astroModel.getAddressId());
            object.put("orderId", astroModel.getOrderId());
            object.put("price", price);
            object.put("paymentId", paymentId);
            DeviceDetailModel model = Constants.getDeviceInfo(getActivity());
            String operator = model.getOperatorname();
            try {
                // The carrier name is URL-encoded; if encoding fails, the raw name is sent.
                operator = URLEncoder.encode(operator, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            object.put("userId", Constants.getUserInfo(getActivity()));
            object.put("deviceId", model.getOldDeviceId());
            object.put("couponCode", mCouponId);
            object.put("currency",currency);
            object.put("operator", operator);
            object.put("productType", 5);
            object.put("source", "0");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Opens the success or failure screen with the transaction id and from_payment_pop set to
     * false.
     */
    private void openPaymentStatusScreen(String transactionId, boolean isPaymentSuccess) {
        try {

            Intent intent;
            if (isPaymentSuccess) {
                intent = new Intent(mActivity, SuccessPaymentStatusActivity.class);
            } else {
                intent = new Intent(mActivity, FailedPaymentStatusActivity.class);
            }
            intent.putExtra("transactionId", transactionId);
            intent.putExtra("from_payment_pop", false);
            // CLEAR_TOP is set and the host is finished afterwards, so this call ends the checkout
            // flow.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            mActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // PayU

    private PaymentParams mPaymentParams;
    /**
     * mPaymentParams and payuConfig are filled in by navigateToBaseActivity and read by
     * launchSdkUI later in the same call chain.
     */
    private PayuConfig payuConfig;
    private PayUChecksum checksum;

    /**
     * Builds the PayU payment parameters from the transaction reply. The key, product info, name,
     * email and success and failure URLs come from the server, while the amount and transaction id
     * come from the caller. The server-supplied hashes are then converted and handed to
     * getPaymentHash.
     */
    public void navigateToBaseActivity(int orderId, String totalPrice, String contactName, String transactionId, DataBeanForMobikwik result) {

        mTransactionModel = result;
        SdkUIConstant.setTotalAmount(totalPrice);
        SdkUIConstant.setTransactionId(transactionId);

        int environment;

        // environment is 2 when the R.string.test resource reads exactly 'Production', and 0 for
        // any other text.
        if ("Production".equals(getActivity().getResources().getString(R.string.test)))
            environment = 2;
        else
            environment = 0;

        mPaymentParams = new PaymentParams();
        mPaymentParams.setKey(result.getData().getKey());

        mPaymentParams.setAmount(totalPrice);

        mPaymentParams.setProductInfo(result.getData().getProductinfo());

        mPaymentParams.setFirstName(result.getData().getFirstname());

        mPaymentParams.setEmail(result.getData().getEmail());

        mPaymentParams.setPhone("9999999999");

        mPaymentParams.setTxnId(transactionId);

        String sUrl = result.getData().getSurl();
        String fUrl = result.getData().getFurl();

        mPaymentParams.setSurl(sUrl);
        mPaymentParams.setFurl(fUrl);

        // The notify URL reuses the success URL.
        mPaymentParams.setNotifyURL(mPaymentParams.getSurl());

        mPaymentParams.setUdf1("");
        mPaymentParams.setUdf2("");
        mPaymentParams.setUdf3("");
        mPaymentParams.setUdf4("");
        mPaymentParams.setUdf5("");

        // Joins the merchant key and the user id with a colon, so key K and user 42 give 'K:42'.
        // The merchant-hash requests send the same two values as separate form fields.
        mPaymentParams.setUserCredentials(mTransactionModel.getData().getKey() + ":" + SdkUIConstant.getUserId());

        Log.d("#astros", "Params: ----" + mPaymentParams.getAmount() + "," + mPaymentParams.getEmail() + "," + mPaymentParams.getUserCredentials() + "," + mPaymentParams.getTxnId() + "," + mPaymentParams.getProductInfo() + "," + mPaymentParams.getFirstName() + "," + mPaymentParams.getKey());
        payuConfig = new PayuConfig();
        payuConfig.setEnvironment(environment);

        try {
            // Gson turns the hashes object into JSON, so getPaymentHash can read it by the
            // serialized field names.
            JSONObject hashResponse = new JSONObject(new Gson().toJson(result.getData().getPayuHashes()));
            getPaymentHash(orderId, hashResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each recognised hash key into PayuHashes and skips unknown keys. A JSON error stops
     * the copying, but the SDK screen is still launched with whatever was copied.
     */
    private void getPaymentHash(int orderId, JSONObject jsonObject) {
        PayuHashes payuHashes = new PayuHashes();
        try {
            Log.d("#astros", jsonObject.toString());
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                switch (key) {
                    case "payment_hash":
                        payuHashes.setPaymentHash(jsonObject.getString(key));
                        break;

                    case "vas_for_mobile_sdk_hash":
                        payuHashes.setVasForMobileSdkHash(jsonObject.getString(key));
                        break;

                    case "payment_related_details_for_mobile_sdk_hash":
                        payuHashes.setPaymentRelatedDetailsForMobileSdkHash(jsonObject.getString(key));
                        break;

                    case "delete_user_card_hash":
                        payuHashes.setDeleteCardHash(jsonObject.getString(key));
                        break;
                    case "get_user_cards_hash":
                        payuHashes.setStoredCardsHash(jsonObject.getString(key));
                        break;
                    case "edit_user_card_hash":
                        payuHashes.setEditCardHash(jsonObject.getString(key));
                        break;
                    case "save_user_card_hash":
                        payuHashes.setSaveCardHash(jsonObject.getString(key));
                        break;
                    case "check_offer_status_hash":
                        payuHashes.setCheckOfferStatusHash(jsonObject.getString(key));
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
     * Puts the config, parameters, hashes and order id on the intent, but does not start it.
     * fetchMerchantHashes adds the stored card tokens and starts it.
     */
    public void launchSdkUI(PayuHashes payuHashes, int orderId) {

        Intent intent = new Intent(getActivity(), PayUBaseActivity.class);
        intent.putExtra("payuConfig", payuConfig);
        intent.putExtra("payment_params", mPaymentParams);
        intent.putExtra("payu_hashes", payuHashes);
        intent.putExtra("sdkOrderId", orderId);

        fetchMerchantHashes(intent);

    }

    // Stores the card token and merchant hash pair on the merchant hash server
    private void storeMerchantHash(String cardToken, String merchantHash) {
        // The form body is built by plain concatenation, without URL-encoding the values.
        String postParamsBuffer = "merchant_key=" + mTransactionModel.getData().getKey() + "&user_credentials=" + SdkUIConstant.getUserId() + "&card_token=" + cardToken + "&merchant_hash=" + merchantHash;

        // The blocking HTTP call runs on a background task. Errors are only printed, and the
        // parsed reply is not passed back to the fragment.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                try {

                    URL url = new URL(ApplicationClass.backendUrl("https://payu.herokuapp.com/store_merchant_hash"));

                    byte[] postParamsByte = postParamsBuffer.getBytes("UTF-8");

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", String.valueOf(postParamsByte.length));
                    connection.setDoOutput(true);
                    OutputStream requestOutputStream = connection.getOutputStream();
                    requestOutputStream.write(postParamsByte);
                    requestOutputStream.close();

                    InputStream responseInputStream = connection.getInputStream();
                    StringBuffer responseStringBuffer = new StringBuffer();
                    byte[] byteContainer = new byte[1024];
                    // Reads the reply in 1 KB chunks and decodes each chunk separately with the
                    // default charset.
                    for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                        responseStringBuffer.append(new String(byteContainer, 0, i));
                    }
                    responseInputStream.close();
                    connection.disconnect();

                    JSONObject response = new JSONObject(responseStringBuffer.toString());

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
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void o) {
                super.onPostExecute(o);
                cancel(true);
            }

        }.execute();
    }

    /**
     * Fetches the stored one click card hashes, then launches the PayU screen.
     *
     * @param baseActivityIntent intent that opens the PayU screen
     */

    private void fetchMerchantHashes(final Intent baseActivityIntent) {
        // Runs the merchant-hash lookup off the main thread. The spinner stays up until the PayU
        // screen has started.
        String postParamsBuffer = "merchant_key=" + mTransactionModel.getData().getKey() + "&user_credentials=" + SdkUIConstant.getUserId();
        // onPostExecute starts PayUBaseActivity every time. It passes the token map, or null when
        // the lookup fails or returns no entries.
        new AsyncTask<Void, Void, HashMap<String, String>>() {

            @Override
            protected HashMap<String, String> doInBackground(Void... params) {

                try {

                    URL url = new URL(ApplicationClass.backendUrl("https://payu.herokuapp.com/get_merchant_hashes"));

                    byte[] postParamsByte = postParamsBuffer.getBytes("UTF-8");


                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", String.valueOf(postParamsByte.length));
                    connection.setDoOutput(true);
                    OutputStream requestOutputStream = connection.getOutputStream();
                    requestOutputStream.write(postParamsByte);
                    requestOutputStream.close();

                    InputStream responseInputStream = connection.getInputStream();
                    StringBuffer responseStringBuffer = new StringBuffer();
                    byte[] byteContainer = new byte[1024];
                    for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                        responseStringBuffer.append(new String(byteContainer, 0, i));
                    }
                    responseInputStream.close();
                    connection.disconnect();

                    JSONObject response = new JSONObject(responseStringBuffer.toString());

                    HashMap<String, String> oneClickCardsHashVector = new HashMap<String, String>();
                    JSONArray dataArray = response.getJSONArray("data");
                    int arrayLength;
                    // Each data entry is a two-element array: element 0 is the card token key and
                    // element 1 its hash. An empty array falls through to the null return.
                    if ((arrayLength = dataArray.length()) >= 1) {
                        for (int i = 0; i < arrayLength; i++) {
                            oneClickCardsHashVector.put(dataArray.getJSONArray(i).getString(0), dataArray.getJSONArray(i).getString(1));
                        }
                        return oneClickCardsHashVector;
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
                }

                return null;
            }

            @Override
            protected void onPostExecute(HashMap<String, String> oneClickCardsHashVector) {
                super.onPostExecute(oneClickCardsHashVector);

                try {

                    // Started with request code 100, which onActivityResult treats as the PayU
                    // result.
                    baseActivityIntent.putExtra("one_click_card_tokens", oneClickCardsHashVector);
                    startActivityForResult(baseActivityIntent, 100);
                    hideProgressBar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.execute();

    }

    /**
     * Posts the card token as a form field and closes the connection without reading a reply.
     */
    private void deleteMerchantHash(String cardToken) {
        String postParams = "card_token=" + cardToken;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    URL url = new URL(ApplicationClass.backendUrl("https://payu.herokuapp.com/delete_merchant_hash"));
                    byte[] postParamsByte = postParams.getBytes("UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", String.valueOf(postParamsByte.length));
                    connection.setDoOutput(true);
                    OutputStream requestOutputStream = connection.getOutputStream();
                    requestOutputStream.write(postParamsByte);
                    requestOutputStream.close();
                    connection.disconnect();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void o) {
                super.onPostExecute(o);
                cancel(true);
            }
        }.execute();
    }


    /**
     * To fetch all one click hash key-value pairs from server
     *
     * @param merchantKey     merchant key
     * @param userCredentials user credentials
     */
    public HashMap<String, String> getAllOneClickHashHelper(String merchantKey, String userCredentials) {

        // A synchronous version of the lookup in fetchMerchantHashes. It does network I/O on the
        // calling thread, and Android throws NetworkOnMainThreadException if that thread is the
        // main one.
        String postParams = "merchant_key=" + merchantKey + "&user_credentials=" + userCredentials;

        HashMap<String, String> oneClickHashBuffer = new HashMap<>();

        try {

            URL url = new URL(ApplicationClass.backendUrl("https://payu.herokuapp.com/get_merchant_hashes"));
            byte[] postParamsByte = postParams.getBytes("UTF-8");

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", String.valueOf(postParamsByte.length));
            connection.setDoOutput(true);
            connection.getOutputStream().write(postParamsByte);

            InputStream responseInputStream = connection.getInputStream();
            StringBuffer responseStringBuffer = new StringBuffer();
            byte[] byteContainer = new byte[1024];
            for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                responseStringBuffer.append(new String(byteContainer, 0, i));
            }

            JSONObject response = new JSONObject(responseStringBuffer.toString());

            JSONArray dataArray = response.getJSONArray("data");
            int arrayLength;
            // With at least one entry the filled map is returned. An empty array, or an error
            // partway through, returns the map as built so far, which is not null.
            if ((arrayLength = dataArray.length()) >= 1) {
                for (int i = 0; i < arrayLength; i++) {
                    oneClickHashBuffer.put(dataArray.getJSONArray(i).getString(0), dataArray.getJSONArray(i).getString(1));
                }
                return oneClickHashBuffer;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return oneClickHashBuffer;
    }

}
