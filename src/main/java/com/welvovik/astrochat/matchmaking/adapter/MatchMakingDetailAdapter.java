/*
 * Displays an array of features as a single-column RecyclerView list, with one
 * yantra_row_detail_feature row per element. The FeatureViewHolder finds feature_txt once, and
 * onBindViewHolder writes each element's toString into it, so the array may hold objects of any
 * type.
 */
package com.welvovik.astrochat.matchmaking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;

public class MatchMakingDetailAdapter extends RecyclerView.Adapter<MatchMakingDetailAdapter.FeatureViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private Object[] mFeatureArray;


    public MatchMakingDetailAdapter(Context context, Object[] features) {
        mContext = context;
        mFeatureArray = features;
        // Fetching the inflater from the system service gives the same result as
        // LayoutInflater.from(context).
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @NonNull
    @Override
    public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.yantra_row_detail_feature, parent, false);
        return new FeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeatureViewHolder holder, int position) {
        holder.featureTxt.setText(mFeatureArray[position].toString());
    }

    @Override
    public int getItemCount() {
        // The count is the array length, which is fixed once construction is done because the
        // array reference is never replaced.
        return mFeatureArray.length;
    }

    class FeatureViewHolder extends RecyclerView.ViewHolder {

        TextView featureTxt;

        FeatureViewHolder(View itemView) {
            super(itemView);
            featureTxt = itemView.findViewById(R.id.feature_txt);
        }
    }

}
