/*
 * Shows a full-screen dialog that lists the strings passed in the "list" argument for the
 * selection kind given by the "type" argument, and lets the user confirm one choice. The choice
 * itself lives in the ExperienceController singleton, which keeps a working experience and a final
 * one. The list opens on the final value, and enableFragment redraws it from the working value.
 * Done copies the working value into the final one. The list view is stretched to the height of
 * all its rows.
 */
package com.welvovik.astrochat.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ExperienceController;
import com.welvovik.astrochat.Utilities.IFragment;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.ExperienceAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExperienceFragment extends DialogFragment implements VolleyResponseInterface, IFragment {
    View rootView;

    private ListView mProductList;
    private TextView mDistributorName;
    private boolean mIsFromFarmerPage;

    private ListView listViewAstro;

    private String mDistributorId;
    private String mOrderId;
    private ArrayList<String> categoryList;
    private ArrayList<String> selectedCategoryList;
    private ExperienceAdapter adapter;

    private TextView done;

    private String ORDER_DETAIL_TAG = "orderDetailTag";
    ProgressDialog mProgress;
    int type;

    /**
     * Asks the application singleton to cancel its pending requests when the dialog leaves the
     * foreground; the singleton is null-checked first.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ApplicationClass.getInstance() != null)
            ApplicationClass.getInstance().cancelPendingRequests();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments are read here, before onCreateView builds the adapter; with no arguments
        // categoryList stays null and type stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryList = (ArrayList<String>) bundle.getSerializable("list");
            type = bundle.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        rootView = inflater.inflate(R.layout.custom_location_dialog, container, false);


        listViewAstro = (ListView) rootView.findViewById(R.id.listview_astro);

        setAdapter();

        done = (TextView) rootView.findViewById(R.id.done);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final state is cleared first and set again only when a working choice exists
                // for this type, so pressing Done with no working choice leaves the final state
                // cleared.
                String selectedExpereince = ExperienceController.getInstance().getExperience(type);
                ExperienceController.getInstance().clearFinalExperience();
                if (selectedExpereince != null) {
                    ExperienceController.getInstance().setFinalExperience(type, selectedExpereince);
                }
                ExperienceFragment.this.dismiss();
            }
        });

        return rootView;
    }

    /**
     * The adapter starts from the confirmed (final) experience for this type, so reopening the
     * dialog shows the last choice accepted with Done.
     */
    private void setAdapter() {
        adapter = new ExperienceAdapter(getActivity(), this, categoryList, ExperienceController.getInstance().getFinalExperience(type), type);
        listViewAstro.setAdapter(adapter);
        setListViewHeightBasedOnChildren(listViewAstro);
    }

    /**
     * Sets the list's height to the summed measured heights of its rows plus one divider per gap,
     * e.g. three 48 px rows and a 2 px divider give 144 + 4 = 148 px, so every row shows at once;
     * nothing changes when the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as convertView, so an adapter that recycles views
            // can reuse one view for every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Builds a title-less dialog whose window fills the screen; the RelativeLayout is only
     * placeholder content until DialogFragment installs the view from onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchProductDetails();
    }

    private void fetchProductDetails() {

    }

    public void inflateProductList() {

    }

    @Override
    public void onJsonResponse(JSONObject jsonObject, int requestCode) {

    }

    @Override
    public void onError(VolleyError volleyError, int requestCode) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int requestCode) {

    }

    @Override
    public void updateFragment() {

    }

    @Override
    public void updateWithObject(Object object, int requestCode) {

    }

    @Override
    public void updateWithKey(int requestCode) {

    }

    @Override
    public void enableFragment() {
        // Redraws the list from the working experience instead of the final one, so the
        // unconfirmed choice is shown; it resizes the list the same way setAdapter does.
        adapter = new ExperienceAdapter(getActivity(), this, categoryList, ExperienceController.getInstance().getExperience(type), type);
        listViewAstro.setAdapter(adapter);
        setListViewHeightBasedOnChildren(listViewAstro);
    }

    @Override
    public void enableWithKey(int requestCode) {

    }

    @Override
    public void disableFragment() {

    }

    @Override
    public void onStringResponse(String response, int tag) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int tag) {

    }
}
