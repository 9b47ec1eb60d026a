/*
 * Lists basic match details as rows that pair a key with the boy's and girl's values, inflated
 * from row_matchmaking_basic_details. onCreateViewHolder builds a ViewHolder that finds the
 * txtKey, txtBoy and txtGirl cells once. onBindViewHolder then copies the BasicDetails at that
 * position into them and gives the first row bold text as a header.
 */
package com.welvovik.astrochat.matchmaking.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.matchmaking.dao.BasicDetails;

import java.util.List;

public class BasicInfoAdapter extends RecyclerView.Adapter<BasicInfoAdapter.ViewHolder> {

    private List<BasicDetails> basicDetails;
    private LayoutInflater inflater;
    private Context context;

    public BasicInfoAdapter(Context context, List<BasicDetails> basicDetails) {
        this.basicDetails = basicDetails;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_matchmaking_basic_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        BasicDetails basicDetail = basicDetails.get(position);

        // The typeface is set in both branches because RecyclerView reuses row views. Without the
        // NORMAL reset, a view first bound at position 0 would stay bold when rebound to, say,
        // position 5.
        if (position == 0) {
            holder.txtKey.setTypeface(holder.txtKey.getTypeface(), Typeface.BOLD);
            holder.txtBoy.setTypeface(holder.txtBoy.getTypeface(), Typeface.BOLD);
            holder.txtGirl.setTypeface(holder.txtGirl.getTypeface(), Typeface.BOLD);
        } else {
            holder.txtKey.setTypeface(Typeface.create(holder.txtKey.getTypeface(), Typeface.NORMAL));
            holder.txtBoy.setTypeface(Typeface.create(holder.txtBoy.getTypeface(), Typeface.NORMAL));
            holder.txtGirl.setTypeface(Typeface.create(holder.txtGirl.getTypeface(), Typeface.NORMAL));
        }

        holder.txtKey.setText(basicDetail.getKey());
        holder.txtBoy.setText(basicDetail.getBoy());
        holder.txtGirl.setText(basicDetail.getGirl());

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so items added to it appear only after the
        // caller notifies the adapter.
        return basicDetails.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtKey, txtBoy, txtGirl;

        ViewHolder(View itemView) {
            super(itemView);
            txtKey = itemView.findViewById(R.id.txtKey);
            txtBoy = itemView.findViewById(R.id.txtBoy);
            txtGirl = itemView.findViewById(R.id.txtGirl);
        }
    }

}
