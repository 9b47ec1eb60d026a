/*
 * Fills a RecyclerView of home-screen rows from one list of HomeAstroDetailModel, in which each
 * model's isBusy value also chooses the kind of row. The codes -6, -8, -3 and -4 mark a header
 * video carousel, a horoscope stories strip, a single banner and a banner carousel; other values
 * mark astrologer cards and give their call status. getItemViewType turns the code into a layout
 * for onCreateViewHolder, and onBindViewHolder checks the same code again to fill the matching
 * views. Side lists passed to the constructor feed the special rows, while clicks hand work to the
 * owning PopularAstrologerFragment or to HomeScreenActivity.
 */
package com.welvovik.astrochat.adapters.AstroAdapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.welvovik.astrochat.adapters.HomeScreenBannerPagerAdapter;
import com.welvovik.astrochat.adapters.HoroscopeStoriesAdapter;
import com.welvovik.astrochat.adapters.VideoBannerPagerAdapter;
import com.welvovik.astrochat.fragments.PopularAstrologerFragment;
import com.welvovik.astrochat.models.BannerListModel;
import com.welvovik.astrochat.models.CarouselBannerListModel;
import com.welvovik.astrochat.models.HomeAstroDetailModel;
import com.welvovik.astrochat.models.HoroscopeModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

//Home screen list: header video carousel, horoscope stories, banners and astrologer cards

public class HomeScreenPopularAstroAdapter extends RecyclerView.Adapter<HomeScreenPopularAstroAdapter.MyViewHolder> {

    /**
     * Used for inflating, resources, image loading and tracking, and cast to HomeScreenActivity
     * when sizing carousels and to Activity for the book-slot transition, so it must be that
     * activity.
     */
    private final Context context;
    private LayoutInflater inflater = null;
    /**
     * Rows in display order. Special rows and astrologer cards share this list, and each item's
     * isBusy code tells them apart.
     */
    private List<HomeAstroDetailModel> mAstroList;
    /**
     * Set to the tapped position when a card is opened.
     */
    private int selectedPosition;
    /**
     * Starts as the fragment's user id and is overwritten with Constants.getUserInfo each time an
     * online astrologer's status button is tapped.
     */
    private String userId = "";
    /**
     * Set by setAutoScrollVideoBanner. The video pager's page listener reads this field rather
     * than its own argument, so it acts on whichever holder was set up most recently.
     */
    public HomeScreenPopularAstroAdapter.MyViewHolder holder;

    private PopularAstrologerFragment mFragment;
    /**
     * Indexed by each banner row's getBannerPosition to find the click target of that banner.
     */
    List<BannerListModel> bannerList;
    private FragmentActivity parentActivity;
    /**
     * Pages for the -6 header video carousel row.
     */
    private List<CarouselBannerListModel>  headerCarouselList;

    /**
     * One holder type serves every layout. Each lookup below returns null when the inflated layout
     * lacks that id, so each bind branch may touch only the views of its own row kind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        CircleImageView astroImage;
        TextView expertise;
        TextView price;
        TextView language;
        TextView experience;
        TextView followers;
        CardView parentLayout;
        RecyclerView otherAstroList;
        TextView recentTalkedView;
        TextView skip;
        RelativeLayout recentTalkedLayout;
        RelativeLayout recentTalkedParentLayout;
        CardView recentTakedCardView;
        ImageView bannerView;
        CardView bannerCardView;
        ImageView statusImage;
        LinearLayout statusBackground;
        TextView statusText;
        TextView ratingValue;
        ImageView tagPremium;
        ShimmerLayout shimmerLayout;
        RecyclerView recyclerHoroscope;
        RelativeLayout layoutAstroRoot;

        // Banner Slider autoScrollViewPager
        private LinearLayout dotsLayout;
        private AutoScrollViewPager autoScrollViewPager;

        /**
         * Rebuilt by setupPagerIndidcatorDots for each carousel bind, with one ImageView per
         * carousel item, so its length matches the list last passed in.
         */
        private ImageView[] ivArrayDotsPager;

        // Header Banner
        public AutoScrollViewPager viewpager_VideoBanner;
        ImageView tagExempt;

        TextView view_profile;

        /**
         * The listener currently attached to this holder's carousel, kept so that a rebind can
         * remove it before adding a new one.
         */
        ViewPager.OnPageChangeListener pageChangeListener;

        public MyViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.astroCardName);
            astroImage = (CircleImageView) v.findViewById(R.id.astro_circle_image);
            expertise = (TextView) v.findViewById(R.id.expertise);
            price = (TextView) v.findViewById(R.id.price);
            language = (TextView) v.findViewById(R.id.language_value);
            experience = (TextView) v.findViewById(R.id.experience_value);
            followers = (TextView) v.findViewById(R.id.follower_value);
            parentLayout = (CardView) v.findViewById(R.id.parentCard);
            otherAstroList = (RecyclerView) v.findViewById(R.id.recentTalkedList);
            recentTalkedView = (TextView) v.findViewById(R.id.recentTalkedview);
            skip = (TextView) v.findViewById(R.id.skipRecentlyTalked);
            recentTalkedLayout = (RelativeLayout) v.findViewById(R.id.othercardlayout);
            recentTalkedParentLayout = (RelativeLayout) v.findViewById(R.id.recentlyTalkedParentLayout);
            recentTakedCardView = (CardView) v.findViewById(R.id.recentTalkedCardView);
            bannerView = (ImageView) v.findViewById(R.id.banner);
            bannerCardView = (CardView) v.findViewById(R.id.bannerCard);
            statusImage = (ImageView) v.findViewById(R.id.call_status_image);
            statusBackground = (LinearLayout) v.findViewById(R.id.videoCall);
            statusText = (TextView) v.findViewById(R.id.status_text);
            ratingValue = (TextView) v.findViewById(R.id.rating_value);
            tagPremium = (ImageView) v.findViewById(R.id.img_tag_premium);
            shimmerLayout = (ShimmerLayout) v.findViewById(R.id.shimmer_layout);
            autoScrollViewPager = (AutoScrollViewPager) v.findViewById(R.id.baaner_image_viewpager);
            dotsLayout = (LinearLayout) v.findViewById(R.id.banner_dots);
            viewpager_VideoBanner = (AutoScrollViewPager) v.findViewById(R.id.viewpager_VideoBanner);
            tagExempt = (ImageView) v.findViewById(R.id.img_tag_exempt);
            recyclerHoroscope = (RecyclerView) v.findViewById(R.id.recyclerHoroscope);
            view_profile = (TextView) v.findViewById(R.id.view_profile);
            layoutAstroRoot = v.findViewById(R.id.layout_astro_root);

        }
    }

    /**
     * ImageLoader is a process-wide singleton, so every adapter instance shares its caches.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Astrologer photos show the default astrologer drawable while loading or on failure, and they
     * are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.astroimage)
            .showImageOnFail(R.drawable.astroimage)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Same caching as options, but with the mantra background as placeholder, for single banner
     * rows.
     */
    DisplayImageOptions bannerOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.mantra_bg)
            .showImageOnFail(R.drawable.mantra_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    List<HoroscopeModel> horoscopeStoriesList;
    /**
     * Pages for the -4 banner carousel row.
     */
    private List<CarouselBannerListModel> carouselBannerListModels;

    public HomeScreenPopularAstroAdapter(PopularAstrologerFragment fragment, Context context,
                                         List<HomeAstroDetailModel> astroDetailModels, int selectedPosition,
                                         List<BannerListModel> bannerList,
                                         List<CarouselBannerListModel> carouselBannerListModels,
                                         FragmentActivity activity,
                                         List<CarouselBannerListModel>  headerCarouselList,
                                         List<HoroscopeModel> horoscopeStoriesList) {
        this.context = context;
        this.mAstroList = astroDetailModels;
        // Each adapter keeps its own inflater.
        inflater = LayoutInflater.from(context);
        this.selectedPosition = selectedPosition;
        // Reads userId and later several other public members straight from the fragment, so the
        // fragment must be set up before this adapter is built.
        this.userId = fragment.userId;
        this.mFragment = fragment;
        this.bannerList = bannerList;
        parentActivity = activity;
        this.horoscopeStoriesList = horoscopeStoriesList;
        this.carouselBannerListModels = carouselBannerListModels;
        this.headerCarouselList=headerCarouselList;
        // Image loader
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }


    /**
     * Maps the row code in isBusy to a view type: -1 or -2 give 1, -3 gives 3, -4 gives 4, -6
     * gives 6, -8 gives 8, and any other value, such as status 1, 2 or 3 on an astrologer card,
     * gives 2. For example, a model with isBusy -4 becomes type 4 and so inflates the banner pager
     * layout.
     */
    @Override
    public int getItemViewType(int position) {

        if (mAstroList.get(position).getIsBusy() == -1
                || mAstroList.get(position).getIsBusy() == -2){
            return 1;
        } else if (mAstroList.get(position).getIsBusy() == -3) {
            return 3;
        } else if (mAstroList.get(position).getIsBusy() == -4) {
            return 4;
        } else if (mAstroList != null && mAstroList.size()>0 && mAstroList.get(position).getIsBusy() == -6){
            return 6;

        } else if (mAstroList != null && mAstroList.size()>0 && mAstroList.get(position).getIsBusy() == -8){
            return 8;
        } else {
            return 2;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // Types 3 and 4 share one layout, which holds both the single-banner card and the
        // auto-scroll pager; binding shows one and hides the other.
        View v = null;
        if (viewType == 2) {
            v = inflater.inflate(R.layout.row_astro, parent, false);
        } else if (viewType == 3 || viewType == 4) {
            v = inflater.inflate(R.layout.banner_pager_layout, parent, false);
        } else if (viewType == 6) {
            v = inflater.inflate(R.layout.banner_video_layout, parent, false);
        }  else if (viewType == 8) {
            v = inflater.inflate(R.layout.horoscope_stories, parent, false);
        }  else {
            v = null;
        }
        return new HomeScreenPopularAstroAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HomeScreenPopularAstroAdapter.MyViewHolder holder, final int position) {

        // The branches test isBusy in the same order as getItemViewType, so each row reaches the
        // branch matching the layout inflated for it.
        if (mAstroList!=null) {
            if (mAstroList != null && mAstroList.size()>0 && mAstroList.get(position).getIsBusy() == -6) {
                if (headerCarouselList!=null && headerCarouselList.size()>0) {
                    // When the header list is null or empty the pager is left in whatever state
                    // the layout or a previous bind gave it.
                    holder.viewpager_VideoBanner.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams layoutParams = holder.viewpager_VideoBanner.getLayoutParams();
                    // The height is a fixed fraction, 0.4375, of the screen width after
                    // UtilityClass.dp2px. If that product is 1000, the int cast makes the pager
                    // 437 tall.
                    layoutParams.height = (int) (UtilityClass.dp2px(context.getResources(), UtilityClass.getScreenWidth((HomeScreenActivity) context)) * (0.4375));
                    holder.viewpager_VideoBanner.setLayoutParams(layoutParams);

                    setAutoScrollVideoBanner(holder, headerCarouselList); // header carousel
                }
            } else if (mAstroList != null && mAstroList.size() > 0 && mAstroList.get(position).getIsBusy() == -8) {
                //Horoscope Stories
                setHoroscopeAdapter(holder, horoscopeStoriesList);
            } else if (mAstroList.get(position).getIsBusy() == -3) {
                // An empty banner URL leaves both banner views as they were, but the click
                // listener below is still attached.
                if (!mAstroList.get(position).getBannerUrl().isEmpty()) {
                    imageLoader.displayImage(mAstroList.get(position).getBannerUrl(),
                            holder.bannerView, bannerOptions);
                    holder.bannerCardView.setVisibility(View.VISIBLE);
                    holder.autoScrollViewPager.setVisibility(View.GONE);
                }
                holder.bannerCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click does nothing unless the banner at this row's bannerPosition is
                        // clickable and has a landing screen. Each branch fills only the ids its
                        // screen needs, and the rest stay empty strings. For FCM_PAYMENT_SCREEN,
                        // for example, only packageId and coupon are filled before the call to
                        // goToScreenFromBanner.
                        if(bannerList.get(mAstroList.get(position).getBannerPosition()).isClickable() &&
                                bannerList.get(mAstroList.get(position).getBannerPosition()).getLandingScreen()!=null) {
                            String astroId = "", catId = "", catName = "", packageId = "", coupon = "";

                            if (bannerList.get(mAstroList.get(position).getBannerPosition()).getLandingScreen().equalsIgnoreCase("FCM_ASTRO_DETAIL")) {
                                astroId = bannerList.get(mAstroList.get(position).getBannerPosition()).getData().getAstroId();
                            } else if (bannerList.get(mAstroList.get(position).getBannerPosition()).getLandingScreen().equalsIgnoreCase("FCM_CATEGORY_LANDING")) {
                                catName = bannerList.get(mAstroList.get(position).getBannerPosition()).getData().getCatName();
                                catId = bannerList.get(mAstroList.get(position).getBannerPosition()).getData().getCatId();
                            } else if (bannerList.get(mAstroList.get(position).getBannerPosition()).getLandingScreen().equalsIgnoreCase("FCM_CATEGORY_ASTRO_LISTING")) {
                                catName = bannerList.get(mAstroList.get(position).getBannerPosition()).getData().getCatName();
                                catId = bannerList.get(mAstroList.get(position).getBannerPosition()).getData().getCatId();
                            } else if (bannerList.get(mAstroList.get(position).getBannerPosition()).getLandingScreen().equalsIgnoreCase("FCM_PAYMENT_SCREEN")) {
                                packageId = bannerList.get(mAstroList.get(position).getBannerPosition()).getData().getPackageId();
                                coupon = bannerList.get(mAstroList.get(position).getBannerPosition()).getData().getCoupon();
                            }
                            (((HomeScreenActivity) mFragment.getActivity())).goToScreenFromBanner(bannerList.get(mAstroList.get(position).getBannerPosition()).getLandingScreen(),
                                    astroId, catId, catName, packageId, coupon);
                        }
                    }
                });
            } else if (mAstroList.get(position).getIsBusy() == -4) {

                holder.bannerCardView.setVisibility(View.GONE);
                holder.autoScrollViewPager.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams layoutParams = holder.autoScrollViewPager.getLayoutParams();
                // Same sizing rule as the header carousel but at 0.3125 of the width. A product of
                // 1000 gives a height of 312.
                layoutParams.height = (int) (UtilityClass.dp2px(context.getResources(), UtilityClass.getScreenWidth((HomeScreenActivity) context)) * (0.3125));
                holder.autoScrollViewPager.setLayoutParams(layoutParams);

                // Passes an empty image URL and true as the carousel flag; setAutoScrollImageView
                // hands both to the pager adapter unchanged.
                setAutoScrollImageView(holder, carouselBannerListModels,"",true);
            } else if (mAstroList != null) {
                HomeAstroDetailModel otherAstroDetailModel = mAstroList.get(position);

                // A card with no name is hidden, and nothing else on it is bound. A recycled
                // holder may therefore keep the previous card's texts and listeners behind the
                // hidden view.
                if (TextUtils.isEmpty(otherAstroDetailModel.getName())) {
                    holder.parentLayout.setVisibility(View.GONE);
                } else {
                    holder.parentLayout.setVisibility(View.VISIBLE);
                    holder.layoutAstroRoot.setBackgroundResource(R.drawable.astro_premium_frame);

                    // The button label chosen here also decides its click action later: the
                    // view_profile listener compares this text with the book_now string.
                    if (otherAstroDetailModel.isEligibleAppnt()){
                        holder.view_profile.setText(context.getResources().getString(R.string.book_now));
                    } else {
                        holder.view_profile.setText(context.getResources().getString(R.string.view_profile));
                    }

                    // Writes status 4 back into the shared model when its button is disabled.
                    // Since 4 matches none of the status checks below, the card shows grey
                    // Offline, and a tap gives the offline toast.
                    if (!otherAstroDetailModel.isEnableButton()) {
                        otherAstroDetailModel.setIsBusy(4);
                    }

                    holder.name.setText(Constants.convertToCamelCase(otherAstroDetailModel.getName()));

                    if (otherAstroDetailModel.getLanguage() != null) {
                        String languageValue = "";
                        // Each entry is followed by " | ", and cutting two characters leaves a
                        // trailing space. Example: Hindi and English build "Hindi | English | "
                        // and show "Hindi | English ". An empty list clears the text.
                        for (String lang : otherAstroDetailModel.getLanguage()) {
                            languageValue = languageValue + lang + " | ";
                        }
                        if (languageValue != null && languageValue.length() > 0) {
                            holder.language.setText(languageValue.substring(0, languageValue.length() - 2));
                        } else {
                            holder.language.setText("");
                        }
                    } else {
                        holder.language.setText("");
                    }

                    // Built the same way as the language text, with " | " after each item and the
                    // last two characters cut.
                    if (otherAstroDetailModel.getExpertise() != null) {
                        String expertise = "";
                        for (String exp : otherAstroDetailModel.getExpertise()) {
                            expertise = expertise + exp + " | ";
                        }
                        if (expertise != null && expertise.length() > 0) {
                            holder.expertise.setText(expertise.substring(0, expertise.length() - 2));
                        } else {
                            holder.expertise.setText("");
                        }
                    } else {
                        holder.expertise.setText("");
                    }


                    //######### SHIMMER LAYOUT ########################################//
                    try {
                        // Started on every bind of a named card; a failure is only printed, so the
                        // rest of the card still binds.
                        holder.shimmerLayout.startShimmerAnimation();
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                    //####################################################################//

                    UtilityClass.setCurrencyAndPrice(otherAstroDetailModel, holder.price);

                    // Both branches hide the premium tag, so its visibility does not depend on
                    // getIsPremium.
                    if (otherAstroDetailModel.getIsPremium() != null && otherAstroDetailModel.getIsPremium().equalsIgnoreCase("true")){
                        holder.tagPremium.setVisibility(View.GONE);
                    } else {
                        holder.tagPremium.setVisibility(View.GONE);
                    }
                    // The flag is a string, and only "true" in any letter case shows the exempt
                    // tag; null or any other text hides it.
                    if (otherAstroDetailModel.getIsExempt() != null && otherAstroDetailModel.getIsExempt().equalsIgnoreCase("true")){
                        holder.tagExempt.setVisibility(View.VISIBLE);
                    } else {
                        holder.tagExempt.setVisibility(View.GONE);
                    }

                    holder.experience.setText(String.valueOf(otherAstroDetailModel.getExperience()) + " Years");
                    holder.followers.setText(String.valueOf(otherAstroDetailModel.getFollowerCount()));
                    String ratingString = String.valueOf(otherAstroDetailModel.getAvgRating());
                    // Keeps the first three characters of the rating's text form, so it truncates
                    // rather than rounds. A value printing as 4.25 shows 4.2, and 3.0 shows 3.0.
                    holder.ratingValue.setText(ratingString.substring(0, 3));

                    //To Open AstroProfile
                    holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GoogleTracker.getInstance(context).sendEvent("Home Screen Popular", "Popular Astrologer_view profile", "Popular Astrologer_view profile");
                            selectedPosition = position;
                            mFragment.mAstroPosition = position;
                            mFragment.mAstroFirstVisibleItem = mFragment.mAstroLayoutManager.findFirstCompletelyVisibleItemPosition();
                            mFragment.openAstroProfile(otherAstroDetailModel.getId(), otherAstroDetailModel.getImgUrl());
                        }
                    });

                    //Set CircleImage
                    if (otherAstroDetailModel.getImgUrl() != null && !otherAstroDetailModel.getImgUrl().isEmpty()) {
                        // A null or empty URL skips the loader and sets the default drawable
                        // directly, so a recycled view never keeps another astrologer's photo.
                        imageLoader.displayImage(otherAstroDetailModel.getImgUrl(), holder.astroImage, options);
                    } else {
                        holder.astroImage.setImageDrawable(context.getResources().getDrawable(R.drawable.astroimage));
                    }

                    // Setting Online, Offline, Busy, DND Status
                    final int statusValue = otherAstroDetailModel.getIsBusy();
                    try {
                        // Status 2 is busy, with red and no blink; 1 is online, with green, a
                        // blinking icon and Call Now; 3 is do-not-disturb, with red and a DND
                        // icon. Any other value, including 4 set above, is offline with grey.
                        // Every branch except 1 clears the animation, so a recycled holder does
                        // not keep blinking.
                        if (statusValue == 2) {
                            // setBackground exists only from API 16, so older devices use the
                            // deprecated setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                holder.statusBackground.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.round_red));
                            } else {
                                holder.statusBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.round_red));
                            }
                            holder.statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.call_white));
                            holder.statusImage.clearAnimation();
                            holder.statusText.setText(R.string.busy);
                        } else if (statusValue == 1) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                holder.statusBackground.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.round_green));
                            } else {
                                holder.statusBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.round_green));
                            }
                            holder.statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.call_white));
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.blink);
                            // The blink repeats 8 times after its first run and then stops until
                            // the next bind.
                            animation.setRepeatCount(8);
                            holder.statusImage.setAnimation(animation);
                            holder.statusText.setText(R.string.call_now);
                        } else if (statusValue == 3) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                holder.statusBackground.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.round_red));
                            } else {
                                holder.statusBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.round_red));
                            }
                            holder.statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.call_dnd_white));
                            holder.statusImage.clearAnimation();
                            holder.statusText.setText(R.string.status_dnd);
                        } else {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                holder.statusBackground.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.round_grey));
                            } else {
                                holder.statusBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.round_grey));
                            }
                            holder.statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.call_white));
                            holder.statusImage.clearAnimation();
                            holder.statusText.setText(R.string.offline);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    holder.statusBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (statusValue == 1) {
                                GoogleTracker.getInstance(context).sendEvent("Home Screen Popular", "Popular Astrologer_Call Now", "Popular Astrologer_Call Now");

                                //Checking Whether user is login or not

                                userId = Constants.getUserInfo(context);

                                if (userId != null && !userId.equalsIgnoreCase("")) {

                                    try {
                                        if (mAstroList != null && !mAstroList.isEmpty()) {
                                            // A signed-in user goes to the fragment's video call
                                            // permission check with the model at the bound
                                            // position.
                                            mFragment.checkVideoCallPermission(mAstroList.get(position));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                } else {

                                    if (mAstroList != null && !mAstroList.isEmpty()) {
                                        try {
                                            // A signed-out user has the astrologer's details
                                            // stored on the fragment, and the tag
                                            // "home_video_call" set on the fragment and passed to
                                            // the login flow, before login starts. Any failure
                                            // here is only logged to Crashlytics, and no login
                                            // screen opens.
                                            mFragment.saveAstroData(otherAstroDetailModel.getId(), otherAstroDetailModel.getIsBusy()
                                                    , otherAstroDetailModel.getName(), mAstroList.get(position));
                                            mFragment.TAG = "home_video_call";

                                            Constants.userLogin(mFragment.getActivity(), "home_video_call");
                                        } catch (Exception ex) {
                                            FirebaseCrashlytics.getInstance().log(ex.getMessage());
                                        }
                                    }
                                }
                            } else if (statusValue == 2) {
                                GoogleTracker.getInstance(context).sendEvent("Home Screen Popular", "Popular Astrologer_Busy",
                                        "Popular Astrologer_Busy");
                                Toast.makeText(mFragment.getActivity(), "Astrologer is busy", Toast.LENGTH_LONG).show();
                            } else if (statusValue == 3) {
                                GoogleTracker.getInstance(context).sendEvent("Home Screen Popular", "Popular Astrologer_DND",
                                        "Popular Astrologer_DND");
                                Toast.makeText(mFragment.getActivity(), "Astrologer is in DND mode", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mFragment.getActivity(), "Astrologer is offline", Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                    holder.astroImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Delegates to the card's own listener, so a tap on the photo sends
                            // the same tracking event and opens the same profile.
                            holder.parentLayout.performClick();

                        }
                    });

                    holder.view_profile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The label set at bind time is the switch: Book Now opens
                            // BookSlotActivity with the model as the "astro" extra and a slide
                            // transition, and any other label behaves as a tap on the card.
                            if (holder.view_profile.getText().equals(context.getResources().getString(R.string.book_now))){
                                Intent i = new Intent(context, BookSlotActivity.class).putExtra("astro",otherAstroDetailModel);
                                context.startActivity(i);

                                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else {
                                holder.parentLayout.performClick();
                            }

                        }
                    });


                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts every row, special rows included. mAstroList must not be null here, though
        // onBindViewHolder checks for null.
        return mAstroList.size();
    }

    /**
     * Builds a horizontal layout manager and a new HoroscopeStoriesAdapter on each bind. A null or
     * empty list leaves the inner RecyclerView as it was.
     */
    private void setHoroscopeAdapter(HomeScreenPopularAstroAdapter.MyViewHolder holder, List<HoroscopeModel> horoscopeList) {
        if (horoscopeList != null && horoscopeList.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerHoroscope.setLayoutManager(layoutManager);
            HoroscopeStoriesAdapter adapter = new HoroscopeStoriesAdapter(context, horoscopeList,mFragment);
            holder.recyclerHoroscope.setAdapter(adapter);
        }
    }
    //----------------------------Auto scrolling image setup--------------------------//
    private void setAutoScrollImageView(HomeScreenPopularAstroAdapter.MyViewHolder holder,
                                        final List<CarouselBannerListModel> carouselArrayList,
                                        String imgUrl,boolean carouselBanner) {


        // A null or empty list leaves the pager untouched. Otherwise each bind builds a new pager
        // adapter, starts auto-scroll every 7000 ms, rebuilds the dots with the first one
        // selected, and swaps in a new page listener.
        if (carouselArrayList != null && carouselArrayList.size() > 0) {

            // imgUrl and carouselBanner go to the pager adapter unchanged; the carousel row passes
            // "" and true.
            HomeScreenBannerPagerAdapter adapterHome = new HomeScreenBannerPagerAdapter(mFragment.getActivity(), carouselArrayList,imgUrl,carouselBanner);
            holder.autoScrollViewPager.setAdapter(adapterHome);
            holder.autoScrollViewPager.startAutoScroll();
            holder.autoScrollViewPager.setInterval(7000); // 7 Sec

            setupPagerIndidcatorDots(holder,carouselArrayList);
            // Index 0 exists because the list has at least one item here; setupPagerIndidcatorDots
            // fills the array even when it adds no dots to the screen.
            holder.ivArrayDotsPager[0].setImageResource(R.drawable.horoscope_indicator_selected);

            // Removing the old listener first keeps a recycled holder from stacking one listener
            // per bind.
            if (holder.pageChangeListener != null) {
                holder.autoScrollViewPager.removeOnPageChangeListener(holder.pageChangeListener);
            }
            holder.pageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    // A user drag stops auto-scroll; it starts again when the next page is
                    // selected.
                    if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
                        holder.autoScrollViewPager.stopAutoScroll();
                    }

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {

                    // Resets every dot and then marks the selected page. With three banners and
                    // page 2 selected, dots 0 and 1 show normal and dot 2 selected. The page index
                    // is used directly as an index into the dot array built from the same list.
                    for (int i = 0; i < holder.ivArrayDotsPager.length; i++) {
                        holder.ivArrayDotsPager[i].
                                setImageResource(R.drawable.horoscrope_indicator_normal);
                    }

                    holder.ivArrayDotsPager[arg0].
                            setImageResource(R.drawable.horoscope_indicator_selected);

                    holder.autoScrollViewPager.startAutoScroll();
                }
            };
            holder.autoScrollViewPager.addOnPageChangeListener(holder.pageChangeListener);

        }
    }

    //----------------------------Auto scrolling Video Banner setup--------------------------//
    private void setAutoScrollVideoBanner(HomeScreenPopularAstroAdapter.MyViewHolder holder,
                                        final List<CarouselBannerListModel> carouselArrayList) {
        // Stores the holder on the adapter, and the listener built below reads it back through the
        // adapter, not through this argument.
        this.holder = holder;

        // Mirrors setAutoScrollImageView for the video pager, with a 9000 ms interval.
        // VideoBannerPagerAdapter also receives the pager itself and the fragment.
        if (carouselArrayList != null && carouselArrayList.size() > 0) {

            VideoBannerPagerAdapter adapterHome = new VideoBannerPagerAdapter(context, this.holder.viewpager_VideoBanner, carouselArrayList,mFragment);
            this.holder.viewpager_VideoBanner.setAdapter(adapterHome);
            this.holder.viewpager_VideoBanner.startAutoScroll();
            this.holder.viewpager_VideoBanner.setInterval(9000); // 9 Sec

            // The dots go into this holder's dotsLayout, so the video banner layout must contain
            // the same dots container id as the banner pager layout.
            setupPagerIndidcatorDots(this.holder,carouselArrayList);
            this.holder.ivArrayDotsPager[0].setImageResource(R.drawable.horoscope_indicator_selected);

            if (this.holder.pageChangeListener != null) {
                this.holder.viewpager_VideoBanner.removeOnPageChangeListener(this.holder.pageChangeListener);
            }
            this.holder.pageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    // When a drag begins, the current video is paused through the player library's
                    // static call. Unlike the image carousel, auto-scroll is not stopped here.
                    if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
                        JZVideoPlayer.goOnPlayOnPause();
                        }

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {

                    // Uses the adapter's holder field, so it updates the dots and restarts
                    // auto-scroll on the holder most recently passed to setAutoScrollVideoBanner.
                    for (int i = 0; i <  HomeScreenPopularAstroAdapter.this.holder.ivArrayDotsPager.length; i++) {
                        HomeScreenPopularAstroAdapter.this.holder.ivArrayDotsPager[i].
                                setImageResource(R.drawable.horoscrope_indicator_normal);
                    }

                    HomeScreenPopularAstroAdapter.this.holder.ivArrayDotsPager[arg0].
                            setImageResource(R.drawable.horoscope_indicator_selected);

                    HomeScreenPopularAstroAdapter.this.holder.viewpager_VideoBanner.startAutoScroll();
                }
            };
            this.holder.viewpager_VideoBanner.addOnPageChangeListener(this.holder.pageChangeListener);

        }
    }
    //----------------------------------------------------------------------------------//
    private void setupPagerIndidcatorDots(HomeScreenPopularAstroAdapter.MyViewHolder holder, List<CarouselBannerListModel> carouselArrayList) {
        // Needs a non-null list. The array gets one dot per item, and the container is emptied
        // first so that rebinding does not append a second set.
        holder.ivArrayDotsPager = new ImageView[carouselArrayList.size()];

        holder.dotsLayout.removeAllViews();  // Resetting Dots every time


        for (int i = 0; i <  holder.ivArrayDotsPager.length; i++) {
            holder.ivArrayDotsPager[i] = new ImageView(mFragment.getActivity());

            // For resolution adjustment
            LinearLayout.LayoutParams params;
            // getPhoneSpecification values 10 and 7 get 20-pixel dots with 2-pixel side margins;
            // all others get 25-pixel dots with 5-pixel margins. Plain LayoutParams integers are
            // raw pixels.
            if(UtilityClass.getPhoneSpecification()==10) {
                params = new LinearLayout.LayoutParams(
                        20,
                        20);
                params.setMargins(2, 0, 2, 0);

            } else if(UtilityClass.getPhoneSpecification()==7){
                params = new LinearLayout.LayoutParams(20,20);
                params.setMargins(2, 0, 2, 0);

            } else{
                params = new LinearLayout.LayoutParams(25,
                        25);
                params.setMargins(5, 0, 5, 0);
            }

            holder.ivArrayDotsPager[i].setLayoutParams(params);
            holder.ivArrayDotsPager[i]
                    .setImageResource(R.drawable.horoscrope_indicator_normal);

            holder.ivArrayDotsPager[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a dot only sets its alpha to 1 and does not change the page.
                    v.setAlpha(1);

                }
            });
            // A single-item carousel gets no dots on screen, but its array entry still exists for
            // the callers that select index 0.
            if (carouselArrayList.size() > 1)
                holder.dotsLayout.addView(holder.ivArrayDotsPager[i]);

            // Called once per dot so that the container is drawn above the pager it overlaps.
            holder.dotsLayout.bringToFront();
        }

    }
    //----------------------------------------------------------------------------------//

}
