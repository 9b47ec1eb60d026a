/*
 * Lists recently talked astrologers as cards showing a camel-cased name, a rating cut to three
 * characters, an image loaded by Universal Image Loader and a status icon chosen by busy code.
 * Without a fragment, tapping a card opens AstroRateReviewDetailActivity for result, with a slide
 * transition. With a fragment, the tap is passed to OnlineAstrologerFragment.openAstroProfile and
 * the list is rebound. Each tap stores its position, which getSelectedPosition returns. A null
 * list counts as empty.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.fragments.OnlineAstrologerFragment;
import com.welvovik.astrochat.models.HomeAstroDetailModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/*
 * The RecentlyTalkedAdapter is adapter class to show the Recent Talked Astrologer.
 */

public class RecentlyTalkedAdapter extends RecyclerView.Adapter<RecentlyTalkedAdapter.MyViewHolder> {

    /**
     * Set by the constructor from a non-null context. onCreateViewHolder needs it to be set.
     */
    private LayoutInflater inflater = null;
    private List<HomeAstroDetailModel> mAstroList; // list of astrologer
    private Context context;
    /**
     * Stays 0 until the first tap.
     */
    private int selectedPosition;
    private OnlineAstrologerFragment mFragment; // Instance of onlineastrologerfragment
    /**
     * Uses the library-wide ImageLoader singleton.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();// to load the image
    /**
     * Shows astroimage while loading and on failure, and caches images in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.astroimage)
            .showImageOnFail(R.drawable.astroimage)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();


    public RecentlyTalkedAdapter(OnlineAstrologerFragment mFragment, Context context, List<HomeAstroDetailModel> mAstroList) {
        this.context = context;
        this.mFragment = mFragment;
        if (context != null)
            this.inflater = LayoutInflater.from(context);
        this.mAstroList = mAstroList;
        // Initialises the shared loader with a default configuration built from the given context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_recent_talked_cardview, parent, false);
        return new MyViewHolder(view);
    }

    /*
    Bind the data for Recent Talked Astrologer
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // getItemCount returns 0 for a null list, so this guard matches that case.
        if (mAstroList != null) {
            final HomeAstroDetailModel holdItem = mAstroList.get(position);
            holder.parentLayout.setVisibility(View.VISIBLE);
            holder.astroName.setText(Constants.convertToCamelCase(holdItem.getName()));
            String value = String.valueOf(holdItem.getAvgRating());
            // Keeps the first three characters, e.g. 4.25 shows "4.2" and 4.0 shows "4.0". The
            // value must render to at least three characters, or substring throws.
            holder.ratingValue.setText(value.substring(0, 3));
            if (holdItem.getImgUrl() != null && !holdItem.getImgUrl().isEmpty()) {
                imageLoader.displayImage(holdItem.getImgUrl(), holder.astroImage, options);
            } else {
                holder.astroImage.setImageDrawable(context.getResources().getDrawable(R.drawable.astroimage));
            }
            // 1 shows home_online, 2 home_busy and 3 home_dnd; every other value shows
            // home_offline.
            int isBusy = holdItem.getIsBusy();
            if (isBusy == 1) {
                holder.astroStatus.setImageResource(R.drawable.home_online);
            } else if (isBusy == 2) {
                holder.astroStatus.setImageResource(R.drawable.home_busy);
            } else if (isBusy == 3) {
                holder.astroStatus.setImageResource(R.drawable.home_dnd);
            } else {
                holder.astroStatus.setImageResource(R.drawable.home_offline);
            }

            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before either branch, so getSelectedPosition reflects the last tap
                    // on both paths.
                    selectedPosition = position;
                    // Without a fragment the context is cast to Activity, so it must be one. The
                    // id is passed as a String and the activity starts with request code 1.
                    if (mFragment == null) {
                        FirebaseTracker.getInstance(context).sendEvent("Home Screen Online", "Online Astrologer_view profile");
                        Intent in = new Intent(context, AstroRateReviewDetailActivity.class);
                        in.putExtra("astroid", mAstroList.get(selectedPosition).getId() + "");
                        in.putExtra("astroImageUrl", mAstroList.get(selectedPosition).getImgUrl());
                        ((Activity) context).startActivityForResult(in, 1);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    } else {
                        // The fragment receives the captured model's id and image URL; the rebind
                        // afterwards redraws every card.
                        mFragment.openAstroProfile(holdItem.getId(), holdItem.getImgUrl());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Returns the position of the last tapped card, or 0 if none has been tapped.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        if (mAstroList != null) {
            return mAstroList.size();
        } else {
            return 0;
        }
    }

    /**
     * Holds the card's image, name, rating, status icon and clickable container.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        TextView astroName;
        CircleImageView astroImage;
        ImageView astroStatus;
        TextView ratingValue;
        LinearLayout parentLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            astroImage = (CircleImageView) itemView.findViewById(R.id.astroCardImage);
            astroName = (TextView) itemView.findViewById(R.id.astrologerName);
            ratingValue = (TextView) itemView.findViewById(R.id.rating_value);
            astroStatus = (ImageView) itemView.findViewById(R.id.statusText);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parentCard);
        }
    }


}
