/*
 * Shows the astrologers the user follows as rows: each row has a name, an expertise line, a photo,
 * a rating, a follower count and a follow icon. Tapping a row opens the detail screen for that
 * astrologer's id. Tapping the icon logs the tap to two trackers and asks the hosting
 * FollowingListActivity to unfollow that id. Rows are read from the list passed to the
 * constructor, which the adapter keeps as given, so the item count follows that list's current
 * size.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.CircularImageClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.FollowingListActivity;
import com.welvovik.astrochat.models.AstroFollowModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FollowingListAdapter extends RecyclerView.Adapter<FollowingListAdapter.CustomViewHolder> {
    private Context mContext;
    /**
     * Used by reference from the caller; both click handlers and getItemCount read it when they
     * run, not when the row was bound.
     */
    private List<AstroFollowModel> followingList;
    private LayoutInflater inflater;

    public FollowingListAdapter(Context context, List<AstroFollowModel> followingList) {
        this.mContext = context;
        this.followingList = followingList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout params from the row XML apply.
        View view = inflater.inflate(R.layout.following_list_item, parent, false);

        final CustomViewHolder viewHolder = new CustomViewHolder(view);

        // Child views are looked up once per created holder and cached on it, so binding a
        // recycled row needs no findViewById calls.
        viewHolder.astroImage = (CircularImageClass) view.findViewById(R.id.astro_image);
        viewHolder.astroExpertise = (TextView) view.findViewById(R.id.astro_expertise_follow);
        viewHolder.astroName = (TextView) view.findViewById(R.id.astro_name_follow);
        viewHolder.followingCount = (TextView) view.findViewById(R.id.tv_follow_count);
        viewHolder.followUnfollowIV = (CircleImageView) view.findViewById(R.id.follow_unfollow_image);
        viewHolder.ratingBarAstro = (RatingBar) view.findViewById(R.id.astroRating);
        viewHolder.parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        // When the name is empty the text view is not touched, so a recycled row keeps the text it
        // showed before.
        if (!TextUtils.isEmpty(followingList.get(position).getName())) {
            holder.astroName.setText(Constants.convertToCamelCase(followingList.get(position).getName()));
        }
        if (!TextUtils.isEmpty(followingList.get(position).getExperties())) {
            String expertise = followingList.get(position).getExperties();
            // Commas separate the expertise values. split drops trailing empty pieces, so
            // "Vedic,Tarot," gives two parts.
            String[] expertisesArray = expertise.split(",");
            String displayExpertise = "";
            if (expertisesArray != null && expertisesArray.length > 0) {
                int expertisesArraySize = expertisesArray.length;
                for (int i = 0; i < expertisesArraySize; i++) {
                    // Each part is followed by " | ", so "Vedic,Tarot" builds "Vedic | Tarot | ".
                    displayExpertise = displayExpertise + expertisesArray[i] + " | ";
                }
                if (displayExpertise != null && displayExpertise.length() > 0) {
                    // Cutting the last two characters removes the final "| " but keeps the space
                    // before it, giving "Vedic | Tarot ".
                    displayExpertise = displayExpertise.substring(0, displayExpertise.length() - 2);
                }
                holder.astroExpertise.setText(displayExpertise);
            }
        }
        if (!TextUtils.isEmpty(followingList.get(position).getImage())) {
            // Picasso only allows centerCrop after a resize, so the photo is scaled to 200 by 200
            // and cropped. The placeholder shows until the download ends. With no image URL, the
            // view keeps whatever it showed before.
            Picasso.with(mContext).load(followingList.get(position).getImage()).placeholder(R.drawable.astroimage).centerCrop().resize(200, 200).into(holder.astroImage);
        }

        holder.ratingBarAstro.setRating(followingList.get(position).getAvgRating());

        // Joining with "" turns the number into a String, so setText takes the CharSequence
        // overload rather than the int one that would look up a string resource.
        holder.followingCount.setText("" + followingList.get(position).getFollowerCount());

        // Set the same way for every row, with no value read from the model.
        holder.followUnfollowIV.setImageResource(R.drawable.follow_new_active);

        // The listener is only attached when the layout has a parentLayout view, and any exception
        // while attaching it is dropped.
        try {
            if (holder.parentLayout != null) {
                holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (followingList != null && !followingList.isEmpty()) {
                            // The position here was fixed when the row was bound, so the id comes
                            // from whatever the list holds at that index when the tap happens.
                            openAstroProfile(followingList.get(position).getAstroId());
                        }
                    }
                });
            }
        } catch (Exception e) {

        }


        holder.followUnfollowIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both trackers get the same screen name and action label.
                GoogleTracker.getInstance(mContext).sendEvent("Following Screen", "Click Follow/Unfollow", "Click Follow/Unfollow");
                FirebaseTracker.getInstance(mContext).sendEvent("Following Screen", "Click Follow/Unfollow");
                ((FollowingListActivity) mContext).unFollowAstrologer(followingList.get(position).getAstroId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws if the list given to the constructor was null.
        return followingList.size();
    }

    /**
     * The fields are filled by onCreateViewHolder, not by this constructor, so a holder built
     * anywhere else has them all null.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        CircularImageClass astroImage;
        TextView astroExpertise;
        TextView astroName;
        TextView followingCount;
        CircleImageView followUnfollowIV;
        RatingBar ratingBarAstro;
        LinearLayout parentLayout;

        public CustomViewHolder(View itemView) {
            super(itemView);
        }
    }


    private void openAstroProfile(int astroId) {
        Intent intent = new Intent(mContext, AstroRateReviewDetailActivity.class);
        // The id is sent as a String under the key "astroid", so the receiving screen has to read
        // it as a String extra.
        intent.putExtra("astroid", String.valueOf(astroId));
        mContext.startActivity(intent);
    }

}
