/*
 * Binds astrologer models into RecyclerView rows for the category-wise listing screen, filling in
 * name, rating, expertise, languages, price, picture and an online-status call button. Each bind
 * reads one model and attaches click handlers that open the astrologer's profile, open slot
 * booking, show the picture large, or start the call flow. Several handlers cast the host to
 * CategoryWiseAstroListActivity and write into it (mAstroPos, TAG) or call its permission and
 * login helpers, so the adapter has to be created with that activity. The row last tapped is kept
 * in selectedPosition and read back through getSelectedPosition.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.ShimmerLayout;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.BookSlotActivity;
import com.welvovik.astrochat.activities.CategoryWiseAstroListActivity;
import com.welvovik.astrochat.models.HomeAstroDetailModel;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.MyViewHolder> {

    private Activity context;
    /**
     * Each instance holds the inflater of its own context when that context is non-null.
     * onCreateViewHolder relies on it having been set.
     */
    private LayoutInflater inflater = null;
    /**
     * Backing list. getItemCount treats null as empty, but onBindViewHolder indexes it directly.
     */
    private List<HomeAstroDetailModel> mAstroList;
    /**
     * Shared ImageLoader singleton. The options show R.drawable.astroimage while a picture loads
     * and when it fails, and cache pictures in memory and on disk.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.astroimage)
            .showImageOnFail(R.drawable.astroimage).cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Starts at the value passed to the constructor. The row click handler sets it to the tapped
     * position.
     */
    private int selectedPosition;
    private boolean isFromGrid;
    private TextView totalCountGrid;
    /**
     * Stays empty unless the constructor gets a non-null context, which fills it from
     * Constants.getUserInfo. The call handler reloads it at tap time before checking login.
     */
    private String userId ="";
    private int categoryId;
    private ApplicationClass mInstance;
    private int catPos;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later edits to that list show after a
     * notify call. ImageLoader.init runs on every construction with a default configuration built
     * from the given context.
     */
    public CategoryListAdapter(Activity context,List<HomeAstroDetailModel> mAstroList,boolean isFromGrid, int selectedPosition,int categoryId,int catPos
                             ) {
        this.context = context;
        this.mAstroList = mAstroList;
        if (context != null){
            inflater = LayoutInflater.from(context);
            userId = Constants.getUserInfo(context);
        }

        this.isFromGrid = isFromGrid;
        this.selectedPosition = selectedPosition;
        this.categoryId = categoryId;
        this.catPos = catPos;
        mInstance = ApplicationClass.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses row_astro regardless of viewType. attachToRoot is false because
        // RecyclerView attaches the view itself.
        View mView = inflater.inflate(R.layout.row_astro, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final HomeAstroDetailModel model = mAstroList.get(position);
        // A model with a null or empty name gives a hidden row with no listeners (the else
        // branch). Any other model makes the row visible again, which matters when a recycled view
        // was hidden by an earlier bind.
        if (!TextUtils.isEmpty(model.getName()))
        {
            holder.parentLayout.setVisibility(View.VISIBLE);
            if (model.isAstroPremium()){
                holder.layoutAstroRoot.setBackgroundResource(R.drawable.astro_premium_frame);
            }else{
                holder.layoutAstroRoot.setBackgroundResource(R.drawable.astro_normal_frame);
            }

            // The label chosen here later decides what the button does, because its click handler
            // compares the shown text with R.string.book_now.
            if (model.isEligibleAppnt()){
                holder.view_profile.setText(context.getResources().getString(R.string.book_now));
            }else{
                holder.view_profile.setText(context.getResources().getString(R.string.view_profile));
            }

            // The change is written into the model, so it outlasts this bind. The status block
            // below and the call button's handler, which reads getIsBusy again at tap time, both
            // see 4 and take the offline branch.
            if (!model.isEnableButton())
                model.setIsBusy(4); // button disabled: show as offline

            holder.name.setText(Constants.convertToCamelCase(model.getName()));
            holder.follower_value.setText(String.valueOf(model.getFollowerCount()));
            // The suffix is fixed English text, e.g. an experience of 5 is shown as "5 Years".
            holder.experience_val.setText(model.getExperience() + " Years");
            // Only the first three characters of the rating's text are kept, which truncates
            // rather than rounds. Text 4.56 shows as 4.5 and 5.0 stays 5.0; text shorter than
            // three characters makes substring throw.
            String mStr = String.valueOf(model.getAvgRating());
            holder.rating_value.setText(mStr.substring(0, 3));
            String languages = "";
            List<String> list = model.getExpertise();
            if (list != null) {
                String expertiseText = "";
                // Items are appended as "item | " and the last two characters are then cut. For
                // example [Vedic, Tarot] becomes "Vedic | Tarot | " and then "Vedic | Tarot ",
                // with a trailing space. An empty list gives an empty string, so setText is
                // skipped.
                for (String s : model.getExpertise()) {

                    expertiseText = expertiseText + s + " | ";
                }
                if (expertiseText!= null&& expertiseText.length()>0)
                    holder.expertise.setText(expertiseText.substring(0, expertiseText.length() - 2));
            }
            if(model.getLanguage()!=null){
                // Languages are joined the same way, e.g. [Hindi] gives "Hindi | " and then "Hindi
                // ".
                for (String s : model.getLanguage()) {

                    languages = languages + s + " | ";
                }
                if (languages != null && languages.length() > 0)
                {
                    holder.language_value.setText(languages.substring(0, languages.length() - 2));
                }
            }

                // A failure to start the shimmer is only printed, so binding carries on.
                try {
                    holder.shimmerLayout.startShimmerAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            UtilityClass.setCurrencyAndPrice(model, holder.price);
            //============Premium astro tag==================
            if (model.getIsPremium() != null && model.getIsPremium().equalsIgnoreCase("true")) {
                holder.tagPremium.setVisibility(View.GONE);
            } else {
                holder.tagPremium.setVisibility(View.GONE);
            }
            //================================================================

            //============Exempt astro tag==================
            if (model.getIsExempt() != null && model.getIsExempt().equalsIgnoreCase("true"))
                holder.tagExempt.setVisibility(View.VISIBLE);
            else
                holder.tagExempt.setVisibility(View.GONE);
            //================================================================


            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured when this row was bound. It is recorded in
                    // both the adapter and the activity's mAstroPos, the event is sent to both
                    // trackers, the profile opens, and then notifyDataSetChanged rebinds every
                    // row.
                    selectedPosition = position;
                    FirebaseTracker.getInstance(context).sendEvent("Astro Listing Screen", "View Profile");
                    GoogleTracker.getInstance(context).sendEvent("Astro Listing Screen", "View Profile", "View Profile");

                    ((CategoryWiseAstroListActivity)context).mAstroPos = position;

                    openAstroProfile(model.getId(), model.getImgUrl());


                    notifyDataSetChanged();
                }
            });

            holder.view_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label set during binding picks the action. book_now launches
                    // BookSlotActivity with the model as the "astro" extra and a slide transition.
                    // Any other label runs the row's own click handler, which opens the profile.
                    if (holder.view_profile.getText().equals(context.getResources().getString(R.string.book_now))){
                        Intent mIntent = new Intent(context, BookSlotActivity.class).putExtra("astro", model);
                        context.startActivity(mIntent);
                        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }else{
                        holder.parentLayout.performClick();
                    }
                }
            });

            // With a non-empty URL the shared loader fetches the picture and a tap shows it large.
            // A null or empty URL falls to the else branch.
            if (model.getImgUrl() != null && !model.getImgUrl().isEmpty()) {
                imageLoader.displayImage(model.getImgUrl(), holder.astroImage, options);

                holder.astroImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        GoogleTracker.getInstance(context).sendEvent("Astro Listing Screen", "Astrologer Name_Image", "Astrologer Name_Image");
                        try {
                            Log.d("jits", "Astro image click");
                            // Marks the host window as not touchable before the large picture is
                            // opened. If setting the flag throws, the error is printed and the
                            // picture still opens below.
                            context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                            UtilityClass.openLargeImageViaAsyncTask(context, model.getImgUrl(), model.getId(), false);
                    }
                });
            } else {
                // Removing the listener and disabling clicks keeps a recycled row from carrying
                // over the previous astrologer's picture tap.
                holder.astroImage.setImageDrawable(context.getResources().getDrawable(R.drawable.astroimage));
                holder.astroImage.setOnClickListener(null);
                holder.astroImage.setClickable(false);
            }

            // 1 = online, 2 = busy, 3 = DND, anything else = offline
            int isBusy = model.getIsBusy();
            // Each status branch sets the pill's border, label, call icon and button background,
            // and makes the call button visible. Below API 16 the pill uses setBackgroundDrawable
            // because setBackground is not available there. The button background uses
            // setBackgroundDrawable on every level. DND alone uses the call_dnd_white icon.
            if (isBusy == 2) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.red_round_border));
                } else {
                    holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.red_round_border));
                }

                holder.lay_video_call.setVisibility(View.VISIBLE);
                holder.status.setText(R.string.busy);
                holder.videoCall.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.call_white));
                holder.lay_video_call.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.callbutton_bg_red));
            } else if (isBusy == 1) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.green_round_border));
                } else {
                    holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.green_round_border));
                }

                holder.lay_video_call.setVisibility(View.VISIBLE);
                holder.status.setText(R.string.call_now);
                holder.videoCall.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.call_white));
                holder.lay_video_call.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.callbutton_bg_green));

            } else if (isBusy == 3) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.red_round_border));
                } else {
                    holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.red_round_border));
                }
                holder.lay_video_call.setVisibility(View.VISIBLE);
                holder.status.setText(R.string.status_dnd);
                holder.videoCall.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.call_dnd_white));

                holder.lay_video_call.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.callbutton_bg_red));
            } else  // For Offline
            {
                // Any failure while styling the offline state is only printed.
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.grey_round_border));
                    } else {
                        holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_round_border));
                    }
                    holder.lay_video_call.setVisibility(View.VISIBLE);
                    holder.status.setText(R.string.offline);
                    holder.videoCall.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.call_white));
                    holder.lay_video_call.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.callbutton_bg_grey));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            holder.lay_video_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The status is read again at tap time rather than taken from the bind, so it
                    // reflects later changes to the model, including the forced 4 for a disabled
                    // button.
                    int isBusy = model.getIsBusy();

                    Log.d("videoCall",isBusy+": OnlineClick");
                    if (isBusy == 1) {
                        GoogleTracker.getInstance(context).sendEvent("Home Screen Online", "Online Astrologer_Call Now", "Online Astrologer_Call Now");

                        // The login state is reloaded at each tap. With a non-empty user id, the
                        // activity checks video-call permission for this astrologer. Otherwise the
                        // activity stores the astrologer's id, status and name, its TAG is set to
                        // "category_video_call", and the login flow starts with that tag.
                        userId = Constants.getUserInfo(context);
                        if (userId!=null&& !userId.equalsIgnoreCase("")){
                            ((CategoryWiseAstroListActivity)context).checkVideoCallPermission(model);
                        }else {

                            ((CategoryWiseAstroListActivity)context).saveAstroData(model.getId(), model.getIsBusy(), model.getName());

                            ((CategoryWiseAstroListActivity)context).TAG = "category_video_call";
                            Constants.userLogin((CategoryWiseAstroListActivity)context,((CategoryWiseAstroListActivity)context).TAG);


                        }

                    }else if (isBusy == 2) {
                        // Busy and DND send a tracker event and show a long toast. Any other
                        // status, including the forced 4, only shows the offline toast.
                        GoogleTracker.getInstance(context).sendEvent("Home Screen Online", "Online Astrologer_Busy", "Online Astrologer_Busy");
                        Toast.makeText(context, "Astrologer is busy", Toast.LENGTH_LONG).show();
                    } else if (isBusy == 3) {

                        GoogleTracker.getInstance(context).sendEvent("Home Screen Online", "Online Astrologer_DND", "Online Astrologer_DND");
                        Toast.makeText(context, "Astrologer is in DND mode", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "Astrologer is offline", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
        else
        {
            holder.parentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mAstroList != null ? mAstroList.size() : 0;
    }

    /**
     * Looks up the child views of row_astro once per inflated row, so each bind reuses the
     * references.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, follower_value,view_profile, experience_val, expertise, price, rating_value,language_value;
        TextView status;
        LinearLayout categoryCallLayout;
        ImageView astroImage, videoCall;
        LinearLayout lay_video_call;
        CardView parentLayout;
        ImageView tagPremium;
        ImageView tagExempt;
        ShimmerLayout shimmerLayout;
        RelativeLayout layoutAstroRoot;

        public MyViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.astroCardName);
            follower_value = (TextView) view.findViewById(R.id.follower_value);
            experience_val = (TextView) view.findViewById(R.id.experience_value);
            expertise = (TextView) view.findViewById(R.id.expertise);
            price = (TextView) view.findViewById(R.id.price);
            status = (TextView) view.findViewById(R.id.status_text);
            rating_value = (TextView) view.findViewById(R.id.rating_value);
            astroImage = (ImageView) view.findViewById(R.id.astro_circle_image);
            videoCall = (ImageView) view.findViewById(R.id.call_status_image);
            lay_video_call = (LinearLayout) view.findViewById(R.id.videoCall);
            parentLayout = (CardView) view.findViewById(R.id.parentCard);
            language_value = (TextView) view.findViewById(R.id.language_value);
            tagPremium = (ImageView) view.findViewById(R.id.img_tag_premium);
            tagExempt = (ImageView) view.findViewById(R.id.img_tag_exempt);
            shimmerLayout = (ShimmerLayout) view.findViewById(R.id.shimmer_layout);
            view_profile = (TextView) view.findViewById(R.id.view_profile);
            layoutAstroRoot = (RelativeLayout) view.findViewById(R.id.layout_astro_root);
        }
    }

    /* Opens AstroRateReviewDetailActivity for the given astrologer
     * @params astroId,imgUrl
     * */
    private void openAstroProfile(int astroId, String imgUrl) {
        // Sets the shared Constants.flagCategory before launching. The id travels as a String in
        // the "astroid" extra, together with the picture URL. The transition override casts the
        // context to CategoryWiseAstroListActivity.
        Constants.flagCategory = true;
        Intent astroReviewIntent = new Intent(context, AstroRateReviewDetailActivity.class);
        astroReviewIntent.putExtra("astroid", String.valueOf(astroId));
        astroReviewIntent.putExtra("astroImageUrl", imgUrl);
        context.startActivity(astroReviewIntent);
        ((CategoryWiseAstroListActivity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


}
