/*
 * Shows one heading row per feature model. Each heading row contains a nested vertical
 * RecyclerView that lists that model's feature strings through YantraDetailFeatureAdapter. The
 * outer adapter supplies the title, and the nested adapter handles the string array.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.models.YantraFeatureModel;

import java.util.List;

public class YantraDetailMainAdapter extends RecyclerView.Adapter<YantraDetailMainAdapter.OrdersViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<YantraFeatureModel> mFeatureModelList;
    /**
     * Only the nested adapter created by the latest bind is kept here. Each row's RecyclerView
     * holds its own.
     */
    private YantraDetailFeatureAdapter  yantraDetailFeatureAdapter;
    public YantraDetailMainAdapter(Context context, List<YantraFeatureModel> yantraFeatureModels) {
        this.mContext = context;
        this.mFeatureModelList = yantraFeatureModels;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public OrdersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.yantra_detail_heading_row,parent,false);
        return new OrdersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrdersViewHolder holder, int position) {
        holder.featureHeading.setText(mFeatureModelList.get(position).getTitle());
        // Rebuilding the nested list on every bind replaces whatever a recycled holder showed
        // before.
        setAdapter(holder,mFeatureModelList.get(position).getFeatures());
    }

    @Override
    public int getItemCount() {
        return mFeatureModelList.size();
    }

    /**
     * Each call creates a new layout manager and a new feature adapter. The nested RecyclerView is
     * given both, so it never shares them with another row.
     */
    private void setAdapter(OrdersViewHolder holder, String[] featureList) {
        LinearLayoutManager ll = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        yantraDetailFeatureAdapter = new YantraDetailFeatureAdapter(mContext,featureList);
        holder.featureRowListView.setLayoutManager(ll);
        holder.featureRowListView.setAdapter(yantraDetailFeatureAdapter);

    }

    class OrdersViewHolder extends RecyclerView.ViewHolder{

        TextView featureHeading;
        RecyclerView featureRowListView;

        public OrdersViewHolder(View itemView) {
            super(itemView);
            featureHeading = (TextView)itemView.findViewById(R.id.feature_heading);
            featureRowListView = (RecyclerView)itemView.findViewById(R.id.feature_row_listView);
        }
    }
}
