/*
 * Shows one shop order in detail. It reads the order and transaction ids from the launching
 * intent, fetches the order with a Volley GET, and fills an item list plus summary, status, price
 * and shipping sections from the JSON reply. onCreate builds the toolbar, views and RecyclerView
 * before sending the request, because the reply handler writes into the adapter's list and into
 * views looked up by id. A failed request while the device is still connected opens a retry dialog
 * that repeats the same fetch, and refeshData repeats it too. When opened with the fromSuccessfull
 * flag, back and up navigation go to the shop landing screen instead of only finishing.
 */
package com.welvovik.astrochat.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.MyOrdersDetailAdapter;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.models.AstroShopAddressModel;
import com.welvovik.astrochat.models.OrderTrackingModel;
import com.welvovik.astrochat.models.ReviewItemModel;
import com.welvovik.astrochat.models.ShopOrderDetailModel;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrdersDetailActivity extends AppCompatActivity implements VolleyResponseInterface, NetCloseDataRefresh {

    /**
     * Request id passed to hitWebService and checked in onJsonResponse and onError, so only
     * replies to the detail fetch are acted on here.
     */
    private static final int GET_ORDER_DETAIL = 1001;
    /**
     * The adapter is built with this list, and setOrderDetails clears and refills it in place
     * before notifying the adapter, rather than assigning a new list.
     */
    private List<ReviewItemModel> orderItems = new ArrayList<>();
    private MyOrdersDetailAdapter myOrdersAdapter;
    private RecyclerView myOrderListView;
    private ProgressBar progressBar;
    private String orderId, txnId;
    private ShopOrderDetailModel orderDetailModel;
    private LinearLayout btnCancelOrder, couponLayout;
    private View viewLine;
    /**
     * Slow-network dialog from the last failed fetch; onPause hands it to
     * dismissSlowNetworkDialog, and it is still null if no error has happened yet.
     */
    private Dialog dialog;
    /**
     * Becomes true once any item has type COMBO_PRODUCT; only then can the shipping section be
     * shown.
     */
    private boolean hasProduct = false;
    /**
     * True only when the intent carries fromSuccessfull set to true; it sends back and up
     * navigation to the landing screen.
     */
    private boolean fromSuccessfulScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        if(ConstantMsg.SCREENSHOT_DISABLE)   // FLAG_SECURE blocks screenshots
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("OrderId");
            txnId = getIntent().getStringExtra("txnId");
            // The key check comes first, so an intent without the extra leaves the flag at false.
            if (getIntent().getExtras()!= null && getIntent().getExtras().containsKey("fromSuccessfull"))
                fromSuccessfulScreen = getIntent().getBooleanExtra("fromSuccessfull", false);
        }
        // Order matters: views and the adapter must exist before getOrdersDetail shows the
        // progress bar and its reply fills them.
        setupToolBar();
        initiateViews();
        getOrdersDetail();

        GoogleTracker.getInstance(this).sendEvent("My Orders Screen", "Order Details", "Order Details");
        FirebaseTracker.getInstance(this).sendEvent("My Orders Screen", "Order Details");
    }

    private void setupToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.toolbar_text);
        title.setText("Order Details");

        // The up arrow follows the same rule as onBackPressed, so both exits behave alike.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fromSuccessfulScreen) {
                    openLandingScreen();
                } else {
                    finish();
                }
            }
        });
    }

    private void openLandingScreen() {
        Intent intent = new Intent(this, AstroShopLandingActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, a landing screen already in the task is brought forward
        // and the activities above it are cleared; finish() then closes this screen in either
        // case.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void initiateViews() {
        progressBar = findViewById(R.id.progressBar);
        couponLayout = findViewById(R.id.coupon_price_lay);
        btnCancelOrder = findViewById(R.id.cancel_order);
        viewLine = findViewById(R.id.view_line);
        btnCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        myOrderListView = findViewById(R.id.myOrdersListView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myOrdersAdapter = new MyOrdersDetailAdapter(this, orderItems);
        myOrderListView.setLayoutManager(mLayoutManager);
        myOrderListView.setAdapter(myOrdersAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as current, so code that goes through ApplicationClass, such as the
        // back-key handler in the slow-network dialog, acts on it.
        ApplicationClass.getInstance().setCurrentActivity(MyOrdersDetailActivity.this);
        // Registered here and unregistered in onPause, so each register has a matching unregister
        // while the screen is in the foreground.
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    private void showProgressBar() {
        // FLAG_NOT_TOUCHABLE makes the window ignore touches while the request runs;
        // hideProgressBar clears it when the JSON reply arrives.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.GONE);
    }

    private void getOrdersDetail() {
        // Offline, only a toast is shown and the window stays touchable; refeshData or the retry
        // button can call this again later.
        if (Constants.isConnected(this)) {
            showProgressBar();
            // userId, orderId and txnId are appended to the query string as they are, with no
            // encoding.
            String grtURL = "https://api.shop.example/shop/getMyOrderDetail" + "?userId=" + Constants.getUserInfo(this) + "&orderId=" + orderId + "&txnId=" + txnId;
            // GET with a null body; the ids travel in the query string. GET_ORDER_DETAIL routes
            // the reply to onJsonResponse or onError.
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(this, VolleyInvokeWebService.JSON_TYPE_REQUEST, MyOrdersDetailActivity.this, Request.Method.GET);
            volleyInvokeWebService.hitWebService(grtURL, null, GET_ORDER_DETAIL);
        } else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void setOrderAddress(AstroShopAddressModel astroShopAddressModel) {
        // The scan stops at the first COMBO_PRODUCT item; an order with only other item types
        // leaves hasProduct unchanged.
        for (int i = 0; i < orderDetailModel.getItems().size(); i++) {
            if(orderDetailModel.getItems().get(i).getType().equals("COMBO_PRODUCT")) {
                hasProduct = true;
                break;
            }
        }
        if(hasProduct && (astroShopAddressModel.getId() != null) && !astroShopAddressModel.getId().isEmpty()) {
            // Missing parts become empty strings but the separators remain. For example, address1
            // "12 Main St" with address2 null gives "12 Main St, ", and city "Pune" with state and
            // pin code null gives "Pune, , ".
            findViewById(R.id.shipping_detail_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.user_name)).setText(astroShopAddressModel.getContactName());
            ((TextView) findViewById(R.id.order_address)).setText((astroShopAddressModel.getAddress1() == null ? "" : astroShopAddressModel.getAddress1() + ", ") +
                    (astroShopAddressModel.getAddress2() == null ? "" : astroShopAddressModel.getAddress2()));
            ((TextView) findViewById(R.id.order_state_district)).setText((astroShopAddressModel.getCity() == null ? "" : astroShopAddressModel.getCity() + ", ") +
                    (astroShopAddressModel.getState() == null ? "" : astroShopAddressModel.getState()) + ", " +
                    (astroShopAddressModel.getPinCode() == null ? "" : astroShopAddressModel.getPinCode()));
            ((TextView) findViewById(R.id.user_phone)).setText(astroShopAddressModel.getContact() != null ? astroShopAddressModel.getContact() : "");
        } else {
            findViewById(R.id.shipping_detail_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onJsonResponse(JSONObject response, int requestId) {
        if (requestId == GET_ORDER_DETAIL) {
            // The progress bar is hidden before parsing, so touches come back even if parsing
            // throws below.
            hideProgressBar();
            try {
                if (response != null) {
                    // A true invalidToken flag signs the user out instead of rendering; a missing
                    // flag or a false one renders the order.
                    if(response.has("invalidToken") && response.getBoolean("invalidToken")) {
                        Utils.astroSignOut(MyOrdersDetailActivity.this);
                    } else
                        setOrderDetails(response);
                } else {
                    UtilityClass.showToast(this, getResources().getString(R.string.something_went_wrong));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                LogConfig.logd("#uzz", "exception - > " + e.getMessage());
            }
        }
    }

    private void setOrderDetails(JSONObject response) {
        // The list is cleared before parsing, so a reply that fails to parse leaves an emptied
        // list behind.
        orderItems.clear();
        orderDetailModel = new GsonBuilder().create().fromJson(String.valueOf(response), ShopOrderDetailModel.class);

        orderItems.addAll(orderDetailModel.getItems());
        myOrdersAdapter.notifyDataSetChanged();
        // These three steps all read orderDetailModel, so it must be assigned first, as above.
        setOrderSummary();
        setOrderAddress(orderDetailModel.getAddress());
        setCouponPriceDetails();
    }

    /**
     * Amounts that are null are formatted as "0"; total_amount copies the already formatted
     * selling price text, so it always shows the payable amount.
     */
    private void setCouponPriceDetails() {
        ((TextView) findViewById(R.id.payment_mode)).setText(" " + orderDetailModel.getModeOfPayment());
        ((TextView) findViewById(R.id.order_status)).setText(" " + orderDetailModel.getOrderStatus());
        ((TextView) findViewById(R.id.list_price)).setText(UtilityClass.getFormattedPrice(orderDetailModel.getCurrency(), orderDetailModel.getTotalAmount() == null ? "0" : orderDetailModel.getTotalAmount()));
        ((TextView) findViewById(R.id.selling_price)).setText(UtilityClass.getFormattedPrice(orderDetailModel.getCurrency(), orderDetailModel.getPayableAmount() == null ? "0" : orderDetailModel.getPayableAmount()));
        ((TextView) findViewById(R.id.total_amount)).setText(((TextView) findViewById(R.id.selling_price)).getText().toString());
        // Only an exact "0" counts as no coupon: for example "0.00" passes the check and is shown
        // as "- " plus its formatted value.
        if ((orderDetailModel.getCouponAmount() != null) &&
                !orderDetailModel.getCouponAmount().isEmpty() && !orderDetailModel.getCouponAmount().equals("0")) {
            couponLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.coupon_price)).setText("- " + UtilityClass.getFormattedPrice(orderDetailModel.getCurrency(), orderDetailModel.getCouponAmount()));
        } else {
            couponLayout.setVisibility(View.GONE);
        }
    }

    private void setOrderSummary() {
        // The reference id comes from the intent's txnId, not from the reply.
        if (txnId != null && !txnId.isEmpty()) {
            findViewById(R.id.order_id).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.order_id)).setText("Reference Id : " + txnId);
        } else {
            findViewById(R.id.order_id).setVisibility(View.GONE);
        }

        // The expected delivery row appears only when the reply has a non-empty delivery date; a
        // dated DELIVERED entry below hides it again.
        if(orderDetailModel.getDeliveryDate() != null && !orderDetailModel.getDeliveryDate().isEmpty()) {
            findViewById(R.id.layout_order_delivery).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.order_delivery_time)).setText(" " + orderDetailModel.getDeliveryDate());
        } else {
            findViewById(R.id.layout_order_delivery).setVisibility(View.GONE);
        }

        List<OrderTrackingModel> trackingModels = orderDetailModel.getOrderTracking();
        ((TextView) findViewById(R.id.order_date)).setText("Order Date : " + UtilityClass.getFormattedOrderDate(orderDetailModel.getOrderDate()));
        // Only DELIVERED and DISPATCHED entries change anything, and a later entry with the same
        // status overwrites an earlier one. With no such entry, those date views keep the
        // visibility set in the layout.
        for (int i = 0; i < trackingModels.size(); i++) {
            OrderTrackingModel trackingModel = trackingModels.get(i);
            switch (trackingModel.getStatus()) {
                case "DELIVERED":
                    if (trackingModel.getStatusdate() != null && !trackingModel.getStatusdate().isEmpty()) {
                        findViewById(R.id.delivered_date).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_order_delivery).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.delivered_date)).setText("Delivered On : " + UtilityClass.getFormattedOrderDate(trackingModel.getStatusdate()));
                    } else {
                        findViewById(R.id.delivered_date).setVisibility(View.GONE);
                    }
                    break;
                case "DISPATCHED":
                    if (trackingModel.getStatusdate() != null && !trackingModel.getStatusdate().isEmpty()) {
                        findViewById(R.id.dispatch_date).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.dispatch_date)).setText("Dispatch Date : " + UtilityClass.getFormattedOrderDate(trackingModel.getStatusdate()));
                    } else {
                        findViewById(R.id.dispatch_date).setVisibility(View.GONE);
                    }
                    break;
            }
        }

        // Statuses are compared case-insensitively. Confirmed, delivered, Success and Placed turn
        // green and also hide the cancel button and its divider, Processing turns orange, and any
        // other status gets the default text color.
        if (orderDetailModel.getOrderStatus().equalsIgnoreCase("confirmed")
                || orderDetailModel.getOrderStatus().equalsIgnoreCase("delivered")
                || orderDetailModel.getOrderStatus().equalsIgnoreCase("Success") ||
        orderDetailModel.getOrderStatus().equalsIgnoreCase("Placed")) {
            viewLine.setVisibility(View.GONE);
            btnCancelOrder.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.order_status_title)).setTextColor(getResources().getColor(R.color.green));
            ((TextView) findViewById(R.id.order_status)).setTextColor(getResources().getColor(R.color.green));
        } else if(orderDetailModel.getOrderStatus().equalsIgnoreCase("Processing")) {
            ((TextView) findViewById(R.id.order_status_title)).setTextColor(getResources().getColor(R.color.orange));
            ((TextView) findViewById(R.id.order_status)).setTextColor(getResources().getColor(R.color.orange));
        } else {
            ((TextView) findViewById(R.id.order_status_title)).setTextColor(getResources().getColor(R.color.text_color));
            ((TextView) findViewById(R.id.order_status)).setTextColor(getResources().getColor(R.color.text_color));
        }

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestId) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int requestId) {

    }

    @Override
    public void onStringResponse(String response, int requestId) {
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        // Errors for the detail request open the dialog only when the device is still connected;
        // offline errors show nothing here.
        try {
            if (requestId == GET_ORDER_DETAIL) {
                if (Constants.isConnected(MyOrdersDetailActivity.this)) {
                    dialog = openSlowNetworkDialog(MyOrdersDetailActivity.this);
                    // A dialog shown on an activity that is finishing has no valid window and can
                    // fail, so that case is skipped.
                    if (dialog != null && !dialog.isShowing() && !isFinishing())
                        dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new dialog is built on each error, and the caller stores it in the field, replacing the
     * earlier one.
     */
    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        // requestFeature must run before setContentView, or the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.slow_connection_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.whoops)).setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        ((TextView) dialog.findViewById(R.id.try_again_txt)).setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView retry = (TextView) dialog.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry sends the same request again, with the progress bar, then closes the
                // dialog.
                getOrdersDetail();
                dialog.dismiss();
            }
        });
        // The listener returns true for every key, so the dialog consumes them all. Back closes
        // both the dialog and the activity that ApplicationClass currently records.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null && dialog.isShowing()) {
                    ApplicationClass.getInstance().getCurrentActivity().finish();
                    dialog.dismiss();
                }
                return true;
            }
        });
        return dialog;
    }

    @Override
    public void onBackPressed() {
        // After a successful purchase, back goes to the landing screen rather than to the screens
        // behind this one.
        if(fromSuccessfulScreen) {
            openLandingScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void refeshData() {
        getOrdersDetail();
    }
}
