/*
 * Shows a grid of named options that the user toggles on and off by tapping. The selected flag
 * lives in each FilterModelNew of the list handed in, which is stored as given, so the caller
 * reads the choices from its own list. setViews turns that flag into a red or grey bordered
 * background and a text colour.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.models.FilterModelNew;

import java.util.List;

public class OptionsGridRatingAdapter extends RecyclerView.Adapter<OptionsGridRatingAdapter.PreferenceVH> {

    private LayoutInflater mInflater;
    private List<FilterModelNew> mOptionsList;
    private Context context;

    public OptionsGridRatingAdapter(Context context, List<FilterModelNew> optionsList) {
        this.context = context;
        this.mOptionsList = optionsList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public PreferenceVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.row_rating_options, parent, false);
        return new PreferenceVH(v);
    }

    @Override
    public void onBindViewHolder(final PreferenceVH holder, final int position) {

        holder.optionName.setText(mOptionsList.get(position).getName());

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the model's flag and restyles only this holder, without notifying the
                // adapter, so no other row is rebound.
                mOptionsList.get(position).setSelected(!mOptionsList.get(position).isSelected());
                setViews(holder, mOptionsList.get(position));
            }
        });
        // Styling runs on every bind so a recycled view shows its new item's state and not the
        // previous item's.
        setViews(holder, mOptionsList.get(position));

    }

    /**
     * A selected item gets the red border and black text. An unselected item gets the grey border
     * and msg_border_color text.
     */
    private void setViews(PreferenceVH vh, FilterModelNew fmn){
        if (fmn.isSelected()) {
            vh.root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_rounded_red_border));
            vh.optionName.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            vh.optionName.setTextColor(context.getResources().getColor(R.color.msg_border_color));
            vh.root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_rounded_grey_border));
        }
    }

    @Override
    public int getItemCount() {
        return mOptionsList.size();
    }

    class PreferenceVH extends RecyclerView.ViewHolder {
        TextView optionName;
        LinearLayout root;

        PreferenceVH(View v) {
            super(v);
            optionName =  v.findViewById(R.id.btn_options);
            root =  v.findViewById(R.id.root_layout);
        }
    }

}
