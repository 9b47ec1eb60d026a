/*
 * Shows a category's subcategories as tiles, each with a name and an image. Tapping a tile opens
 * CategoryWiseAstroListActivity for that subcategory's id and name, tagged "from" = "pref", and
 * then sends a Google event labelled "General_" plus the name. PreferenceRecyclerAdapter creates a
 * new instance of this adapter each time a category is expanded. The list is held by reference.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.activities.CategoryWiseAstroListActivity;
import com.welvovik.astrochat.models.PreferenceSubCategoryModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/*
 * The PreferenceViewAdapter is adapter class to show the subcategory interest of user.
 */
public class PreferenceViewAdapter extends RecyclerView.Adapter<PreferenceViewAdapter.PreferenceVH> {

    private List<PreferenceSubCategoryModel> mSubCategoryList;  // list of subcategory
    private Context mContext;
    private LayoutInflater mInflater;

    public PreferenceViewAdapter(Context mContext, List<PreferenceSubCategoryModel> mSubCategoryList) {
        this.mContext = mContext;
        this.mSubCategoryList = mSubCategoryList;
        // Obtains the inflater through the context's LAYOUT_INFLATER_SERVICE.
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public PreferenceVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mInflater.inflate(R.layout.row_preference_sub_category, parent, false);
        return new PreferenceVH(mView);
    }

    /*
    Bind view data to row
     */
    @Override
    public void onBindViewHolder(PreferenceVH holder, final int position) {
        holder.subCatName.setText(mSubCategoryList.get(position).getName());
        // A non-empty URL is loaded by Picasso with catdefault as placeholder at 200x200; null or
        // empty falls back to catdefault.
        if (mSubCategoryList.get(position).getImage() != null && !mSubCategoryList.get(position).getImage().isEmpty()) {
            Picasso.with(mContext).load(mSubCategoryList.get(position).getImage()).placeholder(R.drawable.catdefault).centerCrop().resize(200, 200).into(holder.subCateImage);
        } else {
            holder.subCateImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.catdefault));
        }
        holder.linear_subCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-numeric id makes parseInt throw before startActivity; the catch then
                // leaves the tap with no screen and no event. The event is sent only after
                // startActivity returns.
                try {
                    Intent intent = new Intent(mContext, CategoryWiseAstroListActivity.class);
                    intent.putExtra("catId", Integer.parseInt(mSubCategoryList.get(position).getId()));
                    intent.putExtra("catName", mSubCategoryList.get(position).getName());
                    intent.putExtra("from", "pref");
                    mContext.startActivity(intent);
                    GoogleTracker.getInstance(mContext).sendEvent("Category Screen", "General_" + mSubCategoryList.get(position).getName(), "General_" + mSubCategoryList.get(position).getName());


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return mSubCategoryList.size();
    }

    /**
     * Holds the tile's image, name and clickable container.
     */
    class PreferenceVH extends RecyclerView.ViewHolder {
        ImageView subCateImage;
        TextView subCatName;
        LinearLayout linear_subCat;

        public PreferenceVH(View itemView) {
            super(itemView);

            subCateImage = (ImageView) itemView.findViewById(R.id.image_subcategory);
            subCatName = (TextView) itemView.findViewById(R.id.name_subcategory);
            linear_subCat = (LinearLayout) itemView.findViewById(R.id.linear_subCat);
        }
    }
}
