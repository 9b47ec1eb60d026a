/*
 * Binds ReviewDetailModel entries to RecyclerView rows. A row shows either a rating-only block or
 * a full review with a title, optional text and tag chips, together with the reviewer's name and
 * time, a verified-user marker and a star value with a border colored by rating. onBindViewHolder
 * picks the block by whether a comment title exists, and renderTags builds one styled TextView per
 * tag inside the row's FlowLayout. A flag given to the constructor decides whether review text
 * passes through Constants.getText before it is shown.
 */
package com.welvovik.astrochat.adapters.AstroAdapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.models.ReviewDetailModel;
import com.welvovik.astrochat.models.ReviewTagsModel;
import com.welvovik.astrochat.other.FlowLayout;

import java.util.ArrayList;

/**
 * Adapter for showing the rate/Review Item in Rate And Review Page
 */
public class RateReviewAdapter extends RecyclerView.Adapter<RateReviewAdapter.RateReviewVH> {

    private Context mContext;
    private ArrayList<ReviewDetailModel> mReviewList;
    private LayoutInflater mInflater;
    /**
     * When true, comment text is shown through Constants.getText rather than as is. It is set only
     * in the constructor.
     */
    private boolean mToCutShort = false;

    public RateReviewAdapter(Context mContext, ArrayList<ReviewDetailModel> reviewList, boolean isToShort) {
        this.mContext = mContext;
        this.mReviewList = reviewList;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mToCutShort = isToShort;
    }

    @Override
    public RateReviewVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_rate_review, parent, false);
        return new RateReviewVH(view);
    }

    @Override
    public void onBindViewHolder(RateReviewVH holder, int position) {
        ReviewDetailModel reviewItem = mReviewList.get(position);
        if (reviewItem.getCommentTitle() == null || reviewItem.getCommentTitle().isEmpty()) {//Only rating Hide text container

            holder.layoutCompleteReview.setVisibility(View.GONE);
            holder.layoutOnlyRating.setVisibility(View.VISIBLE);
            holder.ratingBar.setProgress(reviewItem.getRating());
            // The hidden title and tags are cleared as well, so a holder recycled from a full
            // review keeps none of its text or chips.
            holder.ratingTittle.setText("");
            holder.layoutTagContainer.removeAllViews();
        } else {//All Content show Title
            holder.layoutCompleteReview.setVisibility(View.VISIBLE);
            holder.layoutOnlyRating.setVisibility(View.GONE);
            holder.ratingTittle.setText(reviewItem.getCommentTitle());
            // Null or empty text hides only the content view, while the title stays visible.
            if (reviewItem.getCommentText() == null || reviewItem.getCommentText().equalsIgnoreCase("")) {
                holder.ratingContent.setVisibility(View.GONE);
            } else {
                holder.ratingContent.setVisibility(View.VISIBLE);
                if (mToCutShort) {
                    holder.ratingContent.setText(Constants.getText(reviewItem.getCommentText()));
                } else {
                    holder.ratingContent.setText(reviewItem.getCommentText());
                }
            }
            // Tags are added only to an empty container, so it is emptied here before rendering.
            holder.layoutTagContainer.removeAllViews();
            renderTags(holder.layoutTagContainer, reviewItem.getTags());
        }
        // Name and time are set only when the user name is non-empty. Otherwise the view is
        // cleared. getTime() must be a numeric millisecond string, or Long.parseLong throws.
        if (reviewItem.getUserName() != null && !reviewItem.getUserName().equalsIgnoreCase("")) {
            String userName = Constants.convertToCamelCase(reviewItem.getUserName());
            String timeStamp = Constants.getTimeFromMillisectonds(Long.parseLong(reviewItem.getTime()));
            holder.reviewerNameTime.setText("By " + userName + "\t" + timeStamp);
        } else {
            holder.reviewerNameTime.setText("");
        }
        // Both branches set visibility, so a recycled row never keeps the previous reviewer's
        // marker.
        if (reviewItem.isVerifiedUser()) {
            holder.ratingCertifiedLay.setVisibility(View.VISIBLE);
        } else {
            holder.ratingCertifiedLay.setVisibility(View.GONE);
        }

        // A rating of 0 skips the whole block. For example, rating 1 gives a red border, 2 or 3
        // orange, and 4 or 5 green. Rating 3 therefore shows an orange border and the text "3". A
        // value outside 1 to 5 keeps the current background but still sets the value text.
        if (reviewItem.getRating() != 0) {
            switch (reviewItem.getRating()) {
                case 1:
                    holder.starLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rating_row_red_border));
                    break;
                case 2:
                    holder.starLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rating_row_orange_border));
                    break;
                case 3:
                    holder.starLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rating_row_orange_border));
                    break;
                case 4:
                    holder.starLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rating_row_green_border));
                    break;
                case 5:
                    holder.starLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rating_row_green_border));
                    break;
            }
            holder.ratingValue.setText(String.valueOf(reviewItem.getRating()));


        }
    }


    /**
     * Adds one chip per tag: a TextView with the rounded tag background, padding of 10, 4, 10 and
     * 6 dp converted to pixels, grey text, and a size of 12 sp.
     */
    private void renderTags(FlowLayout layoutTagContainer, ArrayList<ReviewTagsModel> tags) {

        // Does not add a second set of chips to a container that already has children.
        if (layoutTagContainer.getChildCount() > 0) {
            return;
        }

        // A null tag list leaves the container empty. An empty list does the same through the
        // loop.
        if (tags == null) {
            return;
        }

        for (int i = 0; i < tags.size(); i++) {
            TextView tagView = new TextView(mContext);
            tagView.setText(tags.get(i).getAttribute());
            // Below API 16 the older setBackgroundDrawable is used, because setBackground exists
            // only from Jelly Bean on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                tagView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.btn_rounded_tag_bg));
            } else {
                tagView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_rounded_tag_bg));
            }
            tagView.setPadding((int) UtilityClass.dp2px(mContext.getResources(), 10), (int) UtilityClass.dp2px(mContext.getResources(), 4), (int) UtilityClass.dp2px(mContext.getResources(), 10), (int) UtilityClass.dp2px(mContext.getResources(), 6));
            tagView.setTextColor(mContext.getResources().getColor(R.color.title_gray));
            tagView.setTextSize(12);
            layoutTagContainer.addView(tagView);
        }
    }

    @Override
    public int getItemCount() {
        return mReviewList.size();
    }

    /**
     * View Holder for the RateReview Item
     */
    static class RateReviewVH extends RecyclerView.ViewHolder {
        TextView ratingValue, ratingTittle, ratingContent, reviewerNameTime;
        LinearLayout ratingCertifiedLay, starLayout;
        FlowLayout layoutTagContainer;
        LinearLayout layoutCompleteReview, layoutOnlyRating;
        RatingBar ratingBar;

        /**
         * Making the constructor and initialising the views in it
         *
         * @param view the inflated row view
         */
        RateReviewVH(View view) {
            super(view);
            this.ratingValue = (TextView) view.findViewById(R.id.row_rating_value);
            this.ratingTittle = (TextView) view.findViewById(R.id.row_rating_title);
            this.ratingContent = (TextView) view.findViewById(R.id.row_rating_content);
            this.reviewerNameTime = (TextView) view.findViewById(R.id.row_rating_reviewer_name_time);
            this.starLayout = (LinearLayout) view.findViewById(R.id.starLayout);
            this.ratingCertifiedLay = (LinearLayout) view.findViewById(R.id.row_certified_layout);
            this.layoutTagContainer = (FlowLayout) view.findViewById(R.id.layout_tag_container);
            this.layoutCompleteReview = (LinearLayout) view.findViewById(R.id.layout_complete_review);
            this.layoutOnlyRating = (LinearLayout) view.findViewById(R.id.layout_only_rating);
            this.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        }
    }
}
