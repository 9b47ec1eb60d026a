/*
 * Lists dasha periods, one row each. A row shows the dasha name in its own color with a
 * whole-number percentage, the planet name, and the start-to-end dates. Only the inflater is kept
 * from the context, because binding reads no resources.
 */
package com.welvovik.astrochat.kundali.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.kundali.dao.DashaDetail;

import java.util.List;

public class DoshaDetailsAdapter extends RecyclerView.Adapter<DoshaDetailsAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<DashaDetail> dashaDetailList;

    public DoshaDetailsAdapter(Context context, List<DashaDetail> ds) {
        this.dashaDetailList = ds;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_kun_row_dosha_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DashaDetail temp = dashaDetailList.get(position);

        // The color code string is parsed on every bind. Color.parseColor throws for a string it
        // cannot parse.
        holder.txtDashaName.setTextColor(Color.parseColor(temp.getColorCode()));
        // The int cast truncates, so a percentage of 37.9 shows as "(37%)" after the name.
        holder.txtDashaName.setText(temp.getDashaName() + " (" + (int) temp.getPercentage() + "%)");
        holder.txtPlanetName.setText(temp.getA_name());
        // The dates are joined as they come from the model, start first, with " - " between them.
        holder.txtDuration.setText(temp.getB_startDate() + " - " + temp.getC_endDate());

    }

    @Override
    public int getItemCount() {
        return dashaDetailList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDashaName, txtPlanetName, txtDuration;

        ViewHolder(View itemView) {
            super(itemView);
            txtDashaName = (TextView) itemView.findViewById(R.id.txt_dasha_name);
            txtPlanetName = (TextView) itemView.findViewById(R.id.txt_planet_name);
            txtDuration = (TextView) itemView.findViewById(R.id.txt_duration);
        }

    }
}
