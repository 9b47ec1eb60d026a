/*
 * Shows a dialog listing the CategoryModel entries passed as "categoryList" so the user can pick
 * expertise categories, with all selection state held in the ExpertiseController singleton. The
 * singleton keeps a working selection, a final (confirmed) list, a selected list and a done flag.
 * The adapter opens on the final list, and Done copies the working selection into the final list
 * and sets the flag. onDestroy then either discards the working selection or rebuilds the selected
 * list from the final one. Because this state outlives the dialog, whether Done ran before
 * destruction decides what is kept.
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
import com.welvovik.astrochat.Utilities.ExpertiseController;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.adapters.AstroDialogAdapter;
import com.welvovik.astrochat.models.CategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertiseFragment extends DialogFragment implements VolleyResponseInterface {
    View rootView;

    private ListView mProductList;
    private TextView mDistributorName;
    private boolean mIsFromFarmerPage;

    private ListView listViewExpertise;

    private String mDistributorId;
    private String mOrderId;
    private ArrayList<CategoryModel> categoryList;
    private ArrayList<String> selectedCategoryList;
    private AstroDialogAdapter astroDialogAdapter;

    private TextView done;

    private String ORDER_DETAIL_TAG = "orderDetailTag";
    ProgressDialog mProgress;
    ApplicationClass mInstance;

    boolean flagDoneClicked = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mInstance = ApplicationClass.getInstance();
        // With no arguments categoryList stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryList = (ArrayList<CategoryModel>) bundle.getSerializable("categoryList");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ApplicationClass.getInstance() != null)
            ApplicationClass.getInstance().cancelPendingRequests();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        rootView = inflater.inflate(R.layout.custom_expertise_dialog, container, false);


        listViewExpertise = (ListView) rootView.findViewById(R.id.rv_astro);

        // The adapter is given the confirmed list from the controller, not the working selection.
        astroDialogAdapter = new AstroDialogAdapter(getActivity(), this, categoryList, ExpertiseController.getInstance().getFinalCategoryList());
        listViewExpertise.setAdapter(astroDialogAdapter);
        setListViewHeightBasedOnChildren(listViewExpertise);

        done = (TextView) rootView.findViewById(R.id.done);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onDestroy reads this flag to decide whether the selection is kept; it is set
                // before dismiss so it is already true when destruction runs.
                ExpertiseController.getInstance().setDoneClicked(true);

                // The final list is cleared and then refilled one entry at a time from the working
                // selection; with no working selection the final list ends up empty.
                ArrayList<CategoryModel> categoryArrayList = ExpertiseController.getInstance().getExpertise();
                ExpertiseController.getInstance().clearFinalCategoryList();
                if (categoryArrayList != null) {
                    for (CategoryModel categoryModel : categoryArrayList) {
                        ExpertiseController.getInstance().setFinalCategoryList(categoryModel);
                    }
                }

                ExpertiseFragment.this.dismiss();
            }
        });

        return rootView;
    }

    /**
     * Sets the list's height to the summed measured heights of its rows plus one divider per gap,
     * e.g. four 50 px rows and a 1 px divider give 200 + 3 = 203 px, so the list never scrolls
     * inside the dialog; nothing changes when the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // UNSPECIFIED mode lets each row take its natural size; the list's width is only a hint
        // here and is 0 before the first layout.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row goes back in as convertView, so an adapter that recycles views can
            // reuse one view for all measurements.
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
     * Title-less dialog whose window fills the screen; the RelativeLayout is only placeholder
     * content until the fragment's own view is installed.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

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

    /**
     * If Done was never pressed, the working selection is cleared so a cancelled dialog leaves no
     * changes. Otherwise the selected list is emptied with clearCategory and rebuilt from the
     * final list that Done filled. The flag is kept in the controller, not in this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ExpertiseController.getInstance().isDoneClicked() == false) {
            ExpertiseController.getInstance().clearSelectedCategory();
        } else {
            ArrayList<CategoryModel> categoryArrayList = ExpertiseController.getInstance().getFinalCategoryList();
            ExpertiseController.getInstance().clearCategory();
            if (categoryArrayList != null) {
                for (CategoryModel categoryModel : categoryArrayList) {
                    ExpertiseController.getInstance().setSelectedCategoryList(categoryModel);
                }
            }
        }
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
    public void onStringResponse(String response, int tag) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int tag) {

    }
}
