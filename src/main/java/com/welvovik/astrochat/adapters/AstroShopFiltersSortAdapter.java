/*
 * Shows sort options as a single-choice list with a tick on the selected entry. Selection lives in
 * each FilterModelNew's selected flag, inside the list passed to the constructor, so the caller
 * reads the chosen option from that same list.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.models.FilterModelNew;

import java.util.ArrayList;

public class AstroShopFiltersSortAdapter extends RecyclerView.Adapter<AstroShopFiltersSortAdapter.ViewHolder> {

    private ArrayList<FilterModelNew> arrayList_sortValue;
    private Context mContext;
    private LayoutInflater inflater;

    public AstroShopFiltersSortAdapter(Context mContext, ArrayList<FilterModelNew> arrayList) {
        this.mContext = mContext;
        // onCreateViewHolder inflates with this inflater, so the constructor context must be
        // non-null.
        inflater = LayoutInflater.from(mContext);
        this.arrayList_sortValue = arrayList;
    }

    @Override
    public AstroShopFiltersSortAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.astroshop_filter_sortitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.childName.setText(arrayList_sortValue.get(position).getName());

        // Both branches set visibility, because a recycled row may still show a tick from an
        // earlier item.
        if (arrayList_sortValue.get(position).isSelected()) {
            holder.img_tick.setVisibility(View.VISIBLE);
        } else {
            holder.img_tick.setVisibility(View.GONE);
        }

        holder.childItemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every entry first keeps at most one entry selected, even if the list
                // arrived with several flags set.
                for (FilterModelNew fmn : arrayList_sortValue) {
                    fmn.setSelected(false);
                }
                // position is the index captured at bind time.
                arrayList_sortValue.get(position).setSelected(true);
                // Rebinds every row so the old tick disappears and the new one appears.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; there is no null check here.
        return arrayList_sortValue.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView childName;

        private RelativeLayout childItemParent;
        private ImageView img_tick;

        public ViewHolder(View itemView) {
            super(itemView);
            childName = itemView.findViewById(R.id.childName);
            img_tick = itemView.findViewById(R.id.img_tick);
            childItemParent = itemView.findViewById(R.id.childItemParent);
        }
    }
}
