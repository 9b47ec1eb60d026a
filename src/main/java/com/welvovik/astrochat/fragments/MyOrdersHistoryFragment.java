/*
 * Shows the signed-in user's shop order history in a vertical list. When the view is created it
 * inflates the layout, binds a RecyclerView to an adapter backed by this fragment's own order
 * list, and sends a GET through the Volley wrapper with this fragment as the callback. The JSON
 * callback clears that list in place, refills it from a Gson parse, and shows either the list or a
 * "no orders" text. A progress bar blocks touches while a request is pending. A failed request,
 * while the device is still connected, opens a slow-network dialog whose retry sends the request
 * again, as refeshData also does.
 */
package com.welvovik.astrochat.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.MyOrdersAdapter;
import com.welvovik.astrochat.listeners.NetCloseDataRefresh;
import com.welvovik.astrochat.models.ShopOrderDetailModel;
import com.welvovik.astrochat.models.ShopOrderHistoryList;
import com.welvovik.astrochat.other.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrdersHistoryFragment extends Fragment implements VolleyResponseInterface, NetCloseDataRefresh{
    /**
     * Request code passed to hitWebService and echoed back to the callbacks; onJsonResponse and
     * onError act only when the code matches it.
     */
    private static final int GET_ORDER_LIST = 1110;
    private Dialog dialog;
    private RecyclerView myOrderListView;
    private TextView txtNoOrders;
    private ProgressBar progressBar;
    private MyOrdersAdapter myOrdersAdapter;
    /**
     * Created once in the constructor and handed by reference to the adapter, so the response
     * handler must change it in place with clear and addAll rather than reassign it, or the
     * adapter would keep showing the old list.
     */
    private List<ShopOrderDetailModel> orderDetailModels;

    public static MyOrdersHistoryFragment newInstance(int pos) {
        Bundle args = new Bundle();
        MyOrdersHistoryFragment fragment = new MyOrdersHistoryFragment();
        args.putInt("position", pos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list is allocated here, not in onCreateView, so it already exists when initiateViews
     * passes it to the adapter.
     */
    public MyOrdersHistoryFragment() {
        // Required empty public constructor
        orderDetailModels = new ArrayList<>();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Holds the last dialog built by onError, or null if no error has occurred since the
        // fragment was created.
        if (ApplicationClass.getInstance() != null) {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
        ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_orders2, container, false);
        initiateViews(view);
        // Must run after initiateViews, because both callbacks use the adapter, list view, empty
        // text and progress bar assigned there.
        getOrdersList();
        return view;
    }

    private void initiateViews(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        txtNoOrders = view.findViewById(R.id.txt_no_orders);
        myOrderListView = view.findViewById(R.id.myOrdersListView);
        LinearLayoutManager ordersLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        myOrdersAdapter = new MyOrdersAdapter(getContext(), orderDetailModels);
        myOrderListView.setLayoutManager(ordersLayoutManager);
        myOrderListView.setAdapter(myOrdersAdapter);
    }


    private void getOrdersList() {
        // When offline, only a toast is shown; the progress bar and touch block are never set, so
        // nothing needs undoing.
        if(Constants.isConnected(getContext())){
            showProgressBar();
            VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getContext(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
            // The user id is sent in the query string, and the GET carries no body.
            String url = "https://app.shop.example/shop/getMyOrders?userId=" + Constants.getUserInfo(getContext());
            // A null body is passed because the user id goes in the query string.
            volleyInvokeWebService.hitWebService(url, null, GET_ORDER_LIST);
        }else{
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }


    private void showProgressBar() {
        if (getActivity() != null && getActivity().getWindow() != null) {
            // FLAG_NOT_TOUCHABLE makes the activity window ignore touches until hideProgressBar
            // clears it. If the fragment is detached, neither the flag nor the bar changes.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * When invalidToken is true, the user is signed out and the progress bar is never hidden here.
     * When it is false or absent, both branches run the same parse. For example, a response
     * carrying two orders leaves two models in the list and shows the RecyclerView.
     */
    @Override
    public void onJsonResponse(JSONObject jsonObject, int requestCode) {
        try {
            if (requestCode == GET_ORDER_LIST) {
                if (jsonObject!= null && jsonObject.has("invalidToken")) {
                    if (jsonObject.getBoolean("invalidToken")) {
                        Utils.astroSignOutFragment(getActivity());
                    } else {
                            hideProgressBar();
                            try {
                                // Clearing before parsing means a failed parse leaves an empty
                                // list, which is then shown as "no orders", instead of the
                                // previous results.
                                orderDetailModels.clear();
                                Gson gson = new GsonBuilder().create();
                                ShopOrderHistoryList shopOrderHistoryList;
                                shopOrderHistoryList = gson.fromJson(String.valueOf(jsonObject), ShopOrderHistoryList.class);
                                // If getMyOrderList returns null, addAll throws a
                                // NullPointerException. The catch below handles it and the list
                                // stays empty.
                                orderDetailModels.addAll(shopOrderHistoryList.getMyOrderList());
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().log(e.toString());
                                LogConfig.logd("#uzz", "exception - > " + e.getMessage());
                            }
                            myOrdersAdapter.notifyDataSetChanged();
                            // An empty list swaps the RecyclerView for the "no orders" text; a
                            // non-empty one does the reverse.
                            if (orderDetailModels.size() == 0) {
                                myOrderListView.setVisibility(View.GONE);
                                txtNoOrders.setVisibility(View.VISIBLE);
                            } else {
                                myOrdersAdapter.notifyDataSetChanged();
                                myOrderListView.setVisibility(View.VISIBLE);
                                txtNoOrders.setVisibility(View.GONE);
                            }
                    }
                }else {
                        // This branch is reached when jsonObject is null or has no invalidToken
                        // key. With a null object, String.valueOf gives "null" and Gson returns
                        // null for it, so the following call throws, the catch logs it, and the
                        // empty-state text is shown.
                        hideProgressBar();
                        try {
                            orderDetailModels.clear();
                            Gson gson = new GsonBuilder().create();
                            ShopOrderHistoryList shopOrderHistoryList;
                            shopOrderHistoryList = gson.fromJson(String.valueOf(jsonObject), ShopOrderHistoryList.class);
                            orderDetailModels.addAll(shopOrderHistoryList.getMyOrderList());
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().log(e.toString());
                            LogConfig.logd("#uzz", "exception - > " + e.getMessage());
                        }
                        myOrdersAdapter.notifyDataSetChanged();
                        if (orderDetailModels.size() == 0) {
                            myOrderListView.setVisibility(View.GONE);
                            txtNoOrders.setVisibility(View.VISIBLE);
                        } else {
                            myOrdersAdapter.notifyDataSetChanged();
                            myOrderListView.setVisibility(View.VISIBLE);
                            txtNoOrders.setVisibility(View.GONE);
                        }
                }

            }
        } catch (Exception e) {
            // Exceptions thrown outside the inner parse, such as from getBoolean, only print a
            // stack trace, so the screen keeps its current state.
            e.printStackTrace();
        }

    }

    @Override
    public void onJsonArrayResponse(JSONArray jsonArray, int requestCode) {

    }

    @Override
    public void onStringResponse(String response, int requestCode) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestCode) {

    }

    /**
     * Each matching error hides the progress bar. Only while the device is still connected is a
     * new slow-network dialog built, replacing the dialog field. When offline, nothing further is
     * shown.
     */
    @Override
    public void onError(VolleyError error, int requestCode) {
        try {
            if(requestCode == GET_ORDER_LIST){
                hideProgressBar();
                if(Constants.isConnected(getActivity())) {
                    dialog = openSlowNetworkDialog(getActivity());
                    // A freshly built dialog is not yet showing, so this shows it once.
                    if(dialog!= null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refeshData() {
        getOrdersList();
    }

    private Dialog openSlowNetworkDialog(Context context) {
        Dialog slowNetDialog = new Dialog(context);
        // Android requires requestFeature to be called before setContentView, so this order must
        // be kept.
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView whoops = (TextView) slowNetDialog.findViewById(R.id.whoops);
        // Both labels use the application's shared typeface, ctf, one in bold and one in italic.
        whoops.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        TextView tryAgain = (TextView) slowNetDialog.findViewById(R.id.try_again_txt);
        tryAgain.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        TextView retryBtn = (TextView) slowNetDialog
                .findViewById(R.id.retry);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts a new request before closing the dialog. If the device has since
                // gone offline, getOrdersList shows only the no-network toast.
                getOrdersList();
                slowNetDialog.dismiss();
            }
        });
        // back key finishes the current activity and closes the dialog
        slowNetDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back finishes whatever activity ApplicationClass reports as current, then closes
                // the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (slowNetDialog != null && slowNetDialog.isShowing()) {
                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        slowNetDialog.dismiss();
                    }
                }
                // Returning true consumes every key event, including back when the dialog is not
                // showing, so the dialog's default back-cancel handling never runs.
                return true;
            }
        });
        return slowNetDialog;
    }


}
