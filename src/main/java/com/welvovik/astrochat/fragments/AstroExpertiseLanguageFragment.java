/*
 * Lets the user pick language or expertise entries for one type in a full-screen dialog, using two
 * selections per type held by AstroManageProfileController: a working one and a final one. The
 * choices and the type are read from the arguments in onAttach, before onCreateView builds the
 * adapter from them and from the current final selection. Done copies the working selection into
 * the final one, while the back key restores the working selection from the final one. Only Done
 * therefore keeps changes. The list view is sized to the full height of its rows.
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

import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.AstroManageProfileController;
import com.welvovik.astrochat.Utilities.IFragment;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.AstroExpertiseLanguageAdapter;
import com.welvovik.astrochat.models.ExpertiseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link DialogFragment} subclass.
 */
public class AstroExpertiseLanguageFragment extends DialogFragment implements VolleyResponseInterface,IFragment {

    ProgressDialog mProgress;
    private String ORDER_DETAIL_TAG = "orderDetailTag";
    private ArrayList<ExpertiseModel> categoryList;

    private ListView mProductList;
    private TextView mDistributorName,done;
    private String mDistributorId,mOrderId;
    private ListView listViewAstro;

    private AstroExpertiseLanguageAdapter adapter;
    int type;



    public AstroExpertiseLanguageFragment() {
        // Required empty public constructor

    }

    private boolean mIsFromFarmerPage;

    private ArrayList<String> selectedCategoryList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "list" entry must hold an ArrayList of ExpertiseModel for this unchecked cast.
            // getInt gives 0 when "type" is absent, and with no bundle at all categoryList stays
            // null and type stays 0.
            categoryList = (ArrayList<ExpertiseModel>) bundle
                    .getSerializable("list");
            type = bundle.getInt("type");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the application singleton to cancel its pending requests whenever the dialog
        // pauses.
        if (ApplicationClass.getInstance() != null) {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.custom_location_dialog,
                container, false);
        listViewAstro = (ListView) rootView.findViewById(R.id.listview_astro);

        // onAttach has already run by now, so categoryList and type are set when the adapter is
        // built.
        setAdapter();

        done = rootView.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit the working selection as the final selection
                List<ExpertiseModel> expertiseModels = AstroManageProfileController.getInstance().getAstroLanguageExpertise(type);
                // The final selection is emptied before it is refilled, so entries dropped from
                // the working selection do not remain. A null working list leaves the final
                // selection empty.
                AstroManageProfileController.getInstance().clearFinalAstroLanguageExpertise(type);
                if(expertiseModels != null){
                    for(ExpertiseModel model :expertiseModels){
                        AstroManageProfileController.getInstance().setFinalAstroLanguageExpertise(type,model);
                    }
                }
                dismiss();
            }
        });

        return rootView;

    }

    private void setAdapter(){
        // The adapter gets the final selection for this type, so reopening the dialog starts from
        // the last choices committed with Done.
        adapter = new AstroExpertiseLanguageAdapter(getActivity(),  this,categoryList,AstroManageProfileController.getInstance().getFinalAstroLanguageExpertise(type),type);
        listViewAstro.setAdapter(adapter);
        setListViewHeightBasedOnChildren(listViewAstro);
    }
    /**
     * Sets the list's height to the sum of its rows. Each row is measured at the list's current
     * width in UNSPECIFIED mode, with no height limit, and one divider is added per gap between
     * rows. For example, three rows of 48 px with 2 px dividers give 144 + 2 × 2 = 148 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

        //Call this method to set dynamic height weight for all list view items.
        View item=null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as convertView, so the adapter may reuse a
            // single view to measure every row.
            item = listAdapter.getView(i, item, listView);
            // Layout params are attached only to the first row view returned.
            if(i==0)
                item.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            item.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The list must already have LayoutParams, meaning it has been placed in a layout, because
        // the height is written into them.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a title-less dialog whose content is a RelativeLayout that matches its parent.
        // The window is then stretched to match the parent on both axes, so the dialog fills the
        // screen.
        RelativeLayout view = new RelativeLayout(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity()) {
            @Override
            public void onBackPressed() {
                // Discard the working selection by restoring it from the final selection
                List<ExpertiseModel> expertiseModels = AstroManageProfileController.getInstance().getFinalAstroLanguageExpertise(type);
                // Done in reverse: the working selection is cleared and then refilled from the
                // final one. A null final list leaves the working selection empty.
                AstroManageProfileController.getInstance().clearLanguageExpertise(type);
                if(expertiseModels != null){
                    for(ExpertiseModel model :expertiseModels){
                        AstroManageProfileController.getInstance().setAstroLanguageExpertise(type,model);
                    }
                }

                // super closes the dialog only after the working selection has been restored.
                super.onBackPressed();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fetchProductDetails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void fetchProductDetails() {

    }

    public void inflateProductList() {

    }

    @Override
    public void disableFragment() {

    }

    @Override
    public void enableFragment() {

    }

    @Override
    public void enableWithKey(int key) {

    }

    @Override
    public void onStatusCodeResponse(int statusCode, int key) {

    }

    @Override
    public void onStringResponse(String response, int key) {

    }

    @Override
    public void onJsonResponse(JSONObject response, int key) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int key) {

    }

    @Override
    public void onError(VolleyError error, int key) {

    }

    @Override
    public void updateFragment() {

    }

    @Override
    public void updateWithKey(int key) {

    }

    @Override
    public void updateWithObject(Object object, int key) {

    }
}
