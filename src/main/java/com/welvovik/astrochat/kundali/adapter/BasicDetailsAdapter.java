/*
 * Shows a vertical list of titled sections, where each row holds a title and its own nested
 * vertical list filled by BasicDetailsRowAdapter from that section's rows. Each bind sizes the
 * title for a tablet or a phone, then attaches a fresh layout manager and row adapter to the
 * nested list.
 */
package com.welvovik.astrochat.kundali.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.kundali.dao.BasicDetails;

import java.util.List;

public class BasicDetailsAdapter extends RecyclerView.Adapter<BasicDetailsAdapter.ViewHolder> {

    private List<BasicDetails> basicDetails;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Keeps the caller's list by reference, so later changes to it show only after the adapter is
     * notified. The context is also used for the nested lists and for the layout check.
     */
    public BasicDetailsAdapter(Context context, List<BasicDetails> ds) {
        this.basicDetails = ds;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_kun_basic_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BasicDetails temp = basicDetails.get(position);
        holder.txtName.setText(temp.getTitle());

        // The context must be an Activity because of this cast. Tablet layouts get 17sp titles and
        // others get 15sp. Both branches set a size, so a recycled view never keeps its old one.
        if (UtilityClass.ifItsTabLayout((Activity) context)) {
            holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else {
            holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        // A new layout manager and row adapter are built on every bind, so a recycled row shows
        // the rows of the section at this position and not the section it showed before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        holder.rvBasicDetails.setLayoutManager(layoutManager);
        BasicDetailsRowAdapter rvAdapter = new BasicDetailsRowAdapter(context, temp.getBasicDetailsRow());
        holder.rvBasicDetails.setAdapter(rvAdapter);


    }

    @Override
    public int getItemCount() {
        return basicDetails.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        RecyclerView rvBasicDetails;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_title);
            rvBasicDetails = (RecyclerView) itemView.findViewById(R.id.list_details);
        }

    }
}
