/*
 * Binds ashtakoot rows (attribute, total and matched text) into a three-column RecyclerView list.
 * onCreateViewHolder inflates a row, the ViewHolder caches its three TextViews, and
 * onBindViewHolder styles and fills them by position. The first and last rows are bold, the last
 * row's total and matched cells get a tinted background, and the matched text turns green once it
 * reaches half the total.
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
import com.welvovik.astrochat.matchmaking.dao.AshtakootDetails;

import java.util.List;

public class AshtakootInfoAdapter extends RecyclerView.Adapter<AshtakootInfoAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<AshtakootDetails> ashtakootDetails;
    /**
     * Kept so colours can be resolved from resources at bind time.
     */
    private final Context context;

    public AshtakootInfoAdapter(Context context, List<AshtakootDetails> ashtakootDetails) {
        this.context = context;
        this.ashtakootDetails = ashtakootDetails;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_kundli_ashtakoot_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        AshtakootDetails ashtakootDetail = ashtakootDetails.get(position);

        // Bold covers the first and last rows, and a single-item list hits both tests at position
        // 0. Rows are recycled, so the else branch must reset the weight to normal or a reused
        // header view would leave bold text in a data row.
        if (position == 0 || position == ashtakootDetails.size() - 1) {
            holder.txtAttributes.setTypeface(holder.txtAttributes.getTypeface(), Typeface.BOLD);
            holder.txtTotal.setTypeface(holder.txtTotal.getTypeface(), Typeface.BOLD);
            holder.txtMatched.setTypeface(holder.txtMatched.getTypeface(), Typeface.BOLD);
        } else {
            holder.txtAttributes.setTypeface(Typeface.create(holder.txtAttributes.getTypeface(), Typeface.NORMAL));
            holder.txtTotal.setTypeface(Typeface.create(holder.txtTotal.getTypeface(), Typeface.NORMAL));
            holder.txtMatched.setTypeface(Typeface.create(holder.txtMatched.getTypeface(), Typeface.NORMAL));
        }

        holder.txtAttributes.setText(ashtakootDetail.getAttributes());
        holder.txtTotal.setText(ashtakootDetail.getTotal());
        holder.txtMatched.setText(ashtakootDetail.getMatched());

        try {
            // The total is parsed as an int and halved with integer division before the float
            // comparison. With total "7" and matched "3", the threshold is 3 and 3.0 < 3 is false,
            // so the text is green. If either string is not numeric, the exception is only logged
            // and the view keeps the colour from its previous binding.
            if ((Float.parseFloat(ashtakootDetail.getMatched())) < (Integer.parseInt(ashtakootDetail.getTotal()) / 2)) {
                holder.txtMatched.setTextColor(context.getResources().getColor(R.color.text_color));
            } else {
                holder.txtMatched.setTextColor(context.getResources().getColor(R.color.green));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Only the last row gets kundli_tab_bg; every other row is set back to white because
        // recycled views keep their earlier background.
        if (position == ashtakootDetails.size() - 1) {
            holder.txtMatched.setBackgroundColor(context.getResources().getColor(R.color.kundli_tab_bg));
            holder.txtTotal.setBackgroundColor(context.getResources().getColor(R.color.kundli_tab_bg));
        } else {
            holder.txtMatched.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.txtTotal.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return ashtakootDetails.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtAttributes, txtTotal, txtMatched;

        ViewHolder(View itemView) {
            super(itemView);
            txtAttributes = itemView.findViewById(R.id.txtAttributes);
            txtTotal = itemView.findViewById(R.id.txtTotal);
            txtMatched = itemView.findViewById(R.id.txtMatched);
        }
    }

}
