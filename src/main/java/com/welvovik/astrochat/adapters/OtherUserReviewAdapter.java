/*
 * Lists other users' reviews, each row showing the reviewer's name, star rating, optional comment
 * and date. Every bind writes each view in both the present and the absent case, so a recycled row
 * carries nothing over. The name goes through Constants.convertToCamelCase and the time through
 * Constants.getTimeFromMillisectonds.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.models.ReviewDetailModel;

import java.util.ArrayList;

public class OtherUserReviewAdapter extends RecyclerView.Adapter<OtherUserReviewAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stored as passed in, so a change to the caller's list shows up here once the adapter is
     * notified.
     */
    private ArrayList<ReviewDetailModel> otherUserReviewList;

    public OtherUserReviewAdapter(Context context, ArrayList<ReviewDetailModel> otherUserReviewList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.otherUserReviewList = otherUserReviewList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvDate, tvComment;
        RatingBar rbUserRate;

        MyViewHolder(View view) {
            super(view);
            tvComment = view.findViewById(R.id.user_comment);
            tvName = view.findViewById(R.id.other_user_name);
            tvDate = view.findViewById(R.id.comment_date);
            rbUserRate = view.findViewById(R.id.other_user_rating);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_all_user_rate, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ReviewDetailModel model = otherUserReviewList.get(position);
        // Name, rating and date are written when present. When absent, the view is cleared so it
        // does not keep what it showed from its previous bind.
        if (model.getUserName() != null && !model.getUserName().equalsIgnoreCase("")) {
            holder.tvName.setText(Constants.convertToCamelCase(model.getUserName()));
        } else {
            holder.tvName.setText("");
        }
        // A rating of 0 counts as absent and clears the bar.
        if (model.getRating() != 0) {
            holder.rbUserRate.setRating(model.getRating());
        } else {
            holder.rbUserRate.setRating(0);
        }
        // A null or empty review hides the comment view instead of leaving a blank line. It is
        // made visible again when a later item has text.
        if (model.getReview() != null && !model.getReview().equalsIgnoreCase("")) {
            holder.tvComment.setVisibility(View.VISIBLE);
            holder.tvComment.setText(model.getReview());
        } else {
            holder.tvComment.setVisibility(View.GONE);
        }
        // The time is a string of milliseconds parsed with Long.parseLong, so a non-numeric value
        // throws NumberFormatException. For example, "0" reaches getTimeFromMillisectonds as 0L.
        if (model.getTime() != null && !model.getTime().equalsIgnoreCase("")) {
            String date = Constants.getTimeFromMillisectonds(Long.parseLong(model.getTime()));
            holder.tvDate.setText(date);
        } else {
            holder.tvDate.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return otherUserReviewList.size();
    }

}
