/*
 * Supplies banner pages for a ViewPager on the home screen, in one of two modes chosen at
 * construction. In carousel mode there is one page per CarouselBannerListModel. Otherwise there is
 * a single page showing the one imgUrl. Each page is inflated from banner_layout and sized from
 * the screen width. Its image is loaded through Universal Image Loader, and mantra_bg is used when
 * a URL is missing or fails. In carousel mode, a tap on a clickable banner gathers the ids its
 * landing screen needs and passes them to UtilityClass.landToScreen.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.models.CarouselBannerListModel;

import java.util.List;

public class HomeScreenBannerPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * A shared singleton; the constructor initializes it before any page calls displayImage.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater mLayoutInflater;
    private String imgUrl;
    private List<CarouselBannerListModel> carouselListModels;
    /**
     * true selects list-driven pages from carouselListModels; false selects a single page from
     * imgUrl.
     */
    private boolean carouselBanner;
    private DisplayImageOptions options;

    public HomeScreenBannerPagerAdapter(Context context, List<CarouselBannerListModel> carouselListModels, String imgUrl,
                                        boolean carouselBanner) {
        // mantra_bg is shown both while an image loads and when it fails. The image corners are
        // rounded with radius 20, and results are cached in memory and on disk so revisited pages
        // load again quickly.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.mantra_bg) // resource or drawable
                .showImageOnFail(R.drawable.mantra_bg) // resource or drawable
                .displayer(new RoundedBitmapDisplayer(20))
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
        mContext = context;
        this.carouselListModels = carouselListModels;
        this.carouselBanner = carouselBanner;
        this.imgUrl = imgUrl;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the library's default configuration; displayImage cannot be used before this init.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        if (carouselBanner) {
            // Throws if the carousel list is null, since size is read directly.
            return carouselListModels.size();
        } else {
            return 1;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page root must be a LinearLayout. instantiateItem returns the inflated root as the
        // key object, so this cast and the one in destroyItem depend on banner_layout's root type.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.banner_layout, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.banner);

        // The Context must be a HomeScreenActivity or this cast throws. The width is the value
        // from getScreenWidth minus 13, converted by dp2px.
        double bannerWidth = UtilityClass.dp2px(mContext.getResources(), UtilityClass.getScreenWidth((HomeScreenActivity) mContext) - 13);
        // The height is 0.3125 of the width, a 5:16 ratio, so a width of 1000 px gives a height of
        // 312 px after the int cast.
        double bannerHeight = 0.3125 * bannerWidth;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = (int) (bannerHeight);
        imageView.setLayoutParams(params);

        try {
            if (carouselBanner) {
                // A null or empty URL for this position falls back to the mantra_bg drawable
                // instead of asking the loader.
                if (carouselListModels != null && carouselListModels.get(position).getImgUrl() != null
                        && !carouselListModels.get(position).getImgUrl().isEmpty()) {
                    imageLoader.displayImage(carouselListModels.get(position).getImgUrl(), imageView, options);
                } else {
                    imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mantra_bg));
                }
            } else {
                if (imgUrl != null && !imgUrl.isEmpty()) {
                    imageLoader.displayImage(imgUrl, imageView, options);
                } else {
                    imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mantra_bg));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        container.addView(itemView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps do nothing in single-image mode, for banners not marked clickable, or when
                // no landing screen is set.
                if (carouselBanner && carouselListModels.get(position).isClickable() && carouselListModels.get(position).getLandingScreen() != null) {
                    // Every value starts empty, and only the ones matching the landing screen are
                    // filled. An unknown landing screen is still passed to landToScreen with all
                    // five values empty.
                    String astroId = "",
                            catName = "",
                            catId = "",
                            packageId = "",
                            coupon = "";
                    if (carouselListModels.get(position).getLandingScreen().equalsIgnoreCase("FCM_ASTRO_DETAIL")) {
                        astroId = carouselListModels.get(position).getData().getAstroId();
                    } else if (carouselListModels.get(position).getLandingScreen().equalsIgnoreCase("FCM_CATEGORY_LANDING")) {
                        catName = carouselListModels.get(position).getData().getCatName();
                        catId = carouselListModels.get(position).getData().getCatId();
                    } else if (carouselListModels.get(position).getLandingScreen().equalsIgnoreCase("FCM_CATEGORY_ASTRO_LISTING")) {
                        catName = carouselListModels.get(position).getData().getCatName();
                        catId = carouselListModels.get(position).getData().getCatId();
                    } else if (carouselListModels.get(position).getLandingScreen().equalsIgnoreCase("FCM_PAYMENT_SCREEN")) {
                        coupon = carouselListModels.get(position).getData().getCoupon();
                        packageId = carouselListModels.get(position).getData().getPackageId();
                    }
                    // The landing-screen string is passed through unchanged along with the five
                    // values.
                    UtilityClass.landToScreen(mContext, carouselListModels.get(position).getLandingScreen(), astroId, catId, catName, packageId, coupon);
                }
            }
        });

        // The inflated root is returned as the page key, which isViewFromObject compares against
        // the view.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added to the container.
        container.removeView((LinearLayout) object);
    }
}
