/*
 * Fills the notification list with one row per string. Each string is placed into the sentence
 * "You have N new tips." next to a cross icon. Pressing the cross on any row calls clearData on
 * NotificationActivity, so the context passed in must be that activity.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.activities.NotificationActivity;

import java.util.ArrayList;
import java.util.List;

public class TipListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    /**
     * The empty list is only a starting value; the constructor replaces it with the caller's list.
     */
    private List<String> tipList = new ArrayList<>();

    public TipListAdapter(Activity context, List<String> tipList) {
        super(context, R.layout.notification_item_layout, tipList);
        this.context = context;
        this.tipList = tipList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are bound only when the list has entries; otherwise convertView is returned as it
        // was passed in.
        if (!tipList.isEmpty()) {
            String notification = tipList.get(position);
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(R.layout.notification_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.mHeading = (TextView) convertView.findViewById(R.id.notificationHeading);
                viewHolder.mCross = (ImageView) convertView.findViewById(R.id.clearNotification);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The listener is set again on every bind. It does not use position, so every row's
            // cross does the same thing.
            viewHolder.mCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((NotificationActivity) context).clearData();
                }
            });
            // A stored value of "3" shows as "You have 3 new tips."
            viewHolder.mHeading.setText("You have " + notification + " new tips.");
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView mHeading;
        public ImageView mCross;
    }
}
