/*
 * Lists the sub-filters of one main filter category and edits their selected flags. There are
 * three click modes: radio mode (auto-applies), single-select and multiple-select. Only the first
 * row can instead expand or collapse a three-column grid of its sub-categories, built with
 * SubCatFilterAdapter. After each row bind, the owning main-category model is marked selected
 * exactly when some sub-filter is, and ShopMainFilterAdapter is told to redraw. Each bind also
 * updates the activity's sub-filter clear button. The context must be a ShopFilterActivity,
 * because it is cast to one on clicks and binds.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.activities.ShopFilterActivity;
import com.welvovik.astrochat.models.FilterModelNew;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShopSubFilterAdapter extends RecyclerView.Adapter<ShopSubFilterAdapter.CustomViewHolder> {

    private Context context;

    /**
     * Redrawn on every row bind, because the main row's tick depends on this list's selections.
     */
    private ShopMainFilterAdapter shopMainFilterAdapter;

    private List<FilterModelNew> filterModels;

    /**
     * The main-list row these sub-filters belong to. Its selected flag is rewritten in
     * setViewOfClearButton.
     */
    private FilterModelNew mainFilterModel;

    /**
     * One flag for the whole adapter, not one per row. It controls whether sub-category grids are
     * shown.
     */
    private boolean subCatLayoutVisible;

    /**
     * When true, a click clears every row, selects the clicked one and triggers the activity's
     * apply button.
     */
    private boolean isRadioButton;

    /**
     * When false, rows use the radio drawable, and a click leaves at most the clicked row
     * selected.
     */
    private boolean multipleSelect;

    public ShopSubFilterAdapter(Context context, ShopMainFilterAdapter shopMainFilterAdapter, FilterModelNew mainFilterModel, List<FilterModelNew> filterModels, boolean multipleSelect, boolean isRadioButton)
    {

        this.context = context;
        this.shopMainFilterAdapter = shopMainFilterAdapter;

        this.mainFilterModel = mainFilterModel;

        this.filterModels = filterModels;
        this.multipleSelect = multipleSelect;
        this.isRadioButton = isRadioButton;

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        // Inflates with the inflater of the app's current activity. The parent supplies layout
        // params only and is not attached.
        View view = ((LayoutInflater) ApplicationClass.getInstance().getCurrentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.filter_shop_sub_listitem, parent, false);
        CustomViewHolder customViewHolder = new CustomViewHolder(view);

        customViewHolder.filterName = (TextView) view.findViewById(R.id.childName);
        customViewHolder.chkRadioButton = (AppCompatCheckBox) view.findViewById(R.id.childRadio);
        customViewHolder.childParentLayout = (RelativeLayout) view.findViewById(R.id.childItemParent);
        customViewHolder.mSubCatLayout = (LinearLayout) view.findViewById(R.id.subCatLayout);
        customViewHolder.subCatFilterView = (RecyclerView) view.findViewById(R.id.preference_row_view);
        customViewHolder.catImage = (ImageView) view.findViewById(R.id.image_category);
        return customViewHolder;

    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position)
    {
        final FilterModelNew model = filterModels.get(position);

        holder.filterName.setText(model.getName());


        // Rows with no image URL hide the image. Others load through Picasso with a placeholder,
        // resized to 200 by 200 and center-cropped.
        if(model.getImage()==null|| model.getImage().isEmpty())
        {
            holder.catImage.setVisibility(View.GONE);
        }
        else {
            holder.catImage.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(model.getImage())
                    .placeholder(R.drawable.catdefault)
                    .centerCrop()
                    .resize(200,200)
                    .into(holder.catImage);
        }

        // The tag holds the position, so the click can tell whether it hit the first row.
        holder.childParentLayout.setTag(position);
        holder.childParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // True only for row 0 when its sub-category list is non-empty. Such a click
                // changes no selection.
                final boolean togglesGrid = Integer.parseInt(String.valueOf(v.getTag())) == 0 && model.getSubCategories() != null && model.getSubCategories().size() > 0;

                // Radio mode clears every row first, so the toggle below selects the clicked row
                // and leaves the rest unselected.
                if (isRadioButton && !togglesGrid)
                {

                    for (FilterModelNew fmn : filterModels)
                    {
                        fmn.setSelected(false);
                    }
                }
                else if (!multipleSelect && !togglesGrid) {
                    // Single-select keeps the clicked row's state, clears the rest, restores it,
                    // then toggles. With A selected, clicking B leaves only B selected; clicking A
                    // instead leaves nothing selected.
                    boolean isSelected = filterModels.get(position).isSelected();

                    for (FilterModelNew fmn : filterModels)
                    {
                        fmn.setSelected(false);
                    }

                    filterModels.get(position).setSelected(isSelected);
                }

                // When the first row has sub-categories, a click expands or collapses its grid
                // instead of changing its selection. The clearing above is skipped for such a
                // click.
                if (togglesGrid)
                {
                    if (subCatLayoutVisible) {

                        holder.mSubCatLayout.setVisibility(View.GONE);
                    } else {
                        holder.mSubCatLayout.setVisibility(View.VISIBLE);
                    }
                    subCatLayoutVisible = !subCatLayoutVisible;
                }
                else {
                    // In multiple-select mode this toggle is the only change, so other rows keep
                    // their state.
                    filterModels.get(position).setSelected(!filterModels.get(position).isSelected());
                }

                // Rebinding every row reruns setViewOfClearButton, which refreshes the main row's
                // tick and the sub clear button.
                notifyDataSetChanged();

                ((ShopFilterActivity) context).filterAlradyApplied = false;

                // In radio mode the activity's apply button is clicked in code, so each choice
                // takes effect at once.
                if (isRadioButton)
                {
                    ((ShopFilterActivity) context).btnApplyFilter.performClick();
                }
            }
        });

        holder.chkRadioButton.setChecked(model.isSelected());
        if (!multipleSelect)
        {
            holder.chkRadioButton.setButtonDrawable(R.drawable.custom_radio_btn_view);
        }
        else {
            holder.chkRadioButton.setButtonDrawable(R.drawable.custom_chkbox_btn_view);
        }

        // A selected row is drawn red and, if it has sub-categories, gets its grid built.
        if (model.isSelected())
        {
            holder.filterName.setTextColor(context.getResources().getColor(R.color.red));

            if (model.getSubCategories() != null && model.getSubCategories().size() > 0)
            {
                setSubCategoryView(holder,model);
            }
        }
        else {
            holder.filterName.setTextColor(context.getResources().getColor(R.color.grey_trans));
        }
        // A selected first row with sub-categories forces the shared flag on, so its grid stays
        // open across rebinds.
        if (position == 0)
        {
            if (model.isSelected())
            {
                if (model.getSubCategories() != null && model.getSubCategories().size() > 0)
                {
                    subCatLayoutVisible = true;
                }
            }
        }

        // While the flag is true, any row with a non-null sub-category list gets a grid. When it
        // is false the layout is hidden, overriding any visibility set just above.
        if (subCatLayoutVisible && model.getSubCategories() != null)
        {
            setSubCategoryView(holder,model);
        }
        else {
            holder.mSubCatLayout.setVisibility(View.GONE);
        }

        setViewOfClearButton();
    }

    // enable the clear button when any sub filter is selected
    private void setViewOfClearButton()
    {
        // Any selected sub-filter marks the main row selected and enables the sub clear button. No
        // selection clears the mark and greys the button.
        boolean flag = false;

        for (FilterModelNew filterModel : filterModels)
        {
            if (filterModel.isSelected())
            {
                flag = true;
                break;
            }
        }

        mainFilterModel.setSelected(flag);
        shopMainFilterAdapter.notifyDataSetChanged();

        ((ShopFilterActivity) context).btnSubFilterClear.setEnabled(flag);

        if (flag) {
            ((ShopFilterActivity) context).btnSubFilterClear.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        else {
            ((ShopFilterActivity) context).btnSubFilterClear.setTextColor(context.getResources().getColor(R.color.grey));
        }
    }

    private void setSubCategoryView(CustomViewHolder holder, FilterModelNew model) {

        List<FilterModelNew> subCategoryList = new ArrayList<>();

        // Each pass adds one sub-category and re-creates the three-column grid adapter over the
        // list built so far. After the loop the grid holds them all. An empty list leaves the
        // layout's visibility unchanged.
        for (int i = 0; i < model.getSubCategories().size(); i++) {

            FilterModelNew subCategory = model.getSubCategories().get(i);
            subCategoryList.add(subCategory);
            holder.mSubCatLayout.setVisibility(View.VISIBLE);

            SubCatFilterAdapter subCatFilterAdapter = null;

            subCatFilterAdapter = new SubCatFilterAdapter(context,this,model,subCategoryList);
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 3);
            holder.subCatFilterView.setLayoutManager(mLayoutManager);

            holder.subCatFilterView.setAdapter(subCatFilterAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return filterModels.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView filterName;
        AppCompatCheckBox chkRadioButton;
        RelativeLayout childParentLayout;
        LinearLayout mSubCatLayout;
        RecyclerView subCatFilterView;
        ImageView catImage;

        CustomViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
