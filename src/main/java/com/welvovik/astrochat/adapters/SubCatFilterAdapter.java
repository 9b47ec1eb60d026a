/*
 * Shows a list of FilterModelNew subcategories as rows with a name and an image, drawn in full
 * colour when the entry is selected and in greyscale when it is not. Tapping a row flips that
 * entry's selection and sets the parent model's selected flag to whether any entry in the list is
 * now selected. It then asks the outer ShopSubFilterAdapter to redraw and sets
 * ShopFilterActivity.filterAlradyApplied to false. This adapter never calls its own notify
 * methods; the redraw request goes only to the outer adapter.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.activities.ShopFilterActivity;
import com.welvovik.astrochat.models.FilterModelNew;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubCatFilterAdapter extends RecyclerView.Adapter<SubCatFilterAdapter.PreferenceVH> {

    private List<FilterModelNew> mSubCategoryList;
    private Context mContext;
    private LayoutInflater mInflater;
    private FilterModelNew mainModel;
    private ShopSubFilterAdapter shopSubFilterAdapter;

    /**
     * The list is kept by reference, so selection toggles are written straight into the caller's
     * FilterModelNew objects. The same holds for mainModel.
     */
    SubCatFilterAdapter(Context context, ShopSubFilterAdapter shopSubFilterAdapter,FilterModelNew mainModel,List<FilterModelNew> list) {
        mContext = context;
        mSubCategoryList = list;
        this.mainModel = mainModel;
        this.shopSubFilterAdapter = shopSubFilterAdapter;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public PreferenceVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_sub_filters, parent, false);
        return new PreferenceVH(view);
    }

    @Override
    public void onBindViewHolder(PreferenceVH holder, final int position) {
        holder.subCatName.setText(mSubCategoryList.get(position).getName());
        Picasso.with(mContext).load(mSubCategoryList.get(position).getImage())
                .placeholder(R.drawable.catdefault)
                .centerCrop()
                .resize(200, 200)
                .into(holder.subCateImage);

        // Saturation 1 leaves the image colours unchanged and saturation 0 turns it grey. A filter
        // is set in both branches so that a recycled row never keeps the previous row's tint.
        if (mSubCategoryList.get(position).isSelected()) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(1);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.subCateImage.setColorFilter(filter);
        } else {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.subCateImage.setColorFilter(filter);
        }

        holder.linear_subCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when this row was bound, so the click toggles
                // the entry at that index.
                mSubCategoryList.get(position).setSelected(!mSubCategoryList.get(position).isSelected());

                // If the list holds three entries and the user deselects the only selected one,
                // getStatusOfSubcats returns false and the parent becomes unselected. Selecting
                // any one entry makes the parent selected.
                mainModel.setSelected(getStatusOfSubcats());

                shopSubFilterAdapter.notifyDataSetChanged();
                ShopFilterActivity.filterAlradyApplied = false;
            }
        });
    }

    /**
     * Stops at the first selected entry and returns true. An empty list or one with nothing
     * selected gives false.
     */
    private boolean getStatusOfSubcats() {
        for (FilterModelNew mFilterModelNew : mSubCategoryList) {
            if (mFilterModelNew.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mSubCategoryList.size();
    }

    class PreferenceVH extends RecyclerView.ViewHolder {
        ImageView subCateImage;
        TextView subCatName;
        LinearLayout linear_subCat;

        PreferenceVH(View itemView) {
            super(itemView);
            subCateImage = itemView.findViewById(R.id.image_subcategory);
            subCatName = itemView.findViewById(R.id.name_subcategory);
            linear_subCat = itemView.findViewById(R.id.linear_subCat);
        }
    }
}
