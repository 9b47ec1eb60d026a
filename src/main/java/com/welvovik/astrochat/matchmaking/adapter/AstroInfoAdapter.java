/*
 * Shows astro details as a three-column list that sets a key beside the boy's and girl's values,
 * using the same row layout as the basic details list. The ViewHolder finds the three TextViews
 * once when a row is inflated. onBindViewHolder fills them from the item at the same position and
 * treats position 0 as a bold header row.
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
import com.welvovik.astrochat.matchmaking.dao.AstroDetails;

import java.util.List;

public class AstroInfoAdapter extends RecyclerView.Adapter<AstroInfoAdapter.ViewHolder> {

    /**
     * Held by reference as passed in; getItemCount reads its size directly, so it must not be
     * null.
     */
    private List<AstroDetails> astroDetails;
    private LayoutInflater inflater;

    public AstroInfoAdapter(Context context, List<AstroDetails> astroDetails) {
        this.astroDetails = astroDetails;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_matchmaking_basic_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        AstroDetails astroDetail = astroDetails.get(position);

        // Only position 0 is bold. The else branch resets recycled views to normal weight so a
        // view that once showed the header does not carry bold into later rows.
        if (position == 0) {
            holder.txtKey.setTypeface(holder.txtKey.getTypeface(), Typeface.BOLD);
            holder.txtBoy.setTypeface(holder.txtBoy.getTypeface(), Typeface.BOLD);
            holder.txtGirl.setTypeface(holder.txtGirl.getTypeface(), Typeface.BOLD);
        } else {
            holder.txtKey.setTypeface(Typeface.create(holder.txtKey.getTypeface(), Typeface.NORMAL));
            holder.txtBoy.setTypeface(Typeface.create(holder.txtBoy.getTypeface(), Typeface.NORMAL));
            holder.txtGirl.setTypeface(Typeface.create(holder.txtGirl.getTypeface(), Typeface.NORMAL));
        }

        holder.txtKey.setText(astroDetail.getKey());
        holder.txtBoy.setText(astroDetail.getBoy());
        holder.txtGirl.setText(astroDetail.getGirl());

    }

    @Override
    public int getItemCount() {
        return astroDetails.size();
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
