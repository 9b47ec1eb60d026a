/*
 * Lists the astrologers of one category in a RecyclerView and keeps their online and busy state
 * current. The category comes from the position and category list in the arguments, and the
 * language and sort ids come from FilterController's final filters. Either onCreateView or a
 * visible hint sends the list request, gated by requestHit. The JSON reply is parsed with Gson and
 * shown through AstroListAdapter, and its ids are sent over the socket as a presence subscription.
 * Socket data handed to setData then patches the stored models on the UI thread and recounts the
 * present astrologers in the header.
 */
package com.welvovik.astrochat.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.GsonBuilder;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FilterController;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.NewCategoryActivity;
import com.welvovik.astrochat.adapters.AstroListAdapter;
import com.welvovik.astrochat.models.AstroFollowerListResponse.CategoryDetailModel;
import com.welvovik.astrochat.models.AstrologerDetailModel;
import com.welvovik.astrochat.models.AstrologerListModel;
import com.welvovik.astrochat.models.SocketModel;
import com.welvovik.astrochat.models.StatusModel;
import com.welvovik.astrochat.video.ConnectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AstroListFragment extends Fragment implements VolleyResponseInterface {

    private View mView;

    private int mPos;
    private int mCatId;
    private String mUserId;

    AstrologerListModel mAstrologerListModel;

    List<CategoryDetailModel> mCategoryList;

    private ApplicationClass mInstance;

    private TextView totalCount;
    private ProgressBar mProgressBar;

    private Boolean ASTRO_LIST_STATUS;

    private RelativeLayout mFilterLayout;
    private AppBarLayout appBarLayout;
    private TextView noDataView;

    private int mSelectedSortId,mSelectedFilterId;
    private String mSortFilterName = "",mLangFilterName ="";

    /**
     * Request tag that routes replies and errors to the list handling in onJsonResponse and
     * onError.
     */
    private final int ASTRO_LIST_TAG = 100;

    private RecyclerView mAstroListRecyclerView;

    /**
     * Defaults used when no filter is chosen: language 0 and sort 1.
     */
    private int mLanguageId = 0;
    private int mSortId = 1;
    /**
     * mStart and mLimit are sent as the stt and cnt query values, so one request asks for up to
     * 1000 entries starting at 0.
     */
    private int mStart =0;
    private int mLimit = 1000;

    AstroListAdapter mAstroListAdapter = null;

    private List<AstrologerDetailModel> mainAstroList = null;
    /**
     * Counts the listed astrologers whose isBusy is 1 or 2, and is recomputed after every list
     * reply and presence patch.
     */
    public int onlineCount = 0;
    public int mAstroPos = 0;

    AstrologerListModel astroModel;

    /**
     * Gates fetching: it turns false when a fetch starts and turns true again when a list
     * response or error arrives.
     */
    private Boolean requestHit = true;

    public AstroListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPos = getArguments().getInt("position");
            mCategoryList = (List<CategoryDetailModel>) getArguments().getSerializable("catList");
        }
        // Precondition: the arguments carry "position" and "catList". The category id taken from
        // that entry is sent with every list request from this fragment.
        mCatId = mCategoryList.get(mPos).getId();
        mUserId = Constants.getUserInfo(getActivity());
        mInstance = ApplicationClass.getInstance();

        requestHit = true;
    }

    /**
     * Fetching Astrologers list
     */
    private void fetchAstroList() {

        ApplicationClass.getInstance().videoCallClicked = true;

        // Clearing the adapter makes the next list reply build a new adapter and replace the shown
        // list. With an adapter already set, a reply leaves the list as it is.
        mAstroListAdapter = null;
        if (getActivity() != null) {

            appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.home_appBar);
            // Expands the hosting activity's app bar before loading.
            appBarLayout.setExpanded(true);
        }
        VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        if (getActivity() != null) {
            if (Constants.isConnected(getActivity())) {
                // The spinner is shown only when a request is actually sent. Without a network, a
                // toast is shown instead.
                mProgressBar.setVisibility(View.VISIBLE);
                // The request carries category, language, sort, start, count and user id as query
                // values. Its reply arrives in onJsonResponse, or its failure in onError, with
                // ASTRO_LIST_TAG.
                volleyInvokeWebService.hitWebService("https://api.example/service/astrologerList?catId=" + mCatId + "&langId=" + mLanguageId + "&sortId=" + mSortId
                                + "&stt=" + mStart + "&cnt=" + mLimit + "&userId=" + mUserId,
                        null,
                        ASTRO_LIST_TAG);
            } else {
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (ApplicationClass.getInstance() != null) {
            // Asks the application singleton to cancel its pending requests whenever this fragment
            // pauses.
            ApplicationClass.getInstance().cancelPendingRequests();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_astro_list, container, false);

        mAstroListRecyclerView = mView.findViewById(R.id.astroList);
        mProgressBar = mView.findViewById(R.id.loadpgr);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mAstroListRecyclerView.setLayoutManager(linearLayoutManager);

        mainAstroList = new ArrayList<>();

        totalCount = mView.findViewById(R.id.presenceText);
        mFilterLayout = mView.findViewById(R.id.filterChildLayout);
        noDataView = mView.findViewById(R.id.tv_no_content);

        mInstance = ApplicationClass.getInstance();

        // Reads the language and sort ids from the committed filters, falling back to 0 and 1 when
        // no filter is set.
        if(FilterController.getInstance().getFinalLanguageFilter()!= null) {
            mLanguageId = FilterController.getInstance().getFinalLanguageFilter().getId();
        }else{
            mLanguageId = 0;
        }

        if(FilterController.getInstance().getFinalSortFilter() != null) {
            mSortId = FilterController.getInstance().getFinalSortFilter().getId();
        }else{
            mSortId =1;
        }

        // Both onCreateView and setUserVisibleHint run this block. Whichever comes first sends the
        // request, and the other skips until a reply or an error resets requestHit.
        if (requestHit) {
            onlineCount = 0;
            fetchAstroList();
            requestHit = false;
        }

        ((NewCategoryActivity)getActivity()).fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterScreen();
            }
        });

        return mView;
    }

    private void openFilterScreen() {
        getFragmentManager();
    }

    public void refreshAstroList(int langId, int sortId) {

        // Unlike fetchAstroList, this takes the ids as parameters without storing them in
        // mLanguageId or mSortId. It also neither shows the progress bar nor changes requestHit.
        mAstroListAdapter = null;
        mStart = 0;

        VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.GET);
        if (getActivity() != null) {
            if (Constants.isConnected(getActivity())) {
                volleyInvokeWebService.hitWebService("https://api.example/service/astrologerList?catId=" + mCatId + "&langId=" + langId + "&sortId=" + sortId
                                + "&stt=" + mStart + "&cnt=" + mLimit + "&userId=" + mUserId,
                        null,
                        ASTRO_LIST_TAG);
            } else {
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            mInstance = ApplicationClass.getInstance();
            // Records this fragment as the application's current fragment each time it becomes
            // visible.
            mInstance.setCurrentFragment(AstroListFragment.this);

            // The filters are re-read on every visible hint, but they take effect only when this
            // hint also sends a request.
            if(FilterController.getInstance().getFinalLanguageFilter()!= null) {
                mLanguageId = FilterController.getInstance().getFinalLanguageFilter().getId();
            }else{
                mLanguageId = 0;
            }

            if(FilterController.getInstance().getFinalSortFilter() != null) {
                mSortId = FilterController.getInstance().getFinalSortFilter().getId();
            }else{
                mSortId =1;
            }

            if (requestHit) {
                onlineCount = 0;
                fetchAstroList();
                requestHit = false;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mInstance = ApplicationClass.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAstroListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int requestCode) {

    }

    @Override
    public void onJsonResponse(JSONObject response, int requestCode) {

        switch (requestCode) {
            case ASTRO_LIST_TAG:
                ASTRO_LIST_STATUS = true;
                requestHit = true;
                // The JSON is parsed with Gson. astroModel and mAstrologerListModel then refer to
                // the same object, which refreshList later patches in place.
                mAstrologerListModel = new GsonBuilder().create().fromJson(response.toString(), AstrologerListModel.class);
                astroModel = mAstrologerListModel;

                // The presence subscription is sent before the views are updated. It is sent even
                // for an empty list, but not when the list is null.
                generateIdList(mAstrologerListModel );

                if ( mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
                if ( astroModel .getAstroList() != null) {
                    totalCount.setVisibility(View.VISIBLE);
                    // The header first shows zero present, and the count is recomputed only when a
                    // new adapter is built. For example, five astrologers with isBusy values 1, 2,
                    // 0, 1 and 0 end as "5 Total (3 ".
                    totalCount.setText(astroModel.getAstroList().size() + " Total (0 ");
                    if ( astroModel.getAstroList().size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        mAstroListRecyclerView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                        mAstroListRecyclerView.setVisibility(View.VISIBLE);
                        if (mAstroListAdapter == null) {
                            // Empties the previous list before the field is pointed at the new
                            // reply's list.
                            mainAstroList.clear();
                            mainAstroList = astroModel.getAstroList();
                            mAstroListAdapter = new AstroListAdapter(getActivity(), this, mainAstroList, true, mAstroPos,0,0);
                            mAstroListRecyclerView.setAdapter(mAstroListAdapter);

                            // Online and busy astrologers both count as present
                            onlineCount = 0;
                            for (AstrologerDetailModel model:mainAstroList) {
                              // 1 and 2 both count as present, and any other value does not.
                              if(model.getIsBusy() ==1 || model.getIsBusy() ==2)
                                  onlineCount ++;
                            }
                        totalCount.setText(mainAstroList.size()+" Total ("+onlineCount+" ");
                        }


                    }
                }

                break;
        }

    }

    private void generateIdList(AstrologerListModel response) {
        idList = new ArrayList<>();
        // A null list leaves idList empty, and no subscription is sent.
        if (response.getAstroList() == null) {
            return;
        }
        for (AstrologerDetailModel  model:response.getAstroList()) {
            idList.add(String.valueOf(model.getId()));
        }

        onlineAstro();
    }

    private ArrayList<String> idList;

    /**
     * Subscribes to presence updates for the listed astrologers over the socket.
     */
    public void onlineAstro() {
        // Builds a message with event "subscriberequest", type "presenceinfo" and params.userids
        // holding the ids as strings. For example, ids 7 and 9 give userids ["7","9"].
        Map<String, Object> request = new HashMap<>();
        request.put("event", "subscriberequest");
        request.put("type", "presenceinfo");

        Map<String, Object> map = new HashMap<>();
        map.put("userids", new JSONArray(idList));
        JSONObject paramsObj = new JSONObject(map);

        request.put("params", paramsObj);

        // The message is sent as a JSON string through ConnectActivity's static
        // sendMessageToServer.
        ConnectActivity.sendMessageToServer(new JSONObject(request).toString());
    }

    public void setData(JSONObject data) {
        // Parsing runs on the caller's thread, while the patch is posted to the UI thread. Data is
        // ignored when the fragment has no activity or when no list reply has set astroModel yet.
        SocketModel model = new GsonBuilder().create().fromJson(data.toString(), SocketModel.class);

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if ( astroModel  != null) {
                        refreshList(model);
                    }

                }
            });
        }
    }

    private void refreshList(SocketModel model) {
        // Missing or empty presence data leaves the list and the header unchanged.
        if (model != null && model .getPresencedata() != null && model.getPresencedata().size() > 0 ) {
            List<AstrologerDetailModel> astroList =mAstrologerListModel.getAstroList();
            for ( StatusModel statusModel: model.getPresencedata()) {
                // For each status entry, the first astrologer with the same id gets that status as
                // isBusy and has its available date and time cleared. The break stops at the first
                // match, and statuses for ids not in the list are ignored.
                for ( AstrologerDetailModel astrologerDetailModel: astroList) {

                    if(astrologerDetailModel.getId() == statusModel.getId()){
                        astrologerDetailModel.setIsBusy(statusModel.isStatus());
                        astrologerDetailModel.setAvailableDate("");
                        astrologerDetailModel.setAvailableTime("");

                        // The status is also stored in the application's astrologer map, keyed by
                        // id, when that map exists.
                        if (ApplicationClass.getInstance().getAstroHashMap() != null) {
                            ApplicationClass.getInstance().getAstroHashMap().put(statusModel.getId(), statusModel.isStatus());
                        }

                        break;
                    }
                }
            }

            if(mAstroListAdapter != null){
                // Redraws the rows after all statuses in this message are applied.
                mAstroListAdapter.notifyDataSetChanged();
            }

            // Recounts over the whole list after the patch, with the same 1-or-2 rule as after a
            // list reply.
            onlineCount = 0;
            for ( AstrologerDetailModel model2 :astroList) {
                if(model2.getIsBusy() ==1 || model2.getIsBusy() ==2)
                    onlineCount ++;
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if ( astroModel  != null) {
                            // Uses the same header format as the list reply, with the new present
                            // count.
                            totalCount.setText(astroModel.getAstroList().size()  + " Total (" + onlineCount+" ");
                        }

                    }
                });
            }

        }

    }

    /**
     * The first status entry whose id equals pos decides the result: 1 gives "Online", 2 gives
     * "Busy", and any other value gives "Offline". With no matching entry, the result is
     * "Offline".
     */
    private String isOnline(List<StatusModel> list, int pos) {
        for (int i = 0; i < list.size(); i++) {

            StatusModel model = list.get(i);
            if (pos == model .getId()) {
                if ( model .isStatus() == 1) {
                    return "Online";
                } else if (model .isStatus() == 2) {
                    return "Busy";
                }
                return "Offline";
            }
        }
        return "Offline";
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestCode) {

    }

    @Override
    public void onStringResponse(String response, int requestCode) {

    }

    @Override
    public void onError(VolleyError error, int errorCode) {
        switch (errorCode) {
            case ASTRO_LIST_TAG:
                // The progress bar is hidden and requestHit is reset, so a later visibility
                // change triggers a refetch.
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                ASTRO_LIST_STATUS = true;
                requestHit = true;
                break;
        }

    }

    /**
     * Maps a single status value the same way as isOnline: 1 to "Online", 2 to "Busy", and
     * everything else to "Offline".
     */
    private String getPresenceStatus(int status){

        if(status == 1)
            return "Online";
        else if (status == 2)
            return "Busy";
        else
            return "Offline";

    }
}
