/*
 * Fills a ListView with tips, each row showing the formatted time and the full tip text in a
 * JustifiedTextView. Row views are reused: a new one is inflated only when no recycled view is
 * passed in, and its looked-up children are stored in the view's tag as a ViewHolder.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.JustifiedTextView;
import com.welvovik.astrochat.models.TipModel;

import java.util.ArrayList;

public class TipInnerAdapter extends ArrayAdapter<TipModel> {

    private final ArrayList<TipModel> tipModels;
    private final Activity context;

    public TipInnerAdapter(Activity context, ArrayList<TipModel> tipModels) {
        // The list is handed to ArrayAdapter, so getCount and getItem come from the superclass.
        // getView below inflates new_tip_item_layout2 itself rather than using this resource.
        super(context, R.layout.new_tip_item_layout, tipModels);
        this.context = context;
        this.tipModels = tipModels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.new_tip_item_layout2, null);
            viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.timeperiod);
            viewHolder.tipContent = (JustifiedTextView) convertView.findViewById(R.id.tipcontent);
            viewHolder.mListItemLayout = (RelativeLayout) convertView.findViewById(R.id.tipItemLayout);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view always carries the ViewHolder tag set in the branch above.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getTime must be a numeric string of milliseconds, or Long.parseLong throws
        // NumberFormatException.
        viewHolder.time.setText(Constants.getTimeFromMillisectonds(Long.parseLong(tipModels.get(position).getTime())));
        viewHolder.tipContent.setText(tipModels.get(position).getTip());
        return convertView;
    }

    static class ViewHolder {
        public JustifiedTextView tipContent;
        public TextView time;
        public RelativeLayout mListItemLayout;
    }
}
