/*
 * Fills one list_item_city_state_row per offer, reusing recycled rows through a ViewHolder kept in
 * the view's tag.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.models.OfferItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple list adapter showing each offer's text, tagged with its coupon code
 */
public class CityStateAdapter extends ArrayAdapter<OfferItem> {
    private final Activity context;
    private List<OfferItem> itemArrayList = new ArrayList<OfferItem>();

    public CityStateAdapter(Activity context, List<OfferItem> itemArrayList) {
        super(context, R.layout.list_item_city_state_row, itemArrayList);
        this.context = context;
        this.itemArrayList = itemArrayList;
    }

    static class ViewHolder {
        TextView txtName;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Entries come from the list given to the constructor, which is also the list ArrayAdapter
        // holds.
        OfferItem offerItem = itemArrayList.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.list_item_city_state_row, null);
            viewHolder = new ViewHolder();
            viewHolder.txtName = (TextView) view.findViewById(R.id.txt_name);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.txtName.setText(offerItem.getOffer_string());
        // The coupon code rides on the TextView as its tag, so code that holds the row's view can
        // tell which coupon the shown offer belongs to.
        viewHolder.txtName.setTag(offerItem.getCoupon_code());
        return view;
    }
}
