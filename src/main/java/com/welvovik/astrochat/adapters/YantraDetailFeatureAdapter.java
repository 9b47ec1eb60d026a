/*
 * Shows each string of a feature array as its own text row, one row per array element.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;

public class YantraDetailFeatureAdapter extends RecyclerView.Adapter<YantraDetailFeatureAdapter.FeatureViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The array length is the item count, and each position indexes straight into the array.
     */
    private String[] mFeatureArray;

    public YantraDetailFeatureAdapter(Context context, String[] mFeatureArray) {
        this.mContext = context;
        this.mFeatureArray = mFeatureArray;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.yantra_row_detail_feature,parent,false);
        return new FeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeatureViewHolder holder, int position) {
        holder.featureTxt.setText(mFeatureArray[position]);
    }

    @Override
    public int getItemCount() {
        return mFeatureArray.length;
    }

    class FeatureViewHolder extends RecyclerView.ViewHolder{
        TextView featureTxt;
        public FeatureViewHolder(@NonNull View itemView) {
            super(itemView);
            featureTxt = (TextView)itemView.findViewById(R.id.feature_txt);
        }
    }
}
