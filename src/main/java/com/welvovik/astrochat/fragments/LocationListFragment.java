/*
 * Lets the user pick a location of one type from a list passed in the arguments, keeping the
 * choice per type in the shared LocationController. onAttach reads the list, type and caller tag.
 * onCreateView builds the adapter over the type's final list and wires the Done button. The
 * adapter gets this fragment as an IFragment, and enableFragment rebuilds the adapter over the
 * selected list instead. Done copies the current location for the type into the final list and,
 * for the manage-profile caller, reports it to that activity before dismissing.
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
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.IFragment;
import com.welvovik.astrochat.Utilities.LocationController;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.UserManageProfileActivity;
import com.welvovik.astrochat.adapters.LocationDialogAdapter;
import com.welvovik.astrochat.models.LocationListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationListFragment extends DialogFragment implements VolleyResponseInterface, IFragment {

    View rootView;
    private TextView mDistributorName;
    private ListView mProductList;
    private ListView listViewAstro;
    private TextView done;
    private ArrayList<LocationListModel> categoryList;
    private ArrayList<String> selectedCategoryList;
    private boolean mIsFromFarmerPage;
    ApplicationClass mInstance;
    private LocationDialogAdapter locationDialogAdapter;
    IFragment mCallback;
    ProgressDialog mProgress;
    private String mOrderId;
    private String mDistributorId;
    String from;
    int type;
    private UserManageProfileActivity userManageProfileActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        mInstance = ApplicationClass.getInstance();
        if (args != null) {
            // Unchecked cast: the caller must have stored an ArrayList of LocationListModel under
            // this key as a Serializable.
            categoryList = (ArrayList<LocationListModel>) args.getSerializable("locationlist");
            type = args.getInt("type");
            from = args.getString("from");
        }
        // The arguments must carry "from", since it is compared here without a null check. Only
        // the manage-profile caller has its activity kept, and only that path in method_done uses
        // it.
        if (from.equals(Constants.FROM_USERMANAGEPROFILE)) {
            userManageProfileActivity = (UserManageProfileActivity) activity;
        }
    }

    private String ORDER_DETAIL_TAG = "orderDetailTag";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is built before Done is wired, so the list rows exist before Done can commit
        // a choice.
        rootView = inflater.inflate(R.layout.custom_location_dialog, container, false);
        listViewAstro = (ListView) rootView.findViewById(R.id.listview_astro);
        setAdapter();
        done = (TextView) rootView.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method_done();
            }
        });

        return rootView;
    }

    public void method_done() {
        // The final list for this type is replaced only when a location is selected. Pressing Done
        // with no choice keeps an earlier confirmed one.
        LocationListModel selectedLocation = LocationController.getInstance().getLocation(type);
        if (selectedLocation != null) {
            LocationController.getInstance().clearFinalCategoryList(type);
            LocationController.getInstance().setFinalCategoryList(type, selectedLocation);
        }
        // From signup nothing is called back, and the result lives only in LocationController.
        // From manage-profile the activity gets the choice when one is made.
        if (!from.equalsIgnoreCase(Constants.FROM_SIGNUP)) {
            if (from.equalsIgnoreCase(Constants.FROM_USERMANAGEPROFILE) && selectedLocation != null) {
                userManageProfileActivity.setLocation(selectedLocation, type);
            }
        }
        // Dismisses in every case, including when no location was chosen and nothing was stored.
        dismiss();
    }

    private void setAdapter() {
        // The adapter starts from the confirmed final list for this type, so earlier confirmed
        // picks are what it receives as already chosen.
        locationDialogAdapter = new LocationDialogAdapter(getActivity(), this, categoryList, LocationController.getInstance().getFinalCategoryList(type), type);
        listViewAstro.setAdapter(locationDialogAdapter);
    }

    /**
     * Gives a ListView a fixed height equal to the sum of its rows' measured heights. Each row is
     * built through the adapter, measured at most as wide as the list with unbounded height, and
     * added to the total. For example, rows of 48, 48 and 60 px make 156 px. Divider heights and
     * padding are not part of the sum, and a list with no adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.AT_MOST);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                // Only the first row gets explicit layout params as wide as the list. Later
                // iterations pass this same view back to the adapter as convertView.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(listView.getWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT));

            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The empty RelativeLayout is only placeholder content. DialogFragment later puts the view
        // from onCreateView into this dialog.
        final RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
        );
        final Dialog dialog = new Dialog(getActivity());
        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature was requested before setContentView, since window features can't be
        // requested once content is added. The window is then stretched to fill the screen both
        // ways.
        dialog.setContentView(root);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchProductDetails();
    }

    /**
     * These IFragment callbacks do nothing here; of the interface methods, only enableFragment
     * reacts.
     */
    @Override
    public void enableWithKey(int flag) {


    }

    @Override
    public void disableFragment() {

    }

    @Override
    public void updateWithKey(int flag) {

    }

    @Override
    public void updateFragment() {

    }

    @Override
    public void enableFragment() {
        // Rebuilds the adapter over the selected list for the type instead of the final list. The
        // rows then show choices that Done has not yet confirmed.
        locationDialogAdapter = new LocationDialogAdapter(getActivity(), this, categoryList, LocationController.getInstance().getSelectedCategoryList(type), type);
        listViewAstro.setAdapter(locationDialogAdapter);
    }

    @Override
    public void updateWithObject(Object object, int flag) {

    }

    private void fetchProductDetails() {

    }

    @Override
    public void onStringResponse(String response, int TAG) {
    }

    @Override
    public void onJsonResponse(JSONObject response, int TAG) {
    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int TAG) {
    }

    @Override
    public void onError(VolleyError error, int TAG) {
    }

    @Override
    public void onStatusCodeResponse(int statusCode, int TAG) {
    }

    public void inflateProductList() {

    }
}
