/*
 * Feeds a RecyclerView whose rows are driven by mAstroList, where each model's getIsBusy value
 * picks the row kind. Negative codes mark special rows: -1 for the recently talked strip, -3 for a
 * single banner, -4 for the no-live-astrologer panel, -5 for an image carousel, -6 for a video
 * banner pager and -8 for horoscope stories; any other value is an astrologer card.
 * getItemViewType maps these codes to layout types, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder repeats the same tests to fill the row. Banner, video and
 * recent-talked rows each get their own child adapter, and their listeners are kept on the holder
 * so a recycled row can drop the old one before attaching a new one. User actions go back to the
 * owning OnlineAstrologerFragment and HomeScreenActivity.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.ShimmerLayout;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.activities.BookSlotActivity;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.fragments.OnlineAstrologerFragment;
import com.welvovik.astrochat.models.BannerListModel;
import com.welvovik.astrochat.models.CarouselBannerListModel;
import com.welvovik.astrochat.models.HomeAstroDetailModel;
import com.welvovik.astrochat.models.HoroscopeModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row kind shares the one MyViewHolder type, so a bind step may only touch the holder fields
 * that exist in the layout inflated for its view type.
 */
public class HomeScreenOnlineRecentAstroAdapter extends RecyclerView.Adapter<HomeScreenOnlineRecentAstroAdapter.MyViewHolder> {

    /**
     * Used for inflation, resources, fonts, tracking and starting activities; the video and
     * carousel rows cast it to HomeScreenActivity, so it must be that activity.
     */
    private final Context context;
    /**
     * Built in the constructor from this adapter's own context.
     */
    private LayoutInflater inflater;
    /**
     * Row source for the whole list: its size is the item count, and each entry's getIsBusy value
     * decides which layout that position gets.
     */
    private List<HomeAstroDetailModel> mAstroList = new ArrayList<>();
    private String userId = "";
    /**
     * Written when an astrologer card is tapped; it records the tapped position and is not read
     * back anywhere in this adapter.
     */
    private int selectedPosition;
    /**
     * Recently talked astrologers; a -1 row is shown as that strip only while this list is
     * non-empty, and the whole list goes to RecentlyTalkedAdapter.
     */
    private List<HomeAstroDetailModel> mRtList;
    /**
     * Starts true and becomes false once the user taps skip, after which any later bind of the -1
     * row keeps its card hidden.
     */
    private boolean mRtStatus;
    private OnlineAstrologerFragment mFragment;
    private LinearLayoutManager otherAstroListLayoutManager;
    /**
     * Banner data looked up by each -3 row's getBannerPosition when the banner is tapped, to pick
     * its landing screen and parameters.
     */
    private List<BannerListModel> bannerList;
    /**
     * Overwritten by every setAutoScrollVideoBanner call; the video pager listener reads its dots
     * and pager through this field, so it acts on the most recently bound video holder.
     */
    public MyViewHolder holder;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Astrologer photos show the astroimage drawable while loading and on failure, and are cached
     * in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.astroimage)
            .showImageOnFail(R.drawable.astroimage)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    /**
     * Same caching as options but with the mantra_bg drawable as placeholder, used for single
     * banner images.
     */
    DisplayImageOptions bannerOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.mantra_bg)
            .showImageOnFail(R.drawable.mantra_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    private List<CarouselBannerListModel> carouselBannerListModels;
    private FragmentActivity parentActivity;
    private List<CarouselBannerListModel> headerCarouselList;
    List<HoroscopeModel> horoscopeStoriesList;

    /**
     * Takes every list a row may need up front; userId is copied from the fragment here, while the
     * call button re-reads it at click time so a login made later is seen.
     */
    public HomeScreenOnlineRecentAstroAdapter(OnlineAstrologerFragment mFragment, final Context context, List<HomeAstroDetailModel> mAstroList, int selectedPosition, List<HomeAstroDetailModel> mRtList,
                                              List<BannerListModel> bannerList, List<CarouselBannerListModel> carouselBannerListModels, FragmentActivity parentActivity, List<CarouselBannerListModel> headerCarouselList, List<HoroscopeModel> horoscopeStoriesList) {
        this.context = context;
        this.mAstroList = mAstroList;
        this.inflater = LayoutInflater.from(context);
        this.selectedPosition = selectedPosition;
        this.userId = mFragment.userId;
        this.mRtList = mRtList;
        this.mRtStatus = true;
        this.mFragment = mFragment;
        this.bannerList = bannerList;
        this.headerCarouselList = headerCarouselList;
        this.horoscopeStoriesList = horoscopeStoriesList;
        this.carouselBannerListModels = carouselBannerListModels;
        this.parentActivity = parentActivity;
        // Sets up the shared ImageLoader singleton with default settings for this context before
        // any row calls displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * getItemViewType returns only 1, 2, 3, 4, 5, 6 or 8, and each of these has a layout here;
     * types 3 and 5 share banner_pager_layout because both rows switch between its single banner
     * card and its auto-scroll pager.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        if (viewType == 2) {
            view = inflater.inflate(R.layout.row_astro, parent, false);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.home_recent_talked_layout, parent, false);
        } else if (viewType == 3 || viewType == 5) {
            view = inflater.inflate(R.layout.banner_pager_layout, parent, false);
        } else if (viewType == 4) {
            view = inflater.inflate(R.layout.no_astro_live_layout, parent, false);
        } else if (viewType == 6) {
            view = inflater.inflate(R.layout.banner_video_layout, parent, false);
        } else if (viewType == 8) {
            view = inflater.inflate(R.layout.horoscope_stories, parent, false);
        }
        return new MyViewHolder(view);
    }

    /**
     * Tests the codes in a fixed order: the -1 check also needs a non-empty recently talked list,
     * so a -1 row with no recent data falls through to type 2. Any exception while reading the
     * list is logged to Crashlytics and the row becomes type 2.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            if (mRtList != null && mRtList.size() > 0 && mAstroList != null && mAstroList.size() > 0 && mAstroList.get(position).getIsBusy() == -1) {
                return 1;
            } else if (mAstroList != null && mAstroList.size() > 0 && mAstroList.get(position).getIsBusy() == -3) {
                return 3;
            } else if (mAstroList != null && mAstroList.size() > 0 && mAstroList.get(position).getIsBusy() == -4) {
                return 4;
            } else if (mAstroList != null && mAstroList.size() > 0 && mAstroList.get(position).getIsBusy() == -5) {
                return 5;
            } else if (mAstroList != null && mAstroList.size() > 0 && mAstroList.get(position).getIsBusy() == -6) {
                return 6;
            } else if (mAstroList != null && mAstroList.size() > 0 && mAstroList.get(position).getIsBusy() == -8) {
                return 8;
            } else {
                return 2;
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
        return 2;
    }

    /**
     * Branches on the same getIsBusy codes as getItemViewType so each row is bound with the views
     * of the layout it was given; the Roboto font is loaded once per bind and reused by the
     * helpers.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String name = "";
        String language = "";
        String exp = "";
        String expNa = "";
        if (mAstroList != null) {
            Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            // Needs the same non-empty recent list as getItemViewType, so a -1 row only reaches
            // this branch when it was inflated with the recent talked layout.
            if (mRtList != null && mRtList.size() > 0 && mAstroList.size() > 0 && mAstroList.get(position).getIsBusy() == -1) {
                recentlyTalkedAstroList(holder, robotoRegular);
            } else if (mAstroList != null && mAstroList.size() > 0 && mAstroList.get(position).getIsBusy() == -6) {
                if (headerCarouselList != null && headerCarouselList.size() > 0) {
                    holder.viewpager_VideoBanner.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams layoutParams = holder.viewpager_VideoBanner.getLayoutParams();
                    // Video banner height is the value dp2px gives for the screen width times
                    // 0.4375; for a value of 720 the pager becomes 315 tall.
                    layoutParams.height = (int) (UtilityClass.dp2px(context.getResources(), (float) UtilityClass.getScreenWidth((HomeScreenActivity) context)) * 0.4375);
                    holder.viewpager_VideoBanner.setLayoutParams(layoutParams);

                    setAutoScrollVideoBanner(holder, headerCarouselList);
                }

            } else if (mAstroList != null && mAstroList.size() > 0 && mAstroList.get(position).getIsBusy() == -8) { // for horoscope stories
                setHoroscopeAdapter(holder, horoscopeStoriesList);

            } else if (mAstroList != null && mAstroList.size() > 0 && mAstroList.get(position).getIsBusy() == -3) {
                // The banner card stays as laid out when the URL is null or empty; only a real URL
                // loads the image and hides the carousel pager sharing this layout.
                if (mAstroList.get(position).getBannerUrl() != null && !mAstroList.get(position).getBannerUrl().isEmpty()) {
                    imageLoader.displayImage(mAstroList.get(position).getBannerUrl(), holder.bannerView, bannerOptions);
                    holder.bannerCardView.setVisibility(View.VISIBLE);
                    holder.autoScrollViewPager.setVisibility(View.GONE);
                }
                // The listener reads position and the banner list at click time, so it resolves
                // the landing data from whatever bannerList holds when tapped.
                holder.bannerCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String astroId = "";
                        String catId = "";
                        String catName = "";
                        String couponCode = "";
                        String packageId = "";
                        // Only a clickable banner with a landing screen navigates; otherwise the
                        // tap does nothing.
                        if (bannerList.get(mAstroList.get(position).getBannerPosition()).isClickable()) {
                            if (bannerList.get(mAstroList.get(position).getBannerPosition()).getLandingScreen() != null) {
                                // Fills only the parameters its landing screen uses: astro detail
                                // gets an astro id, category listing gets id and name, payment
                                // gets coupon and package; category landing and any other screen
                                // pass all empty strings.
                                if (bannerList.get(mAstroList.get(position).getBannerPosition()).getLandingScreen().equalsIgnoreCase("FCM_ASTRO_DETAIL")) {
                                    astroId = bannerList.get(mAstroList.get(position).getBannerPosition()).getData().getAstroId();
                                } else if (bannerList.get(mAstroList.get(position).getBannerPosition()).getLandingScreen().equalsIgnoreCase("FCM_CATEGORY_LANDING")) {
                                } else if (bannerList.get(mAstroList.get(position).getBannerPosition()).getLandingScreen().equalsIgnoreCase("FCM_CATEGORY_ASTRO_LISTING")) {
                                    catId = bannerList.get(mAstroList.get(position).getBannerPosition()).getData().getCatId();
                                    catName = bannerList.get(mAstroList.get(position).getBannerPosition()).getData().getCatName();
                                } else if (bannerList.get(mAstroList.get(position).getBannerPosition()).getLandingScreen().equalsIgnoreCase("FCM_PAYMENT_SCREEN")) {
                                    couponCode = bannerList.get(mAstroList.get(position).getBannerPosition()).getData().getCoupon();
                                    packageId = bannerList.get(mAstroList.get(position).getBannerPosition()).getData().getPackageId();
                                }
                                // Navigation runs through the fragment's hosting activity, which
                                // must be a HomeScreenActivity for this cast.
                                HomeScreenActivity homeScreenActivity = (HomeScreenActivity) mFragment.getActivity();
                                homeScreenActivity.goToScreenFromBanner(bannerList.get(mAstroList.get(position).getBannerPosition()).getLandingScreen(), astroId, catId, catName, packageId, couponCode);
                            }
                        }
                    }
                });

            } else if (mAstroList != null && mAstroList.size() > 0 && mAstroList.get(position).getIsBusy() == -5) {
                // Mirror of the -3 branch: the carousel pager is shown and the single banner card
                // hidden within the shared banner layout.
                holder.bannerCardView.setVisibility(View.GONE);
                holder.autoScrollViewPager.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams layoutParams = holder.autoScrollViewPager.getLayoutParams();
                // Carousel height is the dp2px result for the screen width times 0.3125; for a
                // value of 720 that gives 225.
                layoutParams.height = (int) (UtilityClass.dp2px(context.getResources(), (float) UtilityClass.getScreenWidth((HomeScreenActivity) context)) * 0.3125);
                holder.autoScrollViewPager.setLayoutParams(layoutParams);

                // The carousel gets an empty image URL and is marked as a carousel banner.
                setAutoScrollImageView(holder, carouselBannerListModels, "", true);

            } else if (mAstroList != null && mAstroList.size() > 0 && mAstroList.get(position).getIsBusy() == -4) {
                // The no-live-astrologer panel is given full width and content height whether or
                // not recent talked data exists.
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                mFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                if (mRtList != null && mRtList.size() > 0) {
                    // if (recent talked list contains data)
                    parms.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    parms.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    parms.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    parms.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                holder.noLiveAstrologer.setLayoutParams(parms);
            } else {
                if (mAstroList != null && mAstroList.size() > 0) {

                    // Astrologer card branch, reached for any getIsBusy value other than the
                    // special negative codes; the value itself is then read again below as the
                    // call status.
                    final HomeAstroDetailModel homeAstroDetailModel = mAstroList.get(position);
                    // An entry with an empty name is not drawn: the card is hidden rather than
                    // shown blank.
                    if (!TextUtils.isEmpty(homeAstroDetailModel.getName())) {
                        holder.parentLayout.setVisibility(View.VISIBLE);
                        holder.layoutAstroRoot.setBackgroundResource(R.drawable.astro_normal_frame);

                        name = homeAstroDetailModel.getName();
                        holder.name.setText(Constants.convertToCamelCase(name));
                        holder.name.setTypeface(robotoRegular);
                        if (homeAstroDetailModel.getLanguage() != null) {
                            // Joins items with " | " and then drops the last two characters, so
                            // ["Hindi", "English"] becomes "Hindi | English | " and then "Hindi |
                            // English " with the trailing space kept.
                            for (String titleString : homeAstroDetailModel.getLanguage()) {
                                language += titleString + " | ";
                            }
                            if (language != null && language.length() > 0) {
                                // An empty language list leaves the joined string empty, so the
                                // text view keeps whatever it showed before.
                                holder.language.setText(language.substring(0, language.length() - 2));
                                holder.language.setTypeface(robotoRegular);
                            }
                        } else {
                            holder.language.setText("");
                        }

                        if (homeAstroDetailModel.getExpertise() != null) {
                            // Same join and trim as languages; an empty expertise list also leaves
                            // the previous text in place.
                            for (String titleString : homeAstroDetailModel.getExpertise()) {
                                exp += titleString + " | ";
                            }
                            if (exp != null && exp.length() > 0) {
                                holder.expertise.setText(exp.substring(0, exp.length() - 2));
                                holder.expertise.setTypeface(robotoRegular);
                            }
                        } else {
                            holder.expertise.setText("");
                        }
                        // Shimmer start is guarded so a failure there does not stop the rest of
                        // the card from binding.
                        try {
                            holder.shimmerLayout.startShimmerAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UtilityClass.setCurrencyAndPrice(homeAstroDetailModel, holder.price);
                        holder.price.setTypeface(robotoRegular);
                        if (homeAstroDetailModel.getIsPremium() != null && homeAstroDetailModel.getIsPremium().equalsIgnoreCase("true")) {
                            holder.tagPremium.setVisibility(View.GONE);
                        } else {
                            holder.tagPremium.setVisibility(View.GONE);
                        }
                        if (homeAstroDetailModel.getIsExempt() != null && homeAstroDetailModel.getIsExempt().equalsIgnoreCase("true")) {
                            holder.tagExempt.setVisibility(View.VISIBLE);
                        } else {
                            holder.tagExempt.setVisibility(View.GONE);
                        }
                        // Experience is shown as the raw number followed by " Years", e.g. 12
                        // becomes "12 Years".
                        expNa = String.valueOf(homeAstroDetailModel.getExperience()) + " Years";
                        holder.experience.setText(expNa);
                        holder.experience.setTypeface(robotoRegular);
                        holder.followers.setText(String.valueOf(homeAstroDetailModel.getFollowerCount()));
                        holder.followers.setTypeface(robotoRegular);

                        String sRating = String.valueOf(homeAstroDetailModel.getAvgRating());
                        // Keeps the first three characters of the rating text, so 4.56 shows as
                        // "4.5", truncated rather than rounded.
                        holder.ratingValue.setText(sRating.substring(0, 3));
                        holder.ratingValue.setTypeface(robotoRegular);

                        holder.txt_exp.setText("Experience: ");
                        holder.txt_exp.setTypeface(robotoRegular);
                        holder.txt_price.setText("Price: ");
                        holder.txt_price.setTypeface(robotoRegular);
                        holder.txt_followers.setText("Followers: ");
                        holder.txt_followers.setTypeface(robotoRegular);
                        holder.txt_languages.setText("Language: ");
                        holder.txt_languages.setTypeface(robotoRegular);
                        holder.txt_expertise.setText("Expertise: ");
                        holder.txt_expertise.setTypeface(robotoRegular);
                        holder.view_profile.setText(context.getString(R.string.view_profile));
                        holder.view_profile.setTypeface(robotoRegular);
                        // Before opening the profile, the tapped position and the fragment list's
                        // first completely visible item are stored on the fragment.
                        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GoogleTracker.getInstance(context).sendEvent("Home Screen Online","Online Astrologer_view profile","Online Astrologer_view profile");
                                selectedPosition = position;
                                mFragment.mAstroPosition = position;
                                mFragment.mAstroFirstVisibleItem = mFragment.mAstroLayoutManager.findFirstCompletelyVisibleItemPosition();
                                mFragment.openAstroProfile(homeAstroDetailModel.getId(), homeAstroDetailModel.getImgUrl());
                            }
                        });

                        // A missing or empty image URL shows the default astroimage drawable
                        // instead of calling the loader.
                        if (homeAstroDetailModel.getImgUrl() != null && !homeAstroDetailModel.getImgUrl().isEmpty()) {
                            imageLoader.displayImage(homeAstroDetailModel.getImgUrl(), holder.astroImage, options);
                        } else {
                            holder.astroImage.setImageDrawable(context.getResources().getDrawable(R.drawable.astroimage));
                        }

                        // Status code: 1 shows call now with a blinking icon, 2 busy, 3 do not
                        // disturb, and any other value offline; the same value decides what the
                        // status button does.
                        final int statusValue = homeAstroDetailModel.getIsBusy();
                        try {
                            if (statusValue == 2) {
                                // Devices below Jelly Bean use setBackgroundDrawable since
                                // setBackground is not available there.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    holder.statusBackground.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.round_red));
                                } else {
                                    holder.statusBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.round_red));
                                }
                                holder.statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.call_white));
                                // Clearing matters because holders are recycled; a holder last
                                // bound to an online astrologer would keep its blink animation
                                // otherwise.
                                holder.statusImage.clearAnimation();
                                holder.statusText.setText(R.string.busy);
                                holder.statusText.setTypeface(robotoRegular);
                            } else if (statusValue == 1) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    holder.statusBackground.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.round_green));
                                } else {
                                    holder.statusBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.round_green));
                                }
                                holder.statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.call_white));
                                Animation anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.blink);
                                // The blink runs for its first play plus eight repeats and then
                                // stops.
                                anim.setRepeatCount(8);
                                holder.statusImage.setAnimation(anim);
                                holder.statusText.setText(R.string.call_now);
                                holder.statusText.setTypeface(robotoRegular);
                            } else if (statusValue == 3) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    holder.statusBackground.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.round_red));
                                } else {
                                    holder.statusBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.round_red));
                                }
                                holder.statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.call_dnd_white));
                                holder.statusImage.clearAnimation();
                                holder.statusText.setText(R.string.status_dnd);
                                holder.statusText.setTypeface(robotoRegular);
                            } else {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    holder.statusBackground.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.round_grey));
                                } else {
                                    holder.statusBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.round_grey));
                                }
                                holder.statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.call_white));
                                holder.statusImage.clearAnimation();
                                holder.statusText.setText(R.string.offline);
                                holder.statusText.setTypeface(robotoRegular);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only status 1 starts a call flow; busy, DND and offline only show a
                        // toast, and the offline case sends no tracking event.
                        holder.statusBackground.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (statusValue == 1) {
                                    GoogleTracker.getInstance(context).sendEvent("Home Screen Online","Online Astrologer_Call Now","Online Astrologer_Call Now");
                                    // Re-reads the fragment's user id so a login completed after
                                    // the adapter was built is used.
                                    userId = mFragment.userId;
                                    if (userId != null && !userId.equalsIgnoreCase("")) {
                                        mFragment.checkVideoCallPermission(homeAstroDetailModel);
                                    } else {
                                        // With no logged-in user, the chosen astrologer is saved
                                        // on the fragment and the login flow is started with the
                                        // home_video_call tag.
                                        mFragment.saveAstroData(homeAstroDetailModel.getId(), homeAstroDetailModel.getIsBusy(), homeAstroDetailModel.getName(), homeAstroDetailModel);
                                        mFragment.TAG = "home_video_call";
                                        Constants.userLogin(mFragment.getActivity(), mFragment.TAG);
                                    }
                                } else if (statusValue == 2) {
                                    GoogleTracker.getInstance(context).sendEvent("Home Screen Online","Online Astrologer_Busy","Online Astrologer_Busy");
                                    Toast.makeText(mFragment.getActivity(), "Astrologer is busy", Toast.LENGTH_LONG).show();
                                } else if (statusValue == 3) {
                                    GoogleTracker.getInstance(context).sendEvent("Home Screen Online","Online Astrologer_DND","Online Astrologer_DND");
                                    Toast.makeText(mFragment.getActivity(), "Astrologer is in DND mode", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mFragment.getActivity(), "Astrologer is offline", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        holder.view_profile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Bind sets this text to the view_profile string, so the booking
                                // screen opens only if the text has been changed to book_now;
                                // otherwise the tap is treated as a card tap.
                                if (holder.view_profile.getText().equals(context.getResources().getString(R.string.book_now))) {
                                    Intent intent = new Intent(context, BookSlotActivity.class).putExtra("astro", homeAstroDetailModel);
                                    context.startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                } else {
                                    holder.parentLayout.performClick();
                                }
                            }
                        });

                        // Tapping the photo behaves the same as tapping the card.
                        holder.astroImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                holder.parentLayout.performClick();
                            }
                        });
                    } else {
                        holder.parentLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Gives the horoscope row a horizontal list backed by HoroscopeStoriesAdapter; a null or empty
     * story list leaves the row's list unset.
     */
    private void setHoroscopeAdapter(MyViewHolder holder, List<HoroscopeModel> horoscopeStoriesList) {
        if (horoscopeStoriesList != null && horoscopeStoriesList.size() > 0) {
            LinearLayoutManager mHoroscopeLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerHoroscope.setLayoutManager(mHoroscopeLayoutManager);
            HoroscopeStoriesAdapter mAdapter = new HoroscopeStoriesAdapter(context, horoscopeStoriesList, mFragment);
            holder.recyclerHoroscope.setAdapter(mAdapter);
        }
    }

    /**
     * Normally one row per astro list entry; with an empty astro list but recent talked data it
     * reports one row, which then gets view type 2 and has nothing bound to it.
     */
    @Override
    public int getItemCount() {
        if (mAstroList != null && mAstroList.size() > 0) {
            return mAstroList.size();
        } else if (mRtList != null && mRtList.size() > 0) {
            return 1;
        } else
            return 0;
    }

    /**
     * Builds the carousel pager for the -5 row: sets the pager adapter, auto-scrolls every 7000
     * ms, creates one dot per banner and keeps the selected dot in step with the page.
     */
    private void setAutoScrollImageView(MyViewHolder holder, List<CarouselBannerListModel> bannerList, String imgUrl, boolean carouselBanner) {
        if (bannerList != null && bannerList.size() > 0) {
            // The image URL argument and carousel flag go straight to
            // HomeScreenBannerPagerAdapter; the -5 row passes an empty URL with the flag set.
            HomeScreenBannerPagerAdapter adapter = new HomeScreenBannerPagerAdapter(mFragment.getActivity(), bannerList, imgUrl, carouselBanner);
            holder.autoScrollViewPager.setAdapter(adapter);
            holder.autoScrollViewPager.startAutoScroll();
            holder.autoScrollViewPager.setInterval(7000);

            // Must run before the first dot is marked selected, since it creates the dot array
            // that line indexes.
            setupPagerIndidcatorDots(holder,bannerList);
            /* Initially first item is selected */
            holder.ivArrayDotsPager[0].setImageResource(R.drawable.horoscope_indicator_selected);

            // A recycled holder still carries the listener from its last bind; removing it first
            // keeps one listener per pager instead of one per bind.
            if (holder.carouselPageListener != null) {
                holder.autoScrollViewPager.removeOnPageChangeListener(holder.carouselPageListener);
            }
            holder.carouselPageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // Do nothing.
                }

                @Override
                public void onPageSelected(int i) {
                    // Resets every dot to normal and then highlights the one at the selected page,
                    // so exactly one dot is marked at a time.
                    for (int j = 0; j < holder.ivArrayDotsPager.length; j++) {
                        holder.ivArrayDotsPager[j].setImageResource(R.drawable.horoscrope_indicator_normal);
                    }
                    /* Circle points as per pages */
                    holder.ivArrayDotsPager[i].setImageResource(R.drawable.horoscope_indicator_selected);
                    // Restarts auto-scroll after any page change, including one ended by a user
                    // drag that stopped it.
                    holder.autoScrollViewPager.startAutoScroll();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Dragging stops auto-scroll so the pager does not move under the user's
                    // finger.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        holder.autoScrollViewPager.stopAutoScroll();
                    }
                }
            };
            holder.autoScrollViewPager.addOnPageChangeListener(holder.carouselPageListener);
        }
    }

    /**
     * Builds the -6 video banner pager: VideoBannerPagerAdapter fills it, it auto-scrolls every
     * 9000 ms, and its dots follow the page like the carousel's.
     */
    private  void setAutoScrollVideoBanner(MyViewHolder holder, List<CarouselBannerListModel> videoBannerList){
        // Stores the holder in the adapter field first, because the page listener below reaches
        // the pager and dots only through that field.
        this.holder = holder;
        if (videoBannerList!= null && videoBannerList.size() > 0) {
            VideoBannerPagerAdapter videoBannerPagerAdapter = new VideoBannerPagerAdapter(context, this.holder.viewpager_VideoBanner, videoBannerList, mFragment);
            this.holder.viewpager_VideoBanner.setAdapter(videoBannerPagerAdapter);
            this.holder.viewpager_VideoBanner.startAutoScroll();
            this.holder.viewpager_VideoBanner.setInterval(9000);

           setupPagerIndidcatorDots(this.holder,videoBannerList);
            /* Initially first item is selected */
            this.holder.ivArrayDotsPager[0].setImageResource(R.drawable.horoscope_indicator_selected);

            // Drops any listener left from an earlier bind of this holder so page changes are not
            // handled twice.
            if (this.holder.videoPageListener != null) {
                this.holder.viewpager_VideoBanner.removeOnPageChangeListener(this.holder.videoPageListener);
            }
            this.holder.videoPageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // Do nothing.
                }

                @Override
                public void onPageSelected(int i) {
                    // Goes through the adapter's holder field, so after another video row is bound
                    // these updates apply to that newer row's dots and pager.
                    for (int j = 0; j < HomeScreenOnlineRecentAstroAdapter.this.holder.ivArrayDotsPager.length; j++) {
                        HomeScreenOnlineRecentAstroAdapter.this.holder.ivArrayDotsPager[j].setImageResource(R.drawable.horoscrope_indicator_normal);
                    }
                    /* Circle points as per pages */
                    HomeScreenOnlineRecentAstroAdapter.this.holder.ivArrayDotsPager[i].setImageResource(R.drawable.horoscope_indicator_selected);
                    HomeScreenOnlineRecentAstroAdapter.this.holder.viewpager_VideoBanner.startAutoScroll();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Unlike the carousel, dragging here does not stop auto-scroll.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        //Pause video playback when the user starts to swipe.
                        JZVideoPlayer.goOnPlayOnPause();
                    }
                }
            };
            this.holder.viewpager_VideoBanner.addOnPageChangeListener(this.holder.videoPageListener);
        }
    }

    /***Page indicator dots for the banner view pagers*/
    private void setupPagerIndidcatorDots(MyViewHolder holder, List<CarouselBannerListModel> bannerList) {
        // Replaces the holder's dot array with one new ImageView per banner and clears old dots
        // from the layout, so a rebind never shows more dots than banners.
        holder.ivArrayDotsPager = new ImageView[bannerList.size()];
        holder.dotsLayout.removeAllViews();
        for (int i = 0; i < holder.ivArrayDotsPager.length; i++) {
            holder.ivArrayDotsPager[i] = new ImageView(mFragment.getActivity());
            LinearLayout.LayoutParams mParams;
            /** 10 inch tablet */
            if (UtilityClass.getPhoneSpecification() == 10) {
                Log.d("#astros", "10 Tab");
                mParams = new LinearLayout.LayoutParams(20, 20);
                mParams.setMargins(2, 0, 2, 0);
            }
            /** 7 inch tablet */
            else if (UtilityClass.getPhoneSpecification() == 7) {
                Log.d("#astros", "7 Tab");
                mParams = new LinearLayout.LayoutParams(20, 20);
                mParams.setMargins(2, 0, 2, 0);
            } else {
                Log.d("#astros", "normal device");
                mParams = new LinearLayout.LayoutParams(25, 25);
                mParams.setMargins(5, 0, 5, 0);
            }
            holder.ivArrayDotsPager[i].setLayoutParams(mParams);
            holder.ivArrayDotsPager[i].setImageResource(R.drawable.horoscrope_indicator_normal);
            holder.ivArrayDotsPager[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a dot only sets its alpha to fully opaque; it does not change the
                    // page.
                    v.setAlpha(1);
                }
            });
            // With a single banner the dots are created but never added, so no indicator shows;
            // the array still exists for the callers that index it.
            if (bannerList.size() > 1) {
                holder.dotsLayout.addView(holder.ivArrayDotsPager[i]);
            }
            holder.dotsLayout.bringToFront();
        }
    }

    /**
     * Binds the recently talked strip: while mRtStatus is true it shows the card, fills it with
     * RecentlyTalkedAdapter over mRtList and fades its background as the list scrolls; the skip
     * button hides the card for later binds too.
     */
    private void recentlyTalkedAstroList(final MyViewHolder holder, final Typeface robotoRegular) {
        if (mRtStatus) {
            holder.recentTakedCardView.setVisibility(View.VISIBLE);
            holder.recentTalkedView.setText(context.getResources().getString(R.string.recent_talked));
            holder.recentTalkedView.setTypeface(robotoRegular);
            otherAstroListLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.otherAstroList.setLayoutManager(otherAstroListLayoutManager);
            // Removes the scroll listener from the holder's previous bind before adding a new one,
            // so fades are not applied twice.
            if (holder.recentScrollListener != null) {
                holder.otherAstroList.removeOnScrollListener(holder.recentScrollListener);
            }
            holder.recentScrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // At scroll offset 0 the background is fully opaque; otherwise alpha falls by
                    // 1.4 times the share of the visible width scrolled.
                    if (recyclerView.computeHorizontalScrollOffset() != 0) {
                        Animation mAnimation = new TranslateAnimation(0 - recyclerView.computeHorizontalScrollOffset() * 0.25f,
                                0 - recyclerView.computeHorizontalScrollOffset() * 0.25f, 0, 0);
                        mAnimation.setFillAfter(true);
                        mAnimation.setDuration(0);
                        // Alpha is 1 - 1.4 * offset / extent: with extent 1000 and offset 250 that
                        // is 0.65, and it reaches 0 once the offset passes about 714.
                        holder.recentBackgroundLayout.setAlpha(-1.4f / recyclerView.computeHorizontalScrollExtent() * recyclerView.computeHorizontalScrollOffset() + 1f);
                    } else {
                        holder.recentBackgroundLayout.setAlpha(1f);
                    }
                }
            };
            holder.otherAstroList.addOnScrollListener(holder.recentScrollListener);
            // Focus is switched off while the adapter is set and back on afterwards, so the list
            // is not focusable during the adapter swap.
            holder.otherAstroList.setFocusable(false);
            RecentlyTalkedAdapter adapter = new RecentlyTalkedAdapter(mFragment, context, mRtList);
            holder.otherAstroList.setAdapter(adapter);
            holder.otherAstroList.setFocusable(true);
            holder.recentTakedCardView.setBackgroundDrawable(context.getResources().getDrawable(R.color.recently_talked));
        } else {
            holder.recentTakedCardView.setVisibility(View.GONE);
        }
        // The skip button is wired whether or not the card is visible.
        holder.skip.setTypeface(robotoRegular);
        holder.skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTracker.getInstance(context).sendEvent("Home Screen Online","Online Recent Talked_Skiped","Online Recent Talked_Skiped");
                holder.recentTakedCardView.setVisibility(View.GONE);
                // Clearing the flag is what keeps the card hidden when this row is bound again;
                // without it a rebind would show it once more.
                mRtStatus = false;
            }
        });
    }

    /**
     * Holds views for every row layout; findViewById returns null for ids absent from the inflated
     * layout, so only the fields of this row's layout are set, plus the listeners last attached so
     * a rebind can remove them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, expertise, price, language, experience, followers, recentTalkedView, skip, statusText, ratingValue, noOnlineText;
        CircleImageView astroImage;
        CardView parentLayout, recentTakedCardView, bannerCardView;
        RecyclerView otherAstroList;
        RelativeLayout recentTalkedLayout, recentTalkedParentLayout;
        ImageView recentBackgroundLayout, bannerView, tagPremium, tagExempt;
        ImageView statusImage;
        LinearLayout statusBackground, noLiveAstrologer;
        public AutoScrollViewPager viewpager_VideoBanner;
        RecyclerView recyclerHoroscope;
        ShimmerLayout shimmerLayout;
        AutoScrollViewPager autoScrollViewPager;
        TextView txt_exp, txt_price, txt_followers, txt_languages, txt_expertise, view_profile;
        /**
         * Rebuilt by setupPagerIndidcatorDots for each pager bind, with one dot per banner.
         */
        private ImageView[] ivArrayDotsPager;
        private LinearLayout dotsLayout;
        RelativeLayout layoutAstroRoot;
        ViewPager.OnPageChangeListener carouselPageListener, videoPageListener;
        RecyclerView.OnScrollListener recentScrollListener;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.astroCardName);
            astroImage = (CircleImageView) itemView.findViewById(R.id.astro_circle_image);
            expertise = (TextView) itemView.findViewById(R.id.expertise);
            price = (TextView) itemView.findViewById(R.id.price);
            language = (TextView) itemView.findViewById(R.id.language_value);
            experience = (TextView) itemView.findViewById(R.id.experience_value);
            followers = (TextView) itemView.findViewById(R.id.follower_value);
            parentLayout = (CardView) itemView.findViewById(R.id.parentCard);
            otherAstroList = (RecyclerView) itemView.findViewById(R.id.recentTalkedList);
            recentTalkedView = (TextView) itemView.findViewById(R.id.recentTalkedview);
            skip = (TextView) itemView.findViewById(R.id.skipRecentlyTalked);
            recentTalkedLayout = (RelativeLayout) itemView.findViewById(R.id.othercardlayout);
            recentBackgroundLayout = (ImageView) itemView.findViewById(R.id.recentBackgroundLayout);
            recentTalkedParentLayout = (RelativeLayout) itemView.findViewById(R.id.recentlyTalkedParentLayout);
            recentTakedCardView = (CardView) itemView.findViewById(R.id.recentTalkedCardView);
            bannerView = (ImageView) itemView.findViewById(R.id.banner);
            bannerCardView = (CardView) itemView.findViewById(R.id.bannerCard);
            statusImage = (ImageView) itemView.findViewById(R.id.call_status_image);
            statusBackground = (LinearLayout) itemView.findViewById(R.id.videoCall);
            statusText = (TextView) itemView.findViewById(R.id.status_text);
            ratingValue = (TextView) itemView.findViewById(R.id.rating_value);
            noLiveAstrologer = (LinearLayout) itemView.findViewById(R.id.no_live_astro);
            noOnlineText = (TextView) itemView.findViewById(R.id.no_online_text);
            tagPremium = (ImageView) itemView.findViewById(R.id.img_tag_premium);
            tagExempt = (ImageView) itemView.findViewById(R.id.img_tag_exempt);
            shimmerLayout = (ShimmerLayout) itemView.findViewById(R.id.shimmer_layout);
            autoScrollViewPager = (AutoScrollViewPager) itemView.findViewById(R.id.baaner_image_viewpager);
            txt_exp = (TextView) itemView.findViewById(R.id.txt_exp);
            txt_price = (TextView) itemView.findViewById(R.id.txt_price);
            txt_followers = (TextView) itemView.findViewById(R.id.txt_followers);
            txt_languages = (TextView) itemView.findViewById(R.id.txt_languages);
            txt_expertise = (TextView) itemView.findViewById(R.id.txt_expertise);
            view_profile = (TextView) itemView.findViewById(R.id.view_profile);
            dotsLayout = (LinearLayout) itemView.findViewById(R.id.banner_dots);
            viewpager_VideoBanner = (AutoScrollViewPager) itemView.findViewById(R.id.viewpager_VideoBanner);
            recyclerHoroscope = (RecyclerView) itemView.findViewById(R.id.recyclerHoroscope);
            layoutAstroRoot = (RelativeLayout) itemView.findViewById(R.id.layout_astro_root);
        }
    }
}
