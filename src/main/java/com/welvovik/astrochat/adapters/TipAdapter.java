/*
 * Shows a list of TipModel tips with the astrologer's name, a formatted time and either a short
 * summary or the full text. Tips longer than 50 characters start collapsed, showing a summary and
 * a "read more" label. Tapping the row switches between the two states and saves the new state in
 * the model's viewExpanded flag, so the choice survives view recycling. Expanding also sends a
 * "Tips Viewed in detail" event to both GoogleTracker and FirebaseTracker.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.models.TipModel;

import java.util.ArrayList;

public class TipAdapter extends RecyclerView.Adapter<TipAdapter.CustomViewHolder> {

    private final ArrayList<TipModel> tipModels;
    private final Activity context;
    private LayoutInflater inflater;

    public TipAdapter(Activity context, ArrayList<TipModel> tipModels) {
        this.context = context;
        this.tipModels = tipModels;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Cuts text longer than 50 characters to its first 50 and adds "...". For example, a
     * 60-character tip becomes 53 characters. The replacements run on the already cut text.
     */
    private String getTipSummary(String str) {
        if (str.length() > 50) {
            str = str.substring(0, 50);
            str = str + "...";
        }

        if (str.contains("\\n")) {
            str = str.replace("\\n", " ");
        }

        if (str.contains("\n\n")) {
            str = str.replace("\n\n", " ");
        }


        if (str.contains("\\t")) {
            str = str.replace("\\t", " ");
        }

        if (str.contains("\\u")) {
            str = str.replace("\\u", " ");
        }

        if (str.contains("\\r")) {
            str = str.replace("\\r", " ");
        }
        return str;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout parameters on the layout's root element are not
        // applied. The holder fields are filled here, not in the CustomViewHolder constructor.
        View itemView = inflater.inflate(R.layout.new_tip_item_layout, null);
        CustomViewHolder viewHolder = new CustomViewHolder(itemView);
        viewHolder.astroName = (TextView) itemView.findViewById(R.id.astroName);
        viewHolder.time = (TextView) itemView.findViewById(R.id.timeperiod);
        viewHolder.tipContent = (TextView) itemView.findViewById(R.id.tipcontent);
        viewHolder.readMore = (TextView) itemView.findViewById(R.id.readMore);
        viewHolder.mListItemLayout = (RelativeLayout) itemView.findViewById(R.id.tipItemLayout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder viewHolder, final int position) {
        viewHolder.astroName.setText(tipModels.get(position).getAstrologer());
        // getTime must be a numeric string of milliseconds, or Long.parseLong throws
        // NumberFormatException.
        viewHolder.time.setText(Constants.getTimeFromMillisectonds(Long.parseLong(tipModels.get(position).getTime())));
        // Every branch below sets the text again, so this first value is always replaced.
        viewHolder.tipContent.setText(getTipSummary(tipModels.get(position).getTip()));
        if (tipModels.get(position).isViewExpanded()) {
            viewHolder.tipContent.setText(tipModels.get(position).getTip());
            viewHolder.readMore.setVisibility(View.GONE);
        } else {
            // Tips of 50 characters or fewer are shown whole and never get a "read more" label.
            if (tipModels.get(position).getTip().length() <= 50) {
                viewHolder.tipContent.setText(tipModels.get(position).getTip());
                viewHolder.readMore.setVisibility(View.GONE);
            } else {
                viewHolder.tipContent.setText(getTipSummary(tipModels.get(position).getTip()));
                viewHolder.readMore.setVisibility(View.VISIBLE);

            }
        }
        viewHolder.mListItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current state is read from the label's visibility, not from the model. A
                // hidden label means the tip is showing in full, so the click collapses it.
                if (viewHolder.readMore.getVisibility() == View.GONE) {
                    viewHolder.tipContent.setText(getTipSummary(tipModels.get(position).getTip()));
                    viewHolder.readMore.setVisibility(View.VISIBLE);
                    tipModels.get(position).setViewExpanded(false);
                } else {
                    GoogleTracker.getInstance(context).sendEvent("Tips Screen", "Tips Viewed in detail", "Tips Viewed in detail");
                    FirebaseTracker.getInstance(context).sendEvent("Tips Screen", "Tips Viewed in detail");
                    viewHolder.tipContent.setText(tipModels.get(position).getTip());
                    viewHolder.readMore.setVisibility(View.GONE);
                    tipModels.get(position).setViewExpanded(true);
                }
            }
        });
        // Must come after setOnClickListener, because setting a listener makes the view clickable.
        // This line then turns clicks off for tips of 50 characters or fewer.
        viewHolder.mListItemLayout.setClickable(tipModels.get(position).getTip().length() > 50);
    }

    @Override
    public int getItemCount() {
        return tipModels.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView tipContent;
        public TextView astroName;
        public TextView readMore;
        public TextView time;

        public RelativeLayout mListItemLayout;

        public CustomViewHolder(View itemView) {
            super(itemView);
        }
    }
}
