/*
 * Fills each list row with an offer's coupon code as the title and its offer text as the
 * description. Row views are reused through a ViewHolder kept in the view's tag.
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

public class PermissionListAdapter extends ArrayAdapter<OfferItem> {
    private final Activity context;

    private List<OfferItem> permissionList = new ArrayList<>();

    public PermissionListAdapter(Activity context,
                                 List<OfferItem> list) {
        super(context, R.layout.listitem_permission_row, list);
        this.context = context;
        // The same list is given to the superclass and kept here, so getView reads from the list
        // the ArrayAdapter counts.
        this.permissionList = list;
    }

    static class ViewHolder {
        TextView txtTitle;
        TextView txtDescription;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // reuse views
        OfferItem offerItem = permissionList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // Inflating with a null parent means the root layout params from the row XML are not
            // applied.
            convertView = inflater.inflate(R.layout.listitem_permission_row, null);
            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.txtTitle = convertView
                    .findViewById(R.id.txt_p_header);
            viewHolder.txtDescription = convertView.findViewById(R.id.txt_p_description);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in the tag, so the findViewById lookups
            // are skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // fill data

        viewHolder.txtTitle.setText(offerItem.getCoupon_code());
        viewHolder.txtDescription.setText(offerItem.getOffer_string());
        return convertView;
    }
}
