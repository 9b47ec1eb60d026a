/*
 * Shows a yantra's description and feature list on one page of a pager. Views are looked up in
 * onCreateView and filled in onResume, but only while the shared YANTRA_RATE_REVIEW_VISIBLE flag
 * is false. setUserVisibleHint clears that flag when the page becomes visible and notifies the
 * host activity through the listener taken in onAttach. Network requests still pending through
 * ApplicationClass are cancelled on pause.
 */
package com.welvovik.astrochat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.JustifiedTextView;
import com.welvovik.astrochat.adapters.YantraDetailMainAdapter;
import com.welvovik.astrochat.listeners.ViewPagerListener;
import com.welvovik.astrochat.models.YantraFeatureModel;

import java.util.ArrayList;
import java.util.List;

public class YantraDetailFragment extends Fragment {

    private JustifiedTextView mTextDescription;
    private RecyclerView mDetailListView;
    private LinearLayout mDescriptionLay;
    ArrayList<YantraFeatureModel> mFeatureModelList;
    private ViewPagerListener mListener;

    private YantraDetailMainAdapter yantraDetailMainAdapter;

    public YantraDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yantra_detail_fragment, container, false);

        mTextDescription = (JustifiedTextView) view.findViewById(R.id.description);
        mDetailListView = (RecyclerView) view.findViewById(R.id.product_detail_listView);
        mDescriptionLay = (LinearLayout) view.findViewById(R.id.description_lay);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!ApplicationClass.getInstance().YANTRA_RATE_REVIEW_VISIBLE) {
            // The description is read from the host activity, which must be a
            // ViewYantraDetailActivity. A null or empty description hides the whole description
            // block instead of showing empty text.
            if (((ViewYantraDetailActivity)getActivity()).mDescription != null && !((ViewYantraDetailActivity)getActivity()).mDescription.isEmpty()) {
                mDescriptionLay.setVisibility(View.VISIBLE);
                mTextDescription.setText(((ViewYantraDetailActivity)getActivity()).mDescription);
            } else {
                mDescriptionLay.setVisibility(View.GONE);
            }
            // The feature list arrives as a parcelable list under "productFeatureDetail". Without
            // arguments, the RecyclerView keeps whatever adapter it already had.
            if (getArguments() != null) {
                mFeatureModelList = getArguments().getParcelableArrayList("productFeatureDetail");
                setAdapter(mFeatureModelList);
            }
        }
    }

    /**
     * Each call builds a new vertical layout manager and adapter, so every resume replaces the
     * previous adapter rather than updating it.
     */
    private void setAdapter(List<YantraFeatureModel> mItemList) {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        yantraDetailMainAdapter = new YantraDetailMainAdapter(getActivity(), mItemList);
        mDetailListView.setLayoutManager(mLayoutManager);
        mDetailListView.setAdapter(yantraDetailMainAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The null check lets onPause run even when the application singleton is not available.
        if (ApplicationClass.getInstance() != null)
            ApplicationClass.getInstance().cancelPendingRequests();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible clears the shared flag, so the next onResume fills the page. The
        // listener can still be null if this runs before onAttach.
        if (isVisibleToUser) {
            ApplicationClass.getInstance().YANTRA_RATE_REVIEW_VISIBLE = false;
            if(mListener != null)
                mListener.onMeasureListener();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is cast, so it must implement ViewPagerListener or attaching throws a
        // ClassCastException.
        mListener = (ViewPagerListener) getActivity();
    }
}
