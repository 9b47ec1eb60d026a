/*
 * Turns a list of OfferItem values into rows of the permission list layout, with each item's
 * coupon code as the row header and its offer string as the description. getView inflates a row
 * only when no recycled view is given. It keeps that row's two TextViews in a ViewHolder stored as
 * the row's tag, then refills them from the item at the requested position on every call.
 */
package com.payu.payuui.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.payu.payuui.R;
import com.payu.payuui.model.OfferItem;

import java.util.ArrayList;
import java.util.List;

public class PermissionListAdapter extends ArrayAdapter<OfferItem> {

    private final Activity context;
    /**
     * Holds the same list given to the superclass; getView reads items from it directly by
     * position.
     */
    private List<OfferItem> permissionList = new ArrayList<>();

    public PermissionListAdapter(Activity context, List<OfferItem> permissionList) {
        super(context, R.layout.listitem_permission_row, permissionList);
        this.context = context;
        this.permissionList = permissionList;
    }

    static class ViewHolder {
        TextView txtTitle;
        TextView txtDescription;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;

        OfferItem offerItem = permissionList.get(position);
        String title = offerItem.getCoupon_code();
        String description = offerItem.getOffer_string();

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater1 = context.getLayoutInflater();
            // With a null parent, the row's root layout parameters from the XML are not applied.
            rowView = inflater1.inflate(R.layout.listitem_permission_row, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtTitle = (TextView) rowView.findViewById(R.id.txt_p_header);
            viewHolder.txtDescription = (TextView) rowView.findViewById(R.id.txt_p_description);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.txtTitle.setText(title);
        holder.txtDescription.setText(description);

        return rowView;
    }
}
