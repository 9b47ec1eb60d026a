/*
 * Builds one pager page per CarouselBannerListModel, each from a layout holding a video player and
 * a plain image view, both sized to the same height. instantiateItem picks a branch from the
 * model. A non-null video URL sets up the player through the application proxy, and the thumbnail
 * is shown in the player. Otherwise it falls back to a static image whose taps route through
 * HomeScreenActivity.goToScreenFromBanner, with arguments chosen by the landing screen string.
 * Player user events are fed back to the AutoScrollViewPager, either to step one page or to stop
 * auto-scrolling. The context and the fragment's activity are both cast to HomeScreenActivity, so
 * the adapter only works inside that activity.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.models.CarouselBannerListModel;

import java.util.List;

//This is the page view adapter for Banner image View Binding.
public class VideoBannerPagerAdapter extends PagerAdapter {

    /**
     * Kept so the player event listener set in instantiateItem can advance the pager or stop its
     * auto-scroll.
     */
    private final AutoScrollViewPager viewpager_VideoBanner;
    private Context mContext;
    private List<CarouselBannerListModel> bannerListModels;
    private LayoutInflater mLayoutInflater;
    /**
     * Shared ImageLoader singleton, used for both video thumbnails and static banner images; it is
     * initialised in the constructor before any page is built.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One option set serves both thumbnails and static banners: corners rounded with radius 10,
     * the bitmap stretched to the exact view size, and caching in memory and on disk.
     */
    DisplayImageOptions optionsVideo = new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(10))
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * These two fields are overwritten on every instantiateItem call, so they always refer to the
     * views of the page built most recently, not to any particular position.
     */
    JZVideoPlayerStandard jzVideoPlayer_astroVideo;
    /**
     * Its activity is cast to HomeScreenActivity when a banner is tapped, so the fragment must be
     * attached at click time.
     */
    Fragment mFragment;
    ImageView banner_imgvw;

    public VideoBannerPagerAdapter(Context context, AutoScrollViewPager viewpager_VideoBanner, List<CarouselBannerListModel> bannerListModels, Fragment fragment) {
        mContext = context;
        this.bannerListModels = bannerListModels;
        mFragment = fragment;
        this.viewpager_VideoBanner = viewpager_VideoBanner;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Initialises the shared loader with the default configuration; Universal Image Loader
        // ignores repeated init calls once it is initialised, so building several adapters does
        // not reconfigure it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

    @Override
    public int getCount() {
        // The page count follows the list size; a null list throws here.
        return bannerListModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, so identity comparison is enough; the cast
        // assumes the inflated layout's root is a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // attachToRoot is false because the view is added to the container explicitly just before
        // it is returned.
        View view = mLayoutInflater.inflate(R.layout.banner_video_pageradapter, container, false);
        jzVideoPlayer_astroVideo = (JZVideoPlayerStandard) view.findViewById(R.id.jzVideoPlayer_astroVideo);
        banner_imgvw = (ImageView) view.findViewById(R.id.banner_imgvw);
        ViewGroup.LayoutParams params = jzVideoPlayer_astroVideo.getLayoutParams();
        // The height is 0.4375 of the screen width minus 13, converted by dp2px and truncated.
        // Example: width 373 gives (373 − 13) × 0.4375 = 157.5 before conversion. The image view
        // below gets the same height, so the page keeps one size whichever view is shown.
        params.height = (int) UtilityClass.dp2px(mContext.getResources(),
                (float) ((UtilityClass.getScreenWidth((HomeScreenActivity) mContext) - 13) * 0.4375));
        jzVideoPlayer_astroVideo.setLayoutParams(params);

        ViewGroup.LayoutParams params1 = banner_imgvw.getLayoutParams();
        params1.height = (int) UtilityClass.dp2px(mContext.getResources(),
                (float) ((UtilityClass.getScreenWidth((HomeScreenActivity) mContext) - 13) * 0.4375));
        banner_imgvw.setLayoutParams(params1);

        // Any exception while binding is printed and swallowed, and the page is still added to the
        // container with whatever visibility it had reached.
        try {
            // A non-null video URL selects the player branch; a null URL falls through to the
            // static image branch.
            if (bannerListModels != null && bannerListModels.get(position).getVideoUrl() != null) {
                // The player is given the proxy URL obtained from ApplicationClass rather than the
                // raw video URL.
                String proxyUrl = ApplicationClass.getProxy(mContext).getProxyUrl(bannerListModels.get(position).getVideoUrl());
                jzVideoPlayer_astroVideo.setUp(proxyUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, "");
                // Only when a thumbnail exists does this branch hide the image view and show the
                // player; without one, both keep the visibility set in the layout.
                if (bannerListModels.get(position).getThumbnailUrl() != null) {
                    banner_imgvw.setVisibility(View.GONE);
                    jzVideoPlayer_astroVideo.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(
                            bannerListModels.get(position).getThumbnailUrl(), jzVideoPlayer_astroVideo.thumbImageView,
                            optionsVideo);
                }
                JZVideoPlayer.setVideoImageDisplayType(0);
                // The listener is installed through a static setter, so it applies to every
                // player, and the page instantiated last replaces any earlier one. An event of
                // type 6 steps the pager once; every other event type stops auto-scrolling.
                JZVideoPlayer.setJzUserAction(new JZUserAction() {
                    @Override
                    public void onEvent(int type, Object url, int screen, Object... objects) {
                        if (type == 6) {
                            viewpager_VideoBanner.scrollOnce();
                        } else {
                            viewpager_VideoBanner.stopAutoScroll();
                        }
                    }
                });
            } else {
                // Clears the thumbnail view's tag before setting the player up with no video
                // source.
                jzVideoPlayer_astroVideo.thumbImageView.setTag(null);
                jzVideoPlayer_astroVideo.setUpWithoutVideo();
                // With an image URL the player ends up GONE and the static image view shows the
                // banner; with neither URL, the player is hidden and the image view keeps its
                // layout visibility.
                if (bannerListModels.get(position).getImgUrl() != null) {
                    jzVideoPlayer_astroVideo.setVisibility(View.VISIBLE);
                    banner_imgvw.setVisibility(View.VISIBLE);
                    jzVideoPlayer_astroVideo.setVisibility(View.GONE);
                    imageLoader.displayImage(
                            bannerListModels.get(position).getImgUrl(), banner_imgvw,
                            optionsVideo);
                }else {
                    jzVideoPlayer_astroVideo.setVisibility(View.GONE);
                }
                // Holds the same routing logic as the image view listener below; both read the
                // model at click time through the captured position.
                jzVideoPlayer_astroVideo.thumbImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Navigation happens only for clickable banners that have a landing
                        // screen. Each screen type fills its own arguments and leaves the rest as
                        // empty strings. For example, FCM_PAYMENT_SCREEN passes the coupon and
                        // package id with an empty astrologer id, category id and category name.
                        // FCM_CATEGORY_LANDING and any unmatched value pass all five arguments
                        // empty.
                        if (bannerListModels.get(position).isClickable() && bannerListModels.get(position).getLandingScreen() != null) {
                            String astroId = "";
                            String catName = "", catId = "", coupon = "", packageId = "";
                            if (bannerListModels.get(position).getLandingScreen().equalsIgnoreCase("FCM_ASTRO_DETAIL")) {
                                astroId = bannerListModels.get(position).getData().getAstroId();
                            } else if (bannerListModels.get(position).getLandingScreen().equalsIgnoreCase("FCM_CATEGORY_LANDING")) {

                            } else if (bannerListModels.get(position).getLandingScreen().equalsIgnoreCase("FCM_CATEGORY_ASTRO_LISTING")) {
                                catName = bannerListModels.get(position).getData().getCatName();
                                catId = bannerListModels.get(position).getData().getCatId();
                            } else if (bannerListModels.get(position).getLandingScreen().equalsIgnoreCase("FCM_PAYMENT_SCREEN")) {
                                coupon = bannerListModels.get(position).getData().getCoupon();
                                packageId = bannerListModels.get(position).getData().getPackageId();
                            }
                            ((HomeScreenActivity) mFragment.getActivity()).goToScreenFromBanner(bannerListModels.get(position).getLandingScreen(),
                                    astroId, catId, catName, packageId, coupon);
                        }
                    }
                });

                // Same landing-screen routing as the thumbnail listener, for taps on the static
                // banner image.
                banner_imgvw.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (bannerListModels.get(position).isClickable() && bannerListModels.get(position).getLandingScreen() != null) {
                                    String astroId = "";
                                    String catName = "", catId = "", coupon = "", packageId = "";
                                    if (bannerListModels.get(position).getLandingScreen().equalsIgnoreCase("FCM_ASTRO_DETAIL")) {
                                        astroId = bannerListModels.get(position).getData().getAstroId();
                                    } else if (bannerListModels.get(position).getLandingScreen().equalsIgnoreCase("FCM_CATEGORY_LANDING")) {

                                    } else if (bannerListModels.get(position).getLandingScreen().equalsIgnoreCase("FCM_CATEGORY_ASTRO_LISTING")) {
                                        catName = bannerListModels.get(position).getData().getCatName();
                                        catId = bannerListModels.get(position).getData().getCatId();
                                    } else if (bannerListModels.get(position).getLandingScreen().equalsIgnoreCase("FCM_PAYMENT_SCREEN")) {
                                        coupon = bannerListModels.get(position).getData().getCoupon();
                                        packageId = bannerListModels.get(position).getData().getPackageId();
                                    }
                                    ((HomeScreenActivity) mFragment.getActivity()).goToScreenFromBanner(bannerListModels.get(position).getLandingScreen(),
                                            astroId, catId, catName, packageId, coupon);
                                }
                            }
                        }

                );
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }

        // The page is added here and the view itself is returned as the page key, which is what
        // isViewFromObject compares against.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned; the cast again assumes a
        // LinearLayout root.
        container.removeView((LinearLayout) object);
    }
}
