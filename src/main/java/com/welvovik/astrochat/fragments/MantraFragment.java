/*
 * Shows a paged history list for the current user: call history when the tab position is 0, and
 * purchase history for any other position. Each page is fetched with a start offset and a fixed
 * count, parsed with Gson and appended to a list the adapter shares. A scroll listener, onError
 * and onDestroyView share the paging state mStart, previousTotal and loading. The listener
 * advances mStart and asks for the next page, and onError rolls it back. onDestroyView resets
 * everything, so a new view starts again at offset 0.
 */
package com.welvovik.astrochat.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.CallHistoryAdapter;
import com.welvovik.astrochat.adapters.PaymentHistoryAdapter;
import com.welvovik.astrochat.models.CallDetailModel;
import com.welvovik.astrochat.models.CallHistoryModel;
import com.welvovik.astrochat.models.PaymentDetailModel;
import com.welvovik.astrochat.models.PaymentHistoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MantraFragment extends Fragment implements VolleyResponseInterface {
    private static final String POSITION = "position";

    /**
     * Tab index from the arguments; 0 selects call history and any other value selects purchase
     * history.
     */
    private int mPosition;

    /**
     * Item count seen when the last page arrived; a larger count means the pending page has
     * landed.
     */
    private int previousTotal = 0;
    /**
     * True while a page request is outstanding. It starts true so scrolling sends nothing until
     * the first page has arrived.
     */
    private boolean loading = true;
    /**
     * The next page is requested once the unseen rows below the visible window drop to this many
     * or fewer.
     */
    private int visibleThreshold = 10;
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    private Context mContext;
    private TextView tvNoData;
    private ProgressBar mProgressBar;
    private String mUserId;
    private RecyclerView mRvPurchaseList;
    private CallHistoryAdapter mCallListAdapter;
    private PaymentHistoryAdapter paymentListAdapter;
    private ArrayList<CallDetailModel> mCallDetailList;
    private ArrayList<PaymentDetailModel> mPaymentDetailList;
    private ApplicationClass mInstance;
    /**
     * Page size and offset, sent as cnt and stt; mStart moves in steps of mLimit, e.g. 0, 10, 20.
     */
    private int mLimit = 10;
    private int mStart = 0;

    private final int PAYMENT_HISTORY_TAG = 100;
    private final int CALL_HISTORY_TAG = 101;


    public MantraFragment() {
    }

    public static MantraFragment newInstance(int position) {
        MantraFragment fragment = new MantraFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ApplicationClass.getInstance() != null)
            ApplicationClass.getInstance().cancelPendingRequests();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = ApplicationClass.getInstance();
        if (getArguments() != null) {
            mPosition = getArguments().getInt(POSITION);
        }
        // The user id is read once here and reused in every page URL.
        mUserId = Constants.getUserInfo(getActivity());
        mCallDetailList = new ArrayList<CallDetailModel>();
        mPaymentDetailList = new ArrayList<PaymentDetailModel>();
    }

    private void fetchCallList() {
        VolleyInvokeWebService serverCommunicationHandler = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        // With no attached activity or no connection, no request is made, the progress bar stays
        // hidden and the paging state is left as is.
        if (getActivity() != null && Constants.isConnected(getActivity())) {
            mProgressBar.setVisibility(View.VISIBLE);
            // E.g. the second call-history page sends stt=10&cnt=10 along with the user id.
            String url = "https://backend.example/service/" + "userCalls" + "?&" + "stt=" + mStart + "&cnt=" + mLimit + "&userId=" + mUserId;
            serverCommunicationHandler.hitWebService(url, null, CALL_HISTORY_TAG);
        }
    }

    private void fetchPaymentList() {
        VolleyInvokeWebService serverCommunicationHandler = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        if (getActivity() != null && Constants.isConnected(getActivity())) {
            mProgressBar.setVisibility(View.VISIBLE);
            String url = "https://backend.example/service/" + "purchaseHistory" + "?&" + "stt=" + mStart + "&cnt=" + mLimit + "&userId=" + mUserId;
            serverCommunicationHandler.hitWebService(url, null, PAYMENT_HISTORY_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_purchase_history, container, false);
        initializeViewsAndListeners(rootView);
        // Each new view fetches its first page; onDestroyView has already reset the offset and
        // lists, so this starts at 0.
        if (mPosition == 0) {
            fetchCallList();
        } else {
            fetchPaymentList();
        }
        return rootView;
    }

    private void initializeViewsAndListeners(final View rootView) {
        mRvPurchaseList = (RecyclerView) rootView.findViewById(R.id.rv_purchase_list);
        // mContext is set in onAttach, which runs before onCreateView.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRvPurchaseList.setLayoutManager(layoutManager);
        tvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_purchase);
        mProgressBar.setVisibility(View.GONE);
        mRvPurchaseList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Only downward scrolls drive paging.
                if (dy > 0) {
                    if (loading) {
                        // The pending page counts as loaded once the item count grows. E.g. after
                        // a first page of 10 rows, previousTotal becomes 10 and loading turns
                        // false. An empty page adds no rows, so loading stays true and no further
                        // page is requested.
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }

                    // Fires when the rows left below the visible window are at most
                    // visibleThreshold. E.g. 10 rows, 6 visible and first visible 0 gives 4 <= 10,
                    // so offset 10 is requested on the first downward scroll.
                    if (!loading && getActivity() != null && Constants.isConnected(getActivity())
                            && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        mStart = mLimit + mStart;
                        if (mPosition == 0) {
                            fetchCallList();
                        } else {
                            fetchPaymentList();
                        }
                        // Set after the request is sent, so further scroll events wait until this
                        // page's rows arrive.
                        loading = true;
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapters and emptying the lists makes the next view build a fresh adapter
        // rather than append to a stale one. The paging counters return to their starting values
        // to match.
        mCallListAdapter = null;
        paymentListAdapter = null;
        mCallDetailList.clear();
        mPaymentDetailList.clear();
        mStart = 0;
        previousTotal = 0;
        loading = true;
    }

    private void setCallAdapter(ArrayList<CallDetailModel> mCallDetailList) {
        // The first page creates the adapter over the fragment's own list field. Later pages only
        // append to that same list and notify; the parameter shadows that field.
        if (mCallListAdapter == null) {
            this.mCallDetailList.addAll(mCallDetailList);
            mCallListAdapter = new CallHistoryAdapter(mContext, this.mCallDetailList);
            mRvPurchaseList.setAdapter(mCallListAdapter);
        } else {
            // Inserting at size() appends the new page after the rows already shown.
            this.mCallDetailList.addAll(this.mCallDetailList.size(), mCallDetailList);
            mCallListAdapter.notifyDataSetChanged();
        }
    }

    private void setPaymentAdapter(ArrayList<PaymentDetailModel> mPaymentDetailList) {
        if (paymentListAdapter == null) {
            this.mPaymentDetailList.addAll(mPaymentDetailList);
            paymentListAdapter = new PaymentHistoryAdapter(mContext, this.mPaymentDetailList);
            mRvPurchaseList.setAdapter(paymentListAdapter);
        } else {
            this.mPaymentDetailList.addAll(this.mPaymentDetailList.size(), mPaymentDetailList);
            paymentListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStringResponse(String response, int TAG) {

    }

    @Override
    public void onJsonResponse(JSONObject response, int TAG) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        // Any other tag only hides the progress bar.
        switch (TAG) {
            case PAYMENT_HISTORY_TAG:
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                PaymentHistoryModel paymentHistoryModel = gson.fromJson(response.toString(), PaymentHistoryModel.class);
                populatePaymentData(paymentHistoryModel);
                break;
            case CALL_HISTORY_TAG:
                GsonBuilder gsonBuilderCall = new GsonBuilder();
                Gson gsonCall = gsonBuilderCall.create();
                CallHistoryModel callHistoryModel = gsonCall.fromJson(response.toString(), CallHistoryModel.class);
                populateCallData(callHistoryModel);
                break;
        }
    }

    private void populateCallData(CallHistoryModel callHistoryModel) {
        ArrayList<CallDetailModel> mCallDetailList = new ArrayList<CallDetailModel>();
        // Only a successful, non-empty page is shown. A failed or empty reply at offset 0 shows
        // the no-call message, while at later offsets the rows already shown stay as they are.
        if (callHistoryModel != null && callHistoryModel.isSuccess() && callHistoryModel.getUserCalls() != null && callHistoryModel.getUserCalls().size() > 0) {
            mCallDetailList.addAll(callHistoryModel.getUserCalls());
            mRvPurchaseList.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            setCallAdapter(mCallDetailList);
        } else {
            if (mStart == 0) {
                mRvPurchaseList.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(mContext.getResources().getString(R.string.message_no_call));
            }
        }
    }

    private void populatePaymentData(PaymentHistoryModel paymentHistoryModel) {
        ArrayList<PaymentDetailModel> mPaymentDetailList = new ArrayList<PaymentDetailModel>();
        // Same rule as populateCallData, using the purchase list and the no-package message.
        if (paymentHistoryModel != null && paymentHistoryModel.isSuccess() && paymentHistoryModel.getPurchaseHistory() != null && paymentHistoryModel.getPurchaseHistory().size() > 0) {
            mPaymentDetailList.addAll(paymentHistoryModel.getPurchaseHistory());
            mRvPurchaseList.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            setPaymentAdapter(mPaymentDetailList);
        } else {
            if (mStart == 0) {
                mRvPurchaseList.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(mContext.getResources().getString(R.string.message_no_package));
            }
        }
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int TAG) {

    }

    @Override
    public void onError(VolleyError error, int TAG) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        // An error on a later page keeps the rows shown and lets the same page be requested again.
        if (mStart > 0) {
            // E.g. a failed request at mStart 20 rolls back to 10. Setting loading to false lets
            // the next qualifying downward scroll add 10 and request offset 20 again.
            mStart = mStart - mLimit;
            loading = false;
            return;
        }

        // An error on the first page hides the list and shows the empty message.
        switch (TAG) {
            case PAYMENT_HISTORY_TAG:
                mRvPurchaseList.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(mContext.getResources().getString(R.string.message_no_package));
                break;
            case CALL_HISTORY_TAG:
                mRvPurchaseList.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(mContext.getResources().getString(R.string.message_no_call));
                break;
        }
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int TAG) {

    }
}
