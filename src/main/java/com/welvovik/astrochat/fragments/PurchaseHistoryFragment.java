/*
 * Shows either the user's call records or purchase records in one RecyclerView, paging them from a
 * remote endpoint as the user scrolls down. onCreateView builds the views and requests the first
 * page, and the scroll listener then advances mStart by mLimit to request each later page.
 * VolleyInvokeWebService hands each reply to onJsonResponse or onError along with the tag sent
 * with the request. The reply is parsed with Gson and appended to the detail list that backs the
 * adapter. mPosition, read from the arguments in onCreate, selects which of the two flows runs for
 * the fragment's whole life.
 */
package com.welvovik.astrochat.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

/**
 * A simple {@link Fragment} subclass that shows the user's call history or
 * purchase history, loaded page by page while scrolling.
 * Use the {@link PurchaseHistoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PurchaseHistoryFragment extends Fragment implements VolleyResponseInterface {
    /**
     * Argument key under which newInstance stores the tab index that onCreate reads back.
     */
    private static final String POSITION = "position";

    /**
     * 0 selects the call history and any other value the purchase history; it stays 0 when no
     * arguments were set.
     */
    private int mPosition;
    private CallHistoryAdapter mCallListAdapter;
    private PaymentHistoryAdapter paymentListAdapter;
    /**
     * Scroll metrics refreshed on each onScrolled call and read only there.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private RecyclerView mRvPurchaseList;
    /**
     * Tags passed to hitWebService and returned with the reply, so the callbacks can tell which
     * request answered.
     */
    private final int PAYMENT_HISTORY_TAG=100, CALL_HISTORY_TAG=101;

    private Context mContext;
    private Dialog dialog;
    private ProgressBar mProgressBar;
    /**
     * Lists handed to the adapters; later pages are appended to these same objects, so the
     * adapters show the new rows after notifyDataSetChanged.
     */
    private ArrayList<CallDetailModel> mCallDetailList;
    private ArrayList<PaymentDetailModel> mPaymentDetailList;
    private ApplicationClass mInstance;
    private TextView tvNoData;
    /**
     * Starts true so that scrolling before the first page arrives cannot request a second page; it
     * is cleared once the item count grows past previousTotal.
     */
    private boolean loading=true;
    /**
     * mStart is the stt offset and mLimit the cnt page size, so the third page asks for
     * stt=20&cnt=10. previousTotal holds the item count seen when the last page arrived.
     * visibleThreshold is how many rows before the end the next page is requested.
     */
    private int previousTotal=0, visibleThreshold=10, mLimit=10, mStart=0;
    private String mUserId;

    public PurchaseHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param position 0 shows the call history, any other value the purchase history.
     * @return A new instance of fragment PurchaseHistoryFragment.
     */
    public static PurchaseHistoryFragment newInstance(int position) {
        PurchaseHistoryFragment fragment = new PurchaseHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the application object to cancel its pending requests whenever the fragment pauses.
        if (ApplicationClass.getInstance() != null) {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = ApplicationClass.getInstance();
        if (getArguments() != null) {
            mPosition = getArguments().getInt(POSITION);
        }
        // Read once here and appended to every request URL.
        mUserId = Constants.getUserInfo(getActivity());
        mCallDetailList = new ArrayList<>();
        mPaymentDetailList = new ArrayList<>();
    }

    /**
     * Builds a GET JSON request for one page of calls. When the fragment is detached or the device
     * is offline, nothing is sent, the progress bar stays hidden and no callback follows.
     */
    private void fetchCallList(){
        VolleyInvokeWebService mPostInvoker = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        String mUrl;
        //show progress
        if (getActivity() != null && Constants.isConnected(getActivity())){
            mProgressBar.setVisibility(View.VISIBLE);
            // With mStart 0 and mLimit 10, this asks for stt=0&cnt=10 for the stored user id.
            mUrl= "https://api.stargazer.example/stargazer/userCalls?&stt="+mStart+"&cnt="+mLimit+"&userId="+mUserId;
            mPostInvoker.hitWebService(mUrl, null, CALL_HISTORY_TAG);
        }
    }
    /**
     * Same flow as fetchCallList, but against the purchase endpoint with PAYMENT_HISTORY_TAG. The
     * retry button in the slow-network dialog also calls it.
     */
    private void fetchPaymentList(){
        VolleyInvokeWebService mPostInvoker = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        String mUrl;
        //show progress
        if (getActivity() != null && Constants.isConnected(getActivity())){
            mProgressBar.setVisibility(View.VISIBLE);
            mUrl= "https://api.stargazer.example/stargazer/purchaseHistory?&stt="+mStart+"&cnt="+mLimit+"&userId="+mUserId;
            mPostInvoker.hitWebService(mUrl, null, PAYMENT_HISTORY_TAG);

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_purchase_history, container, false);

        // Views must exist before the first fetch, because both fetch methods show mProgressBar.
        initializeViewsAndListeners(view);
        if(mPosition==0){
            fetchCallList();
        }else{
            fetchPaymentList();
        }
        return view;

    }

    private void initializeViewsAndListeners(View view) {
        mRvPurchaseList=(RecyclerView) view.findViewById(R.id.rv_purchase_list);
        // mContext was set in onAttach, which runs before onCreateView.
        final LinearLayoutManager layoutManager=new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRvPurchaseList.setLayoutManager(layoutManager);
        tvNoData=(TextView)view.findViewById(R.id.tv_no_data);
        //initialising layout controls
        mProgressBar=(ProgressBar)view.findViewById(R.id.progress_purchase);
        mProgressBar.setVisibility(View.GONE);

        // Pagination: each downward scroll decides whether the next page should be requested.
        mRvPurchaseList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount=recyclerView.getChildCount();
                totalItemCount=layoutManager.getItemCount();
                firstVisibleItem=layoutManager.findFirstVisibleItemPosition();

                // Upward and horizontal scrolls never trigger a request.
                if(dy > 0){
                    if (loading) {
                        // A growth in item count means the pending page has been appended, so
                        // another request is allowed.
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }

                    // near the end of the list: load the next page
                    if (!loading && (totalItemCount - visibleItemCount)
                            <= (firstVisibleItem + visibleThreshold)) {
                        // Example: with 10 rows loaded, 6 visible and the first at position 0,
                        // 10-6=4 is within 0+10, so mStart moves from 0 to 10 and rows 10 to 19
                        // are requested.
                        mStart=mStart+mLimit;
                        if(mPosition==0){
                            fetchCallList();
                        }else{
                            fetchPaymentList();
                        }

                        // Blocks further requests until the item count grows again.
                        loading = true;
                    }

                }

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager, the adapters and the string lookups in the response
        // handlers.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Array and string replies carry no history here; only onJsonResponse processes data.
     */
    @Override
    public void onJsonArrayResponse(JSONArray arr, int tag) {

    }

    @Override
    public void onStringResponse(String str, int tag) {

    }

    /**
     * The first non-empty page creates the adapter over mCallDetailList. Later pages are appended
     * to the same list and the adapter is told to redraw.
     */
    private void setCallAdapter(ArrayList<CallDetailModel> callList){
            if(mCallListAdapter==null){
                mCallDetailList.addAll(callList);
                mCallListAdapter=new CallHistoryAdapter(mContext, mCallDetailList);
                mRvPurchaseList.setAdapter(mCallListAdapter);
            }else{
                // Inserting at size() appends, so the earlier pages keep their positions.
                mCallDetailList.addAll(mCallDetailList.size(), callList);
                mCallListAdapter.notifyDataSetChanged();
            }
    }
    /**
     * Same create-then-append pattern as setCallAdapter, for purchase rows.
     */
    private void setPaymentAdapter(ArrayList<PaymentDetailModel> paymentList){
        if(paymentListAdapter ==null){
            mPaymentDetailList.addAll(paymentList);
            paymentListAdapter =new PaymentHistoryAdapter(mContext, mPaymentDetailList);
            mRvPurchaseList.setAdapter(paymentListAdapter);
        }else{
            mPaymentDetailList.addAll(mPaymentDetailList.size(), paymentList);
            paymentListAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onJsonResponse(JSONObject response, int tag) {
        // The progress bar is hidden for any tag before parsing, including replies that turn out
        // to be empty.
        if(mProgressBar!=null){
            mProgressBar.setVisibility(View.GONE);
        }
        switch (tag){
            case CALL_HISTORY_TAG:
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                // Gson maps the whole response object onto the model, and populateCallData checks
                // success and the list.
                CallHistoryModel mCallDetails=gson.fromJson(response.toString(), CallHistoryModel.class);
                populateCallData(mCallDetails);
                break;
            case PAYMENT_HISTORY_TAG:
                GsonBuilder gsonBuilder1 = new GsonBuilder();
                Gson gson1 = gsonBuilder1.create();
                PaymentHistoryModel mPaymentDetails=gson1.fromJson(response.toString(), PaymentHistoryModel.class);
                populatePaymentData(mPaymentDetails);
                break;
        }
    }

    /**
     * A successful reply with a non-empty list shows the rows. Otherwise, on the first page
     * (mStart 0), the list is swapped for the no-call message. On later pages an empty or failed
     * reply leaves the rows already shown untouched.
     */
    private void populateCallData(CallHistoryModel mCallDetails) {
        ArrayList<CallDetailModel> callArrayList=new ArrayList<>();
        if(mCallDetails!=null && mCallDetails.isSuccess() && mCallDetails.getUserCalls()!=null && mCallDetails.getUserCalls().size() >0){
            callArrayList.addAll(mCallDetails.getUserCalls());

            mRvPurchaseList.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            setCallAdapter(callArrayList);
        } else{
            if(mStart==0){
                mRvPurchaseList.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(mContext.getResources().getString(R.string.message_no_call));
            }

        }
    }

    /**
     * Same rules as populateCallData, using the purchase list and the no-package message.
     */
    private void populatePaymentData(PaymentHistoryModel mPaymentDetails) {
        ArrayList<PaymentDetailModel> mPaymentDetailArrayList=new ArrayList<>();
        if(mPaymentDetails!=null && mPaymentDetails.isSuccess() && mPaymentDetails.getPurchaseHistory()!=null && mPaymentDetails.getPurchaseHistory().size() >0){
            mPaymentDetailArrayList.addAll(mPaymentDetails.getPurchaseHistory());

            mRvPurchaseList.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            setPaymentAdapter(mPaymentDetailArrayList);
        } else{
            if(mStart==0){
                mRvPurchaseList.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(mContext.getResources().getString(R.string.message_no_package));
            }

        }
    }

    @Override
    public void onError(VolleyError error, int tag) {
        if(mProgressBar!=null){
            mProgressBar.setVisibility(View.GONE);
        }
        switch (tag){
            case CALL_HISTORY_TAG:
                mRvPurchaseList.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(mContext.getResources().getString(R.string.message_no_call));break;
            case PAYMENT_HISTORY_TAG:
                mRvPurchaseList.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(mContext.getResources().getString(R.string.message_no_package));
                // The retry dialog appears only when the device reports a connection, so an
                // offline failure shows just the message.
                if (Constants.isConnected(getActivity())){
                    dialog = openSlowNetworkDialog(getActivity());
                    if (dialog != null) {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds a dialog with a retry button and a back-key handler. requestFeature must come before
     * setContentView, otherwise the window rejects the feature request.
     */
    private Dialog openSlowNetworkDialog(Context context) {
        final Dialog slowNetDialog = new Dialog(context);
        slowNetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        slowNetDialog.setContentView(R.layout.slow_connection_layout);
        slowNetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ((TextView) slowNetDialog.findViewById(R.id.whoops)).setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);
        ((TextView) slowNetDialog.findViewById(R.id.try_again_txt)).setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);
        ((TextView) slowNetDialog.findViewById(R.id.retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the purchase page at the current mStart, then closes the dialog.
                fetchPaymentList();
                slowNetDialog.dismiss();
            }
        });

        // The back key finishes the activity the application object reports as current, then
        // closes the dialog.
        slowNetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (slowNetDialog != null && slowNetDialog.isShowing()) {
                        ApplicationClass.getInstance().getCurrentActivity().finish();
                        slowNetDialog.dismiss();
                    }
                }
                // Returning true consumes every key, so the default back handling never dismisses
                // the dialog; only this handler or the retry button closes it.
                return true;
            }
        });
        return slowNetDialog;
    }
    @Override
    public void onStatusCodeResponse(int code, int tag) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Has no body, so calls to it do nothing.
     */
    public void onButtonPressed(Uri uri) {

    }

}
