/*
 * Lists preference categories in a ListView, each row showing a name, an image and a grid of
 * subcategories that can be shown or hidden. getView fills a row, expands the first row's grid at
 * once and collapses the others, and a tap on a row toggles its grid through setSubCategoryView.
 * Tapping a category with no subcategories opens CategoryWiseAstroListActivity for that category
 * instead, after clearing the shared FilterController filter and sending analytics events.
 * Scrolling inside a row's grid makes the outer ListView scroll that row to its top.
 */
package com.welvovik.astrochat.adapters.AstroAdapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.FilterController;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.activities.CategoryWiseAstroListActivity;
import com.welvovik.astrochat.adapters.PreferenceViewAdapter;
import com.welvovik.astrochat.models.PreferenceCategoryModel;
import com.welvovik.astrochat.models.PreferenceSubCategoryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PreferenceAdapter extends BaseAdapter {

    private Context context;
    private List<PreferenceCategoryModel> mPreferenceList;
    private boolean[] alreadyClick;
    /**
     * The outer list, kept so that a row's inner grid can scroll its own row to the top.
     */
    private ListView mListView;

    public PreferenceAdapter(Context c, List<PreferenceCategoryModel> list, ListView listView) {
        context = c;
        this.mPreferenceList = list;
        alreadyClick = new boolean[list.size()];
        for (int i = 0; i < this.mPreferenceList.size(); i++) {
            alreadyClick[i] = false;
        }
        this.mListView = listView;
    }

    @Override
    public int getCount() {
        return mPreferenceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPreferenceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        PreferenceCategoryModel model = mPreferenceList.get(position);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_preference, null);
            viewHolder = new ViewHolder();
            viewHolder.categoryName = (TextView) convertView.findViewById(R.id.heading);
            viewHolder.mRootLayout = (LinearLayout) convertView.findViewById(R.id.rootLayout);
            viewHolder.mSubCatLayout = (LinearLayout) convertView.findViewById(R.id.subCatLayout);
            viewHolder.mPreferenceView = (RecyclerView) convertView.findViewById(R.id.preference_row_view);
            viewHolder.categoryImage = (ImageView) convertView.findViewById(R.id.image_category);
            viewHolder.line = convertView.findViewById(R.id.view);
            convertView.setTag(viewHolder);
        } else {
            // A reused row brings the holder that was stored as its tag when it was first
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.categoryName.setText(model.getName());

        // Only position 0 is expanded on bind. Every other row is collapsed each time it is bound,
        // so a row the user expanded is collapsed again when it is rebound.
        if (position == 0) {
            Log.d(" ", "position  " + position);
            // fromClick is false, so a first category with no subcategories never starts the
            // activity just by being shown.
            setSubCategoryView(position, viewHolder, model, false);
        } else {
            viewHolder.mSubCatLayout.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.GONE);
        }
        if (model.getImage() != null && !model.getImage().isEmpty()) {
            // catdefault shows while the image loads, and the result is resized to 200 by 200
            // pixels and center-cropped to fill the view.
            Picasso.with(context).load(model.getImage()).placeholder(R.drawable.catdefault).centerCrop().resize(200, 200).into(viewHolder.categoryImage);
        } else {
            viewHolder.categoryImage.setImageDrawable(context.getResources().getDrawable(R.drawable.catdefault));
        }

        // A tap hides an expanded grid. Otherwise setSubCategoryView either shows the grid or,
        // when there are no subcategories, opens the category list.
        viewHolder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.mSubCatLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.mSubCatLayout.setVisibility(View.GONE);
                    viewHolder.line.setVisibility(View.GONE);
                } else {
                    setSubCategoryView(position, viewHolder, model, true);
                }


            }
        });
        // The holder keeps its listener so that a recycled row can drop the listener bound for its
        // previous position. Without this, a recycled grid would scroll the ListView toward
        // several old positions.
        if (viewHolder.scrollListener != null) {
            viewHolder.mPreferenceView.removeOnScrollListener(viewHolder.scrollListener);
        }
        viewHolder.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolls this row to the top of the ListView over 500 ms, and repeats on every
                // scroll event of the inner grid.
                mListView.smoothScrollToPositionFromTop(position, 0, 500);
            }
        };
        viewHolder.mPreferenceView.addOnScrollListener(viewHolder.scrollListener);

        // Id "0" marks the all-categories row, which gets a red centered title and no image. Both
        // branches set color, gravity and image visibility, so a recycled row never keeps the
        // other style.
        if (model.getId().equals("0")) {
            viewHolder.categoryName.setTextColor(context.getResources().getColor(R.color.Red));
            viewHolder.categoryName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            viewHolder.categoryImage.setVisibility(View.GONE);
        } else {
            viewHolder.categoryName.setTextColor(context.getResources().getColor(R.color.darkGrey));
            viewHolder.categoryName.setGravity(Gravity.LEFT);
            viewHolder.categoryImage.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * With subcategories, this copies them into a new list, shows the grid and the divider, and
     * gives the RecyclerView a fresh three-column GridLayoutManager and PreferenceViewAdapter on
     * every call. With none, it acts only when fromClick is true, by opening the category list.
     */
    private void setSubCategoryView(int position, ViewHolder viewHolder, PreferenceCategoryModel model, boolean fromClick) {
        List<PreferenceSubCategoryModel> list = new ArrayList<>();
        int sizeSubCat = model.getSubCategories().size();
        if (sizeSubCat > 0) {
            for (int raw = 0; raw < sizeSubCat; raw++) {
                list.add(model.getSubCategories().get(raw));
            }
            viewHolder.mSubCatLayout.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
            PreferenceViewAdapter preferenceViewAdapter = new PreferenceViewAdapter(context, list);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            viewHolder.mPreferenceView.setLayoutManager(gridLayoutManager);
            viewHolder.mPreferenceView.setAdapter(preferenceViewAdapter);


        } else {
            if (fromClick) {
                try {
                    Intent intent = new Intent(context, CategoryWiseAstroListActivity.class);
                    // The category id is parsed from its string. A non-numeric id throws
                    // NumberFormatException, the catch below prints it, and no activity starts.
                    intent.putExtra("catId", Integer.parseInt(model.getId()));
                    // The all-categories row passes a fixed title and sends its own tracking
                    // events instead of the per-category ones.
                    if (model.getId().equals("0")) {
                        intent.putExtra("catName", "All Categories");
                        GoogleTracker.getInstance(context).sendEvent("Category Screen", "Category Screen View All Astrologer", "Category Screen View All Astrologer");

                        FirebaseTracker.getInstance(ApplicationClass.getInstance().getContext()).sendEvent("Category Screen", "Category Screen View All Astrologer");

                    } else {
                        intent.putExtra("catName", model.getName());
                        sendCategoryEvent(model);
                    }
                    intent.putExtra("from", "pref");
                    // The shared filter is cleared before the activity starts. Any exception up to
                    // and including startActivity is caught and only printed.
                    FilterController.getInstance().clearFilter();
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every category name is sent to FirebaseTracker. Only the names Numerology, Palmistry and
     * Vastu, matched without regard to case, are also sent to GoogleTracker.
     */
    private void sendCategoryEvent(PreferenceCategoryModel model) {


        FirebaseTracker.getInstance(ApplicationClass.getInstance().getContext()).sendEvent("Category Screen", model.getName());
        if (model.getName().equalsIgnoreCase("Numerology")) {
            GoogleTracker.getInstance(context).sendEvent("Category Screen", "Numerology", "Numerology");
        } else if (model.getName().equalsIgnoreCase("Palmistry")) {
            GoogleTracker.getInstance(context).sendEvent("Category Screen", "Palmistry", "Palmistry");
        } else if (model.getName().equalsIgnoreCase("Vastu")) {
            GoogleTracker.getInstance(context).sendEvent("Category Screen", "Vastu", "Vastu");
        }
    }


    /**
     * Stored as the row view's tag. It also carries the scroll listener last attached to the row's
     * grid, so getView can remove it.
     */
    static class ViewHolder {
        public LinearLayout mRootLayout;
        public LinearLayout mSubCatLayout;
        public TextView categoryName;
        private RecyclerView mPreferenceView;
        private ImageView categoryImage;
        private View line;
        private RecyclerView.OnScrollListener scrollListener;
    }


}
