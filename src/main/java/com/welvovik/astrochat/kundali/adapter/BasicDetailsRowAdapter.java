/*
 * Binds key and value pairs into two-cell table rows, and serves as the nested list inside each
 * section of BasicDetailsAdapter. Every bind restyles both cells through setTextViewParams before
 * it sets their text, so striping, padding, size and color follow the row's position.
 */
package com.welvovik.astrochat.kundali.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.kundali.dao.BasicDetailsRow;

import java.util.List;

public class BasicDetailsRowAdapter extends RecyclerView.Adapter<BasicDetailsRowAdapter.ViewHolder> {

    private List<BasicDetailsRow> basicDetailsRowList;
    private LayoutInflater inflater;
    private Context context;

    public BasicDetailsRowAdapter(Context context, List<BasicDetailsRow> ds) {
        this.basicDetailsRowList = ds;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_kun_row_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BasicDetailsRow temp = basicDetailsRowList.get(position);
        // Both cells get the same position, so key and value share one background and the row
        // reads as a single stripe.
        setTextViewParams(position, holder.txtName);
        setTextViewParams(position, holder.txtValue);

        holder.txtName.setText(temp.getKey());
        holder.txtValue.setText(temp.getValue());

    }


    // Alternating row background, padding and text styling for a table cell
    private void setTextViewParams(int position, TextView tv) {
        // Even positions get white and odd positions get the table row color, so positions 0, 1
        // and 2 come out white, tinted and white. Setting a color in both branches clears whatever
        // a recycled view carried from its old position.
        if (position % 2 == 0) {
            tv.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            tv.setBackgroundColor(context.getResources().getColor(R.color.kundli_table_row_color));
        }

        // Left padding is dp2px of 16, top and bottom are dp2px of 8, and right is 0.
        tv.setPadding((int) UtilityClass.dp2px(context.getResources(), (float) 16), (int) UtilityClass.dp2px(context.getResources(), (float) 8), 0, (int) UtilityClass.dp2px(context.getResources(), (float) 8));

        // Needs an Activity context for this cast. Tablet layouts get 15sp and others get 13sp,
        // which is two points below the section titles in BasicDetailsAdapter.
        if (UtilityClass.ifItsTabLayout((Activity) context)) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        tv.setTextColor(context.getResources().getColor(R.color.title_gray));
    }

    @Override
    public int getItemCount() {
        return basicDetailsRowList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtValue;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_key);
            txtValue = (TextView) itemView.findViewById(R.id.txt_value);
        }

    }
}
