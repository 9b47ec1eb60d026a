/*
 * Displays the user's saved shop addresses and lets them add, delete or pick one for an order. The
 * list is loaded from a JSON extra in the launching intent, or fetched from the server when that
 * extra is empty. The activity itself is the Volley listener, and onJsonResponse tells the fetch,
 * delete and select replies apart by request tag. Every request shows a progress bar that blocks
 * touches until a reply or an error arrives. Choosing an address posts it to the server, and on
 * success the screen closes and returns the chosen model.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.GridRecyclerView;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.AddressListAdapter;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.models.AstroShopAddressModel;
import com.welvovik.astrochat.models.ShopAddressListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends AppCompatActivity implements VolleyResponseInterface, NetCloseDataRefresh {

    private ProgressBar progressBar;
    private GridRecyclerView addressRecyclerView;
    private LinearLayout layoutNewAddress;
    private List<AstroShopAddressModel> addressList = new ArrayList<>();
    private AddressListAdapter addressListAdapter;
    private AstroShopAddressModel addressModel;
    /**
     * Used both as the request code for the add-address screen and as the result code this screen
     * returns on back.
     */
    private static final int NEW_ADDRESS_ADDED = 10;
    private static final int SELECT_ADDRESS_FROM_LIST = 11;
    /**
     * Request code for the add-address screen opened from the "new address" row. Its result always
     * triggers a re-fetch.
     */
    public final int REFRESH_ADDRESS_LAYOUT = 1;
    /**
     * This field and the two below are Volley request tags, which onJsonResponse and onError use
     * to route replies.
     */
    private int DELETE_ADDRESS = 1100;
    private int SELECT_ADDRESS = 1101;
    private int FETCH_ADDRESS = 1000;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        if(ConstantMsg.SCREENSHOT_DISABLE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        SetupToolBar();
        progressBar = findViewById(R.id.progressBar);
        layoutNewAddress = findViewById(R.id.layout_new_address);
        addressRecyclerView = findViewById(R.id.address_recycler_view);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        addressRecyclerView.setLayoutManager(layoutManager);
        addressListAdapter = new AddressListAdapter(this, addressList);
        addressRecyclerView.setAdapter(addressListAdapter);

        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.list_layout_anim);
        addressRecyclerView.setLayoutAnimation(animation);

        layoutNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newAddress = new Intent(AddressListActivity.this, AddAddressActivity.class);
                startActivityForResult(newAddress, REFRESH_ADDRESS_LAYOUT);
            }
        });

        // Three cases. A non-empty extra is parsed and shown with no network call. An extra that
        // is present but empty triggers a fetch. A missing extra leaves the list empty and fetches
        // nothing.
        if (getIntent() != null && getIntent().hasExtra("addressList")) {
            String addressListString = getIntent().getStringExtra("addressList");
            if (addressListString != null && !addressListString.isEmpty()) {
                ShopAddressListModel addressListModel = new GsonBuilder().create().fromJson(addressListString, ShopAddressListModel.class);
                if (addressListModel != null && addressListModel.getAddresses() != null) {
                    addressList.addAll(addressListModel.getAddresses());
                    // Gson fills a ShopAddressListModel from the same JSON shape the fetch
                    // endpoint returns, and its addresses are added to the adapter's backing list.
                    addressListAdapter.notifyDataSetChanged();
                }
            } else {
                refreshAddressList();
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        Constants.hideKeyboard(this, layoutNewAddress);
        ApplicationClass.getInstance().setCurrentActivity(this);
        // The network receiver is registered here and unregistered in onPause. The two calls must
        // stay paired, because Android throws when asked to unregister a receiver that is not
        // registered.
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        // Closes any slow-network dialog so that it does not outlive the visible activity.
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    public void deleteAddress(int addressID) {
        // When offline, nothing is sent and no message is shown, unlike refreshAddressList.
        if (Constants.isConnected(AddressListActivity.this)) {
            showProgressBar();
            // hitHeaderService is used, so no token or user type is added to the URL, and
            // identification rests on the headers and the userId in the payload.
            new VolleyInvokeWebService(AddressListActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST,
                    AddressListActivity.this, Request.Method.POST).hitHeaderService("https://app.shop-service.example/api/deleteUserAddress", getDeleteJSONPayload(addressID), DELETE_ADDRESS);
        }

    }

    public void refreshAddressList() {
        if (Constants.isConnected(AddressListActivity.this)) {
            showProgressBar();
            // The user id is passed as a query parameter. The server's reply is handled by the
            // FETCH_ADDRESS branch of onJsonResponse.
            String url = "https://app.shop-service.example/api/getOrderAddress" + "?userId=" + Constants.getUserInfo(AddressListActivity.this);
            new VolleyInvokeWebService(AddressListActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST,
                    AddressListActivity.this, Request.Method.GET).hitHeaderService(url, null, FETCH_ADDRESS);
        } else {
            Toast.makeText(AddressListActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void showProgressBar() {
        // Touches on the window are ignored until hideProgressBar clears the flag. That happens at
        // the end of onJsonResponse and at the start of onError.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Builds a payload with the address id nested, for example
     * {"userId":U,"orderAddress":{"id":42}} for addressID 42. A JSONException is logged, and the
     * possibly partial object is still returned.
     */
    private JSONObject getDeleteJSONPayload(int addressID) {
        JSONObject jsonPayload = new JSONObject();
        JSONObject addressPayload = new JSONObject();
        try {
            jsonPayload.put("userId", Constants.getUserInfo(AddressListActivity.this));
            addressPayload.put("id", addressID);
            jsonPayload.put("orderAddress", addressPayload);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            LogConfig.logd("AddAddress", e.getMessage());
        }
        return jsonPayload;
    }

    /**
     * Builds a flat payload, {"userId":U,"addressId":"..."}, with the id sent as a string.
     */
    private JSONObject getSelectJSONPayload(String addressID) {
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put("userId", Constants.getUserInfo(AddressListActivity.this));
            jsonPayload.put("addressId", addressID);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            LogConfig.logd("SelectAddress", e.getMessage());
        }
        return jsonPayload;
    }


    private void SetupToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView titleText = toolbar.findViewById(R.id.toolbar_text);
        titleText.setText("My Address");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressListActivity.this.onBackPressed();
            }
        });
    }


    @Override
    public void onJsonResponse(JSONObject jsonObject, int requestTag) {
        if (SELECT_ADDRESS == requestTag) {
            try {
                // optBoolean returns false when "success" is missing, so a malformed reply takes
                // the message branch. On success, the address stored by setSelectedAddress goes
                // back to the caller under the code SELECT_ADDRESS_FROM_LIST.
                if (jsonObject.optBoolean("success")) {
                    setResult(SELECT_ADDRESS_FROM_LIST, new Intent().putExtra("selectedAddress", addressModel));
                    finish();
                } else {
                    Toast.makeText(AddressListActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                }
                // getString throws when "success" is absent. The catch below logs this, and
                // control still reaches hideProgressBar.
                LogConfig.logd("#uzz", "Response of Select address-->>>" + jsonObject.getString("success"));

            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                LogConfig.logd("#uzz", "exception - > " + e.getMessage());
            }
        } else if (DELETE_ADDRESS == requestTag) {
            try {
                if (jsonObject.optBoolean("success")) {
                    // A successful delete triggers a fresh fetch instead of removing the item
                    // locally. The server's message is shown whether or not the delete succeeded.
                    refreshAddressList();
                }
                Toast.makeText(AddressListActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                LogConfig.logd("#uzz", "Response of Delete address-->>>" + jsonObject.getString("success"));

            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                LogConfig.logd("#uzz", "exception - > " + e.getMessage());
            }
        } else if (FETCH_ADDRESS == requestTag) {
            try {
                if (jsonObject.optBoolean("success")) {
                    // The list is cleared only after a successful reply, so a failed fetch leaves
                    // the current items on screen.
                    addressList.clear();
                    ShopAddressListModel list = new GsonBuilder().create().fromJson(String.valueOf(jsonObject), ShopAddressListModel.class);
                    addressList.addAll(list.getAddresses());
                    addressListAdapter.notifyDataSetChanged();
                    // When the server has no addresses, the add-address screen opens at once. Its
                    // result, handled in onActivityResult, closes this screen as well.
                    if (list.getAddresses().size() == 0) {
                        Intent newAddress = new Intent(AddressListActivity.this, AddAddressActivity.class);
                        newAddress.putExtra("returnModel", true);
                        startActivityForResult(newAddress, NEW_ADDRESS_ADDED);
                    }
                } else {
                    Toast.makeText(AddressListActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                }
                LogConfig.logd("#uzz", "Response of Get address-->>>" + jsonObject.getString("success"));

            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                LogConfig.logd("#uzz", "exception - > " + e.getMessage());
            }
        }
        // Runs after every tag branch, including the case of an unknown tag.
        hideProgressBar();
    }

    @Override
    public void onJsonArrayResponse(JSONArray array, int requestTag) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestTag) {

    }

    @Override
    public void onStringResponse(String stringResponse, int requestTag) {

    }

    @Override
    public void onError(VolleyError error, int requestTag) {
        // Every error unblocks the UI, but only a failed fetch shows the retry dialog, and only
        // while the device reports a connection.
        hideProgressBar();
        if(requestTag == FETCH_ADDRESS){
            if (Constants.isConnected(AddressListActivity.this)) {
                dialog =openSlowNetworkDialog(AddressListActivity.this);
                if (dialog != null && !dialog.isShowing()) {
                    // The dialog is not shown on a finishing activity, because showing one there
                    // can fail once its window is going away.
                    if(!isFinishing()){
                        dialog.show();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit, including one reached through onActivityResult, returns NEW_ADDRESS_ADDED
        // with refreshAddressList set to true, so the caller can reload its own address view.
        setResult(NEW_ADDRESS_ADDED, new Intent().putExtra("refreshAddressList", true));
        finish();
    }

    public void setSelectedAddress(AstroShopAddressModel addressModel) {
        // Stored before the request so the SELECT_ADDRESS success branch can return this exact
        // model.
        this.addressModel = addressModel;
        if (Constants.isConnected(AddressListActivity.this)) {
            showProgressBar();
            new VolleyInvokeWebService(AddressListActivity.this, VolleyInvokeWebService.JSON_TYPE_REQUEST,
                    AddressListActivity.this, Request.Method.POST).hitHeaderService("https://app.shop-service.example/api/updateOrderAddress", getSelectJSONPayload(addressModel.getId()), SELECT_ADDRESS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks look only at the request code and ignore resultCode, so cancelling the child
        // screen has the same effect as completing it.
        if(requestCode == REFRESH_ADDRESS_LAYOUT){
            refreshAddressList();
        }
        if(requestCode == NEW_ADDRESS_ADDED){
            onBackPressed();
        }
    }

    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog slowNetDialog = new Dialog(context);
        // requestFeature has to come before setContentView, because Android rejects window
        // features requested after content is set.
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView whoops = (TextView) slowNetDialog.findViewById(R.id.whoops);
        whoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        TextView try_again_txt = (TextView) slowNetDialog.findViewById(R.id.try_again_txt);
        try_again_txt.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView retry = (TextView) slowNetDialog.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts a new fetch and then closes this dialog. A further failure builds a
                // new dialog in onError.
                refreshAddressList();
                slowNetDialog.dismiss();
            }
        });
        slowNetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back finishes whichever activity ApplicationClass reports as current. Returning
                // true for every key means no key event reaches the dialog's default handling.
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

    @Override
    public void refeshData() {
        refreshAddressList();
    }
}
