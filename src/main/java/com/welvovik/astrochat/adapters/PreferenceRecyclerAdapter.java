/*
 * Shows preference categories as rows with a name, an image and either a description or a
 * checkbox; which of the two appears depends on whether a RecyclerView was passed to the
 * constructor. With a RecyclerView, tapping a row expands or collapses a three-column grid of its
 * subcategories (built by PreferenceViewAdapter). If the category has no subcategories, the tap
 * instead opens CategoryWiseAstroListActivity for that category after clearing FilterController
 * and sending tracker events. Without a RecyclerView, tapping flips the model's selected flag and
 * rebinds the whole list. Selection state lives in the caller's models, not in the adapter.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.FilterController;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.activities.CategoryWiseAstroListActivity;
import com.welvovik.astrochat.models.PreferenceCategoryModel;
import com.welvovik.astrochat.models.PreferenceSubCategoryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/*
 * The PreferenceRecyclerAdapter is adapter class to show the category and subcategory interest of user.
 */
public class PreferenceRecyclerAdapter extends RecyclerView.Adapter<PreferenceRecyclerAdapter.PreferenceViewHolder> {
    private Context context;
    /**
     * Only its nullness is read: non-null selects the expand/navigate mode, null selects the
     * checkbox mode.
     */
    private RecyclerView mListView;
    private List<PreferenceCategoryModel> mPreferenceList;
    private boolean[] alreadyClick; // hold the select boolean of user interest
    private LayoutInflater inflater;

    public PreferenceRecyclerAdapter(Context context, List<PreferenceCategoryModel> modelArrayList, RecyclerView recyclerView) {
        this.context = context;
        this.mPreferenceList = modelArrayList;
        // Sized to the list length at construction time.
        alreadyClick = new boolean[mPreferenceList.size()];
        for (int i = 0; i < mPreferenceList.size(); i++) {
            alreadyClick[i] = false;
        }
        this.mListView = recyclerView;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_preference, parent, false);
        return new PreferenceViewHolder(view);
    }

    /*
    Bind the data to table row
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder, int position) {
        final PreferenceCategoryModel mObject = mPreferenceList.get(position);
        holder.orderName.setText(mObject.getName());

        // Expand mode shows the description and hides the checkbox; checkbox mode does the
        // opposite.
        if (mListView != null) {
            holder.tv_detail.setVisibility(View.VISIBLE);
            holder.chkRadioButton.setVisibility(View.GONE);
        } else {
            holder.tv_detail.setVisibility(View.GONE);
            holder.chkRadioButton.setVisibility(View.VISIBLE);
        }

        // The checkbox mirrors the model flag, so checkbox mode keeps its state in the models
        // rather than in the view.
        holder.chkRadioButton.setChecked(mObject.isSelected());

        // The id check at the end of this method sets the name colour again; for rows other than
        // id "0" it keeps the selected colour.
        if (mObject.isSelected()) {
            holder.orderName.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.orderName.setTextColor(context.getResources().getColor(R.color.grey_trans));
        }

        // The guard tests the name, not the description; a null name or the literal text "null"
        // blanks the detail line, and otherwise the description is shown.
        if (mObject.getName() == null || "null".equals(mObject.getName())) {
            holder.tv_detail.setText("");
        } else {
            holder.tv_detail.setText(mObject.getDescription());
        }
        // Row 0 is expanded on every bind with filter false, so binding can never launch an
        // activity. Other rows are collapsed here so that a recycled holder does not keep an
        // expanded panel.
        if (position == 0) {
            Log.d(" ", "position  " + position);
            setSubCategoryView(position, holder, mObject, false);
        } else {
            holder.mSubCatLayout.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }

        // A non-empty URL is loaded by Picasso with catdefault as placeholder, centre-cropped to
        // 200x200; a null or empty URL shows catdefault directly.
        if (mObject.getImage() != null && !mObject.getImage().isEmpty()) {
            Picasso.with(context).load(mObject.getImage()).placeholder(R.drawable.catdefault).centerCrop().resize(200, 200).into(holder.categoryImage);
        } else {
            holder.categoryImage.setImageDrawable(context.getResources().getDrawable(R.drawable.catdefault));
        }

        // The listener captures this bind's position and model; notifyDataSetChanged rebinds every
        // row, which keeps the captured values current.
        holder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null) {
                    // Collapsing hides the panel and its divider. Expanding passes filter true, so
                    // a category with no subcategories navigates instead of expanding.
                    if (holder.mSubCatLayout.getVisibility() == View.VISIBLE) {
                        holder.mSubCatLayout.setVisibility(View.GONE);
                        holder.line.setVisibility(View.GONE);
                    } else {
                        setSubCategoryView(position, holder, mObject, true);
                    }
                } else {
                    // Flips the model flag in place; notifyDataSetChanged redraws every row's
                    // checkbox and name colour.
                    mPreferenceList.get(position).setSelected(!mPreferenceList.get(position).isSelected());
                    notifyDataSetChanged();
                }
            }
        });
        // The row whose id is "0" is drawn centred in R.color.Red with no image and no
        // description. Any other row is left-aligned with its image shown.
        if (mObject.getId().equals("0")) {

            holder.orderName.setTextColor(context.getResources().getColor(R.color.Red));
            holder.orderName.setGravity(Gravity.CENTER);
            holder.categoryImage.setVisibility(View.GONE);
            holder.tv_detail.setVisibility(View.GONE);

        } else {

            // Overrides the colour set earlier, so an unselected row ends up darkGrey rather than
            // grey_trans.
            holder.orderName.setTextColor(context.getResources().getColor(mObject.isSelected() ? R.color.red : R.color.darkGrey));
            holder.orderName.setGravity(Gravity.LEFT);
            holder.categoryImage.setVisibility(View.VISIBLE);
        }

    }

    /*
    Set the subcategory view to the category interest
     */
    private void setSubCategoryView(int position, PreferenceViewHolder holder, PreferenceCategoryModel mObject, boolean filter) {
        // Builds a fresh list and a fresh PreferenceViewAdapter on each call; getSubCategories()
        // must not return null.
        List<PreferenceSubCategoryModel> mList = new ArrayList<>();
        int subCatSize = mObject.getSubCategories().size();
        if (subCatSize > 0) {
            for (int i = 0; i < subCatSize; i++) {
                mList.add(mObject.getSubCategories().get(i));
            }
            holder.mSubCatLayout.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);

            PreferenceViewAdapter adapter = new PreferenceViewAdapter(context, mList);

            // Three subcategory tiles per grid row.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);

            holder.mPreferenceView.setLayoutManager(layoutManager);
            holder.mPreferenceView.setAdapter(adapter);
        } else {
            // Only a tap (filter true) navigates; the bind-time call for row 0 does nothing when
            // there are no subcategories.
            if (filter) {
                // Integer.parseInt throws NumberFormatException for a non-numeric id. The catch
                // absorbs it, so that tap opens nothing and sends no event.
                try {
                    Intent intent = new Intent(context, CategoryWiseAstroListActivity.class);
                    intent.putExtra("catId", Integer.parseInt(mObject.getId()));
                    // Id "0" launches with the fixed name "All Categories" and sends both a Google
                    // and a Firebase event. Any other id uses the category name and the per-name
                    // Google event.
                    if (mObject.getId().equals("0")) {
                        intent.putExtra("catName", "All Categories");
                        GoogleTracker.getInstance(context).sendEvent("Category Screen", "Category Screen View All Astrologer", "Category Screen View All Astrologer");
                        FirebaseTracker.getInstance(ApplicationClass.getInstance().getContext()).sendEvent("Category Screen", "Category Screen View All Astrologer");
                    } else {
                        intent.putExtra("catName", mObject.getName());
                        sendCategoryEvent(mObject);
                    }
                    intent.putExtra("from", "pref");
                    // Clears the shared FilterController before the list screen is started.
                    FilterController.getInstance().clearFilter();
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /*
    Send the tracker event for the category interest
     */
    private void sendCategoryEvent(PreferenceCategoryModel mObject) {
        // Name matching ignores case; only these three names send an event, and any other category
        // sends nothing here.
        if (mObject.getName().equalsIgnoreCase("Numerology")) {
            GoogleTracker.getInstance(context).sendEvent("Category Screen", "Numerology", "Numerology");
        } else if (mObject.getName().equalsIgnoreCase("Palmistry")) {
            GoogleTracker.getInstance(context).sendEvent("Category Screen", "Palmistry", "Palmistry");
        } else if (mObject.getName().equalsIgnoreCase("Vastu")) {
            GoogleTracker.getInstance(context).sendEvent("Category Screen", "Vastu", "Vastu");
        }
    }

    @Override
    public int getItemCount() {
        return mPreferenceList.size();
    }

    /**
     * Looks up the row's views once per inflated row so that binds reuse them.
     */
    class PreferenceViewHolder extends RecyclerView.ViewHolder {

        public TextView orderName;
        public LinearLayout mRootLayout;
        public LinearLayout mSubCatLayout;
        private TextView tv_detail;
        private RecyclerView mPreferenceView;
        private AppCompatCheckBox chkRadioButton;
        private ImageView categoryImage;
        private View line;


        public PreferenceViewHolder(View itemView) {
            super(itemView);

            mRootLayout = (LinearLayout) itemView.findViewById(R.id.rootLayout);
            orderName = (TextView) itemView.findViewById(R.id.heading);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            mSubCatLayout = (LinearLayout) itemView.findViewById(R.id.subCatLayout);
            mPreferenceView = (RecyclerView) itemView.findViewById(R.id.preference_row_view);
            categoryImage = (ImageView) itemView.findViewById(R.id.image_category);
            line = itemView.findViewById(R.id.view);
            chkRadioButton = (AppCompatCheckBox) itemView.findViewById(R.id.childRadio);

        }
    }

}
