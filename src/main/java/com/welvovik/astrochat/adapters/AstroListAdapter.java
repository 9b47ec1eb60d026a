/*
 * Renders a list of astrologer cards in a RecyclerView: name, follower count, follow icon, joined
 * expertise names, rating, photo, a status border, and a video-call button or next-availability
 * text depending on the model's busy value. Each bind resets the views it may have changed before,
 * so recycled rows show no stale state. Tapping a card records the position, writes it to the host
 * activity and opens the profile screen. Tapping the call button either hands the astrologer to
 * the host's permission check or starts login, depending on whether a stored user id exists. The
 * context must be a NewCategoryActivity, because both click paths and openAstroProfile cast to it.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.NewCategoryActivity;
import com.welvovik.astrochat.fragments.AstroListFragment;
import com.welvovik.astrochat.models.AstrologerDetailModel;
import com.welvovik.astrochat.models.CategoryModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AstroListAdapter extends RecyclerView.Adapter<AstroListAdapter.MyViewHolder> {

    private final Context context;
    private AstroListFragment fragment;
    /**
     * Set by the constructor when the context is non-null. onCreateViewHolder inflates from the
     * parent's context, so it does not depend on this field.
     */
    private LayoutInflater inflater = null;
    private List<AstrologerDetailModel> mAstroList;
    /**
     * Stays empty when the context is null, and then every video-call tap takes the login branch.
     */
    private String userId = "";
    private boolean isFromGrid;
    private TextView totalCountGrid;
    /**
     * selectedPosition starts from the constructor argument and is overwritten by each card tap;
     * getSelectedPosition exposes the latest value.
     */
    private int selectedPosition, categoryId,catPos;

    private ApplicationClass mInstance;

    public AstroListAdapter(Context context, AstroListFragment fragment, List<AstrologerDetailModel> mAstroList, boolean isFromGrid, int selectedPosition, int categoryId, int catPos) {
        this.context = context;
        this.fragment = fragment;
        this.mAstroList = mAstroList;
        if (context != null) {
            inflater = LayoutInflater.from(context);
            userId = Constants.getUserInfo(context);
        }
        this.isFromGrid = isFromGrid;
        this.selectedPosition = selectedPosition;
        this.categoryId = categoryId;
        this.catPos = catPos;
        mInstance = ApplicationClass.getInstance();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.astro_fixed_height_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Built up fresh on every bind, so expertise text from a recycled row never carries over.
        String expertiseList = "";
        final AstrologerDetailModel model = mAstroList.get(position);
        // A model with a null or empty name keeps its slot in the count but its card is set GONE;
        // the VISIBLE call below restores recycled cards.
        if (!TextUtils.isEmpty(model.getName())) {
            holder.parentLayout.setVisibility(View.VISIBLE);
            holder.name.setText(Constants.convertToCamelCase(model.getName()));
            holder.followerCount.setText(String.valueOf(model.getFollowerCount()));
            // Hidden first on every bind; only the offline branch with real availability values
            // shows it again.
            holder.nextAvailability.setVisibility(View.GONE);
            holder.nextAvailability.setTypeface(null, Typeface.ITALIC);

            if (model.isFollowerStatus())
                holder.followStatus.setImageResource(R.drawable.profile_active);
            else
                holder.followStatus.setImageResource(R.drawable.profile_inactive);

            // Cleared so that a model with null or empty expertise shows blank text.
            holder.expertise.setText("");
            if (model.getExpertise() != null) {
                for (CategoryModel categoryModel : model.getExpertise()) {
                    expertiseList += categoryModel.getName() + " | ";
                }
                // Drops the last two characters of the trailing " | ": for A and B the string "A |
                // B | " (8 chars) becomes "A | B " (6 chars).
                if (expertiseList != null && expertiseList.length() > 0) {
                    holder.expertise.setText(expertiseList.substring(0, expertiseList.length() - 2));
                }
            }
            holder.astroRating.setRating(model.getAvgRating());

            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the final value captured at bind time, so it is the index this
                    // card had when it was last bound.
                    selectedPosition = position;

                    ((NewCategoryActivity) context).mAstroPos = position;

                    openAstroProfile(model.getId());

                    // Rebinds every row once the selected position and the host's mAstroPos have
                    // been updated.
                    notifyDataSetChanged();
                }
            });

            // Picasso shows the placeholder while loading and crops the image to 200 by 200; a
            // null or empty URL shows the same drawable directly.
            if (model.getImgUrl() != null && !model.getImgUrl().isEmpty()) {
                Picasso.with(context).load(model.getImgUrl()).placeholder(R.drawable.astroimage).
                        centerCrop().resize(200, 200).into(holder.astroImage);
            } else {
                holder.astroImage.setImageDrawable(context.getResources().getDrawable(R.drawable.astroimage));
            }
            // 1 = online, 2 = busy, 3 = do not disturb, anything else = offline
            int statusValue = model.getIsBusy();
            // Busy (2) and do not disturb (3) share the red border and differ only in the call
            // icon; online (1) uses green.
            if (statusValue == 2) {
                holder.nextAvailability.setVisibility(View.GONE);
                // Below Jelly Bean setBackground is unavailable, so the older
                // setBackgroundDrawable call is used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.red_round_border));
                } else {
                    holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.red_round_border));
                }
                holder.videoCall.setVisibility(View.VISIBLE);
                holder.videoCall.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.new_call_busy));
            } else if (statusValue == 1) {
                holder.nextAvailability.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.green_round_border));
                } else {
                    holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.green_round_border));
                }
                holder.videoCall.setVisibility(View.VISIBLE);
                holder.videoCall.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.new_call_online));
            } else if (statusValue == 3) {
                holder.nextAvailability.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.red_round_border));
                } else {
                    holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.red_round_border));
                }
                holder.videoCall.setVisibility(View.VISIBLE);
                holder.videoCall.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dnd));
            } else {
                // If an exception is thrown here, for example from a non-numeric hour, the catch
                // still applies the grey border and hides the call button for this bind.
                try {
                    // Both empty hides the text; both equal to "null" in any case leaves it hidden
                    // from the reset above.
                    if (TextUtils.isEmpty(model.getAvailableDate()) && TextUtils.isEmpty(model.getAvailableTime())) {
                        holder.nextAvailability.setVisibility(View.GONE);
                    } else if (model.getAvailableDate().equalsIgnoreCase("null") && model.getAvailableTime().equalsIgnoreCase("null")) {

                    } else {
                        holder.nextAvailability.setVisibility(View.VISIBLE);
                        String tempTime = model.getAvailableTime();
                        // Convert the 24-hour time to a 12-hour display
                        if (!TextUtils.isEmpty(tempTime) && tempTime.contains(":")) {
                            String[] timeArray = tempTime.split(":");
                            String timeString = timeArray[0];
                            if (!TextUtils.isEmpty(timeString)) {
                                int tempTimeValue = Integer.parseInt(timeString);
                                // Example: "14:30" gives hour 14, shown as "2:30 PM"; "12:05"
                                // gives "12:05 PM"; "00:45" gives "12:45 AM".
                                if (tempTimeValue > 12) {
                                    tempTime = String.valueOf(tempTimeValue - 12) + ":" + timeArray[1] + " PM";
                                } else if (tempTimeValue == 12) {
                                    tempTime = String.valueOf(12) + ":" + timeArray[1] + " PM";
                                } else if (tempTimeValue == 0) {
                                    tempTime = String.valueOf(12) + ":" + timeArray[1] + " AM";
                                } else {
                                    // Hours 1 to 11 keep the original string unchanged, so "09:15"
                                    // becomes "09:15 AM".
                                    tempTime = model.getAvailableTime() + " AM";
                                }
                            }
                        }
                        holder.nextAvailability.setText("Availabilty : " + model.getAvailableDate() + "   " + tempTime);
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.grey_round_border));
                    } else {
                        holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_round_border));
                    }
                    // Offline rows never offer a call, so the button is hidden whether or not
                    // availability is shown.
                    holder.videoCall.setVisibility(View.GONE);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.grey_round_border));
                    } else {
                        holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_round_border));
                    }
                    holder.videoCall.setVisibility(View.GONE);
                }

            }

            // Both branches save the id, busy value and name on the host first, so the host holds
            // the astrologer either for the call or for use after login.
            holder.videoCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userId != null && !userId.equalsIgnoreCase("")) {

                        ((NewCategoryActivity) context).saveAstroData(model.getId(), model.getIsBusy(),model.getName());
                        ((NewCategoryActivity) context).checkVideoCallPermission(model);

                    } else {

                        ((NewCategoryActivity) context).saveAstroData(model.getId(), model.getIsBusy(),model.getName());
                        ((NewCategoryActivity) context).TAG = "category_video_call";
                        // The TAG and the login tag passed below are the same string.
                        NewCategoryActivity newCategoryActivity = (NewCategoryActivity) context;
                        ((NewCategoryActivity) context).TAG = "category_video_call";
                        Constants.userLogin(newCategoryActivity, "category_video_call");
                    }
                }
            });
        }else {
            holder.parentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null list yields zero rows, so onBindViewHolder is never called with it.
     */
    @Override
    public int getItemCount() {
        if (mAstroList != null)
            return mAstroList.size();
        else
            return 0;
    }

    /**
     * Looks up every view once per inflated item so binds reuse the references.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, expertise, status, followerCount,nextAvailability;
        ImageView astroImage, videoCall, followStatus;
        RatingBar astroRating;
        CardView parentLayout;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.astroCardName);
            followerCount = (TextView) view.findViewById(R.id.followerCount);
            expertise = (TextView) view.findViewById(R.id.astroExpertise);
            status = view.findViewById(R.id.statusText);
            astroImage = view.findViewById(R.id.astroCardImage);
            astroRating = view.findViewById(R.id.astroRating);
            videoCall = view.findViewById(R.id.video_call);
            parentLayout = view.findViewById(R.id.parentCard);
            followStatus = view.findViewById(R.id.astrofollowImage);
            nextAvailability = view.findViewById(R.id.astroAvailability);
        }
    }

    /**
     * astroId is sent as a String extra under "astroid", and flagCategory is set before the
     * activity starts.
     */
    private void openAstroProfile(int astroId) {
        // The flag is set before startActivity, so it already holds true when the profile screen
        // opens.
        Constants.flagCategory = true;
        Intent astroProfile = new Intent(context, AstroRateReviewDetailActivity.class);
        astroProfile.putExtra("astroid", String.valueOf(astroId));
        context.startActivity(astroProfile);
        ((NewCategoryActivity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
