/*
 * Holds a list of key and value rows and inflates the same two-cell row layout as
 * BasicDetailsRowAdapter. It looks up the key and value text views once per inflated row.
 */
package com.welvovik.astrochat.kundali.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.kundali.dao.BasicDetailsRow;

import java.util.List;

public class BasicRowDetailAdapter extends RecyclerView.Adapter<BasicRowDetailAdapter.ViewHolder> {

    private List<BasicDetailsRow> basicDetailsRows;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Stores the given list by reference, and getItemCount reads its size, so the list must not be
     * null.
     */
    public BasicRowDetailAdapter(Context context, List<BasicDetailsRow> basicDetailsRows) {
        this.basicDetailsRows = basicDetailsRows;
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
        BasicDetailsRow temp = basicDetailsRows.get(position);

    }

    @Override
    public int getItemCount() {
        return basicDetailsRows.size();
    }

    /**
     * Caches the key and value views found when the row is inflated, so a recycled row does not
     * search its layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtKey, txtValue;

        ViewHolder(View itemView) {
            super(itemView);
            txtKey = (TextView) itemView.findViewById(R.id.txt_key);
            txtValue = (TextView) itemView.findViewById(R.id.txt_value);
        }

    }
}
