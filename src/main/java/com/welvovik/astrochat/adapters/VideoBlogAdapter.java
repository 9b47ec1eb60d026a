/*
 * Binds VideoBlogModel items to cards in a RecyclerView. Each card shows astrologer and thumbnail
 * images, title, date, a shortened description, a view count and a duration. A play tap embeds a
 * VideoFragment into the card's own container through a fragment transaction on the hosting
 * VideoBlogActivity. Each holder creates its own fragment and gives its container a freshly
 * generated id, so the transaction targets only that card. The playing flag is stored on the
 * model, and binding only resets a card to its play overlay when the model is not marked as
 * playing. The context is cast to VideoBlogActivity for the card height and the fragment manager,
 * so the adapter only works inside that activity.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.VideoBlogActivity;
import com.welvovik.astrochat.fragments.VideoFragment;
import com.welvovik.astrochat.models.VideoBlogModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class VideoBlogAdapter extends RecyclerView.Adapter<VideoBlogAdapter.ViewHolder> {

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The same placeholder frame is shown while an image loads and when it fails; loaded images
     * are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.no_product_frame)
            .showImageOnFail(R.drawable.no_product_frame)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private Context context;
    private LayoutInflater mInflater;
    private List<VideoBlogModel> mVideoBlogList;

    public VideoBlogAdapter(Context context, List<VideoBlogModel> videoBlogModels) {
        this.context = context;
        this.mVideoBlogList = videoBlogModels;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Initialises the shared ImageLoader with the default configuration; later init calls on
        // an already initialised loader are ignored.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
    }

    /**
     * Holds one card's views plus the VideoFragment that plays inside that card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView parentLayout;
        CircleImageView astroImage;
        ImageView imgVideoThumbnail;
        TextView articleTittle, articleDate, articleDes, astroName, articleViews, readMore, txtVideoDuration;
        LinearLayout articleShare;

        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parentCard);
            readMore = itemView.findViewById(R.id.readMore);
            articleShare = itemView.findViewById(R.id.article_share);
            overlayButton = itemView.findViewById(R.id.card_video_overlay_1);
            mainOverLayLayout = itemView.findViewById(R.id.card_video_overlay);
            layoutVideoContainer = itemView.findViewById(R.id.layout_video_container);
            // The layout id would be the same for every row, so each container is given a unique
            // generated id; FragmentTransaction.replace then puts each card's fragment into its
            // own container.
            layoutVideoContainer.setId(ViewCompat.generateViewId());
            imgPlay = itemView.findViewById(R.id.img_play);
            astroName = itemView.findViewById(R.id.astrologer_name);
            articleTittle = itemView.findViewById(R.id.article_tittle);
            articleDate = itemView.findViewById(R.id.article_date);
            txtVideoDuration = itemView.findViewById(R.id.txt_video_duration);
            articleDes = itemView.findViewById(R.id.article_description);
            articleViews = itemView.findViewById(R.id.article_views);
            astroImage = itemView.findViewById(R.id.astro_image);
            imgVideoThumbnail = itemView.findViewById(R.id.img_video_thumbnail);
            // One fragment instance per holder; attachVideoFragment reuses it for every play tap
            // on this card.
            videoFragment = new VideoFragment();

        }

        View imgPlay;
        RelativeLayout overlayButton;
        RelativeLayout mainOverLayLayout;
        FrameLayout layoutVideoContainer;
        public Fragment videoFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_video_blog, parent, false);
        return new VideoBlogAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are marked non-recyclable, so the RecyclerView does not hand a card that owns a
        // fragment and generated container to another position. Further down, "Read More" shows
        // only for descriptions over 65 characters, matching getTittleSummary. The view count is
        // parsed with Integer.parseInt, so a non-numeric count throws; counts 0 and 1 read "View"
        // and 2 or more read "Views".
        holder.setIsRecyclable(false);
        setCardHeight(holder);


        //Setting the image to the card
        if (null != mVideoBlogList.get(position).getAstroImageUrl() && !"".equalsIgnoreCase(mVideoBlogList.get(position).getAstroImageUrl()) && !"null".equalsIgnoreCase(mVideoBlogList.get(position).getAstroImageUrl()))
            imageLoader.displayImage(mVideoBlogList.get(position).getAstroImageUrl(), holder.astroImage, options);
        else
            holder.astroImage.setImageResource(R.drawable.astroimage);

        //Setting the thumbnail image
        if (null != mVideoBlogList.get(position).getThumbnail() && !"".equalsIgnoreCase(mVideoBlogList.get(position).getThumbnail()) && !"null".equalsIgnoreCase(mVideoBlogList.get(position).getThumbnail()))
            imageLoader.displayImage(mVideoBlogList.get(position).getThumbnail(), holder.imgVideoThumbnail, options);
        else
            holder.imgVideoThumbnail.setImageResource(R.drawable.no_product_frame);

        //Setting the tittle to the card
        holder.articleTittle.setText(mVideoBlogList.get(position).getTitle());

        //Setting the date to the card
        holder.articleDate.setText(mVideoBlogList.get(position).getDate());

        //Setting the astrorName to the card
        holder.astroName.setText(mVideoBlogList.get(position).getAstroName());

        //Showing read more only for long descriptions
        if (mVideoBlogList.get(position).getDescription().length() > 65)
            holder.readMore.setVisibility(View.VISIBLE);
        else
            holder.readMore.setVisibility(View.GONE);

        //Setting the tittle Summary to the card
        holder.articleDes.setText(getTittleSummary(mVideoBlogList.get(position).getDescription()));

        //Setting the article views to the card
        if (Integer.parseInt(mVideoBlogList.get(position).getVideoViewCount()) <= 1)
            holder.articleViews.setText(mVideoBlogList.get(position).getVideoViewCount() + " View");
        else
            holder.articleViews.setText(mVideoBlogList.get(position).getVideoViewCount() + " Views");

        //Setting the video duration to the card
        if (mVideoBlogList.get(position).getVideo_duration() != null && !mVideoBlogList.get(position).getVideo_duration().isEmpty()) {
            // The duration text is shown only when it is non-null and non-empty; otherwise the
            // label is hidden.
            holder.txtVideoDuration.setText(mVideoBlogList.get(position).getVideo_duration());
            holder.txtVideoDuration.setVisibility(View.VISIBLE);
        } else {
            holder.txtVideoDuration.setVisibility(View.GONE);
        }


        //handling the click event for  astrologer name click
        holder.astroName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The astrologer id and image URL are read from the model when the name is tapped,
                // not when the card is bound.
                openAstroProfile(mVideoBlogList.get(position).getAstroId(), mVideoBlogList.get(position).getAstroImageUrl());
            }
        });

        //Handling the click event for play button
        holder.imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A play tap attaches the card's video fragment and swaps the overlay for the
                // video container.
                methodItemClick(holder, position);
            }
        });
        holder.readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the shortened and the full description, based on the button's
                // current label.
                handleReadMore(holder, position);
            }
        });

        holder.articleShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the share to Google analytics before opening the share chooser.
                GoogleTracker.getInstance(context).sendEvent("AstroTv Screen", "Video Blog Shared", "Video Blog Shared");
                supportFunction(context);
            }
        });

        //setting the tags to the card and the overlay layout
        holder.parentLayout.setTag(holder.videoFragment);
        holder.mainOverLayLayout.setTag(position);

        // A model already marked as playing keeps the visibility from the layout instead of being
        // reset to the overlay.
        if (!mVideoBlogList.get(position).isPlaying()) {
            holder.layoutVideoContainer.setVisibility(View.GONE);
            holder.overlayButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets the overlay height to half the screen height when getPhoneSpecification returns 10 or
     * 7, and to the full height otherwise. Example: with a screen height of 1920, those two values
     * give 960 and any other value gives 1920.
     */
    private void setCardHeight(final ViewHolder holder) {
        int height = UtilityClass.getScreenHeight(((VideoBlogActivity) context));
        if (UtilityClass.getPhoneSpecification() == 10) {
            holder.mainOverLayLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 2));
        } else if (UtilityClass.getPhoneSpecification() == 7) {
            holder.mainOverLayLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 2));
        } else {
            holder.mainOverLayLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    //Attaching the video fragment
    private void attachVideoFragment(final ViewHolder holder, final int position) {

        // The fragment receives the video URL, the thumbnail, a seek position taken from the
        // model's played duration, and autoPlay set to true.
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", mVideoBlogList.get(position).getVideo_url());
        bundle.putString("thumbUrl", mVideoBlogList.get(position).getThumbnail());
        bundle.putInt("seekPosition", mVideoBlogList.get(position).getPlayedDuration());
        bundle.putBoolean("autoPlay", true);
        holder.videoFragment.setArguments(bundle);
        FragmentManager fragmentManager = ((VideoBlogActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever occupies this card's uniquely identified container with the card's own
        // fragment.
        transaction.replace(holder.layoutVideoContainer.getId(), holder.videoFragment);
        // commit is asynchronous, so the fragment is attached on a later main-thread pass, after
        // the visibility changes below.
        transaction.commit();
        holder.layoutVideoContainer.setVisibility(View.VISIBLE);
        holder.overlayButton.setVisibility(View.GONE);
        // Marks the model as playing so that a later bind of this position does not put the
        // overlay back.
        mVideoBlogList.get(position).setPlaying(true);
    }

    //Getting the count of the items to be shown
    @Override
    public int getItemCount() {

        // A null list yields zero items instead of throwing.
        return mVideoBlogList != null ? mVideoBlogList.size() : 0;

    }

    //This is a function that has been written to handle the read more tittle Text click event and otherwise
    private void handleReadMore(ViewHolder holder, int position) {
        // The expanded or collapsed state is kept only in the button label: "Read Less" means the
        // full text is shown, so a tap collapses it.
        if ("Read Less".equalsIgnoreCase(holder.readMore.getText().toString())) {
            holder.articleDes.setText(getTittleSummary(mVideoBlogList.get(position).getDescription()));
            holder.readMore.setText("Read More");
        } else {
            holder.articleDes.setText(mVideoBlogList.get(position).getDescription());
            holder.readMore.setText("Read Less");
        }
    }

    //Method for item view click
    private void methodItemClick(ViewHolder holder, int position) {

        attachVideoFragment(holder, position);
    }


    //Method for opening the astro profile.
    private void openAstroProfile(String astroId, String astroImageUrl) {
        // Records the profile open with both the Firebase and the Google tracker before starting
        // the activity.
        FirebaseTracker.getInstance(ApplicationClass.getInstance().getContext()).sendEvent("AstroTv Screen", "Astro_TV_View Astro Profile");
        GoogleTracker.getInstance(context).sendEvent("AstroTv Screen", "Astro_TV_View Astro Profile", "Astro_TV_View Astro Profile");
        // The profile activity reads the extras under the keys "astroid" and "astroImageUrl".
        Intent intent = new Intent(context, AstroRateReviewDetailActivity.class);
        intent.putExtra("astroid", astroId);
        intent.putExtra("astroImageUrl", astroImageUrl);
        context.startActivity(intent);
    }

    //This function should handle the tittle of the video blog Summary
    private String getTittleSummary(String description) {
        // Descriptions over 65 characters are cut to their first 65 followed by "...". For
        // example, 100 characters become 68. Texts of 65 characters or fewer are returned
        // unchanged, and a null description throws.
        return description.length() > 65 ? description.substring(0, 65) + "..." : description;
    }

    //This is to implement the support link share functionality
    private void supportFunction(Context context) {
        // Sends a plain-text share through a chooser, with the email subject string and the
        // sharing text followed by a fixed redirect address.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.Email_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.sharingtext) + " https://share.example/redirect/viewBlog/");
        // The field context is used to start the chooser; the only caller passes that same field,
        // so both refer to one activity.
        this.context.startActivity(Intent.createChooser(sendIntent, "Share Using"));
    }


}
