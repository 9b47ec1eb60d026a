/*
 * Feeds a ViewPager with banner pages for the astrologer detail screen, one page per
 * BannerListModel. Each page inflates an image layout; an "image" landing screen loads its URL
 * into the ImageView, while any other landing screen hides the ImageView and asks
 * AstroRateReviewDetailActivity to attach a new VideoFragment with the URL and thumbnail. The
 * inflated root itself serves as the page key, so isViewFromObject and destroyItem both expect
 * that root to be a LinearLayout.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.fragments.VideoFragment;
import com.welvovik.astrochat.models.BannerListModel;

import java.util.ArrayList;

public class AstroDetailPagerAdapter extends PagerAdapter {
    private Activity mContext;
    FragmentManager fragmentManager;
    Fragment fragment;
    private LayoutInflater mLayoutInflater;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Pages show the astrologer placeholder while loading and on failure, and images are cached in
     * memory and on disk.
     */
    private DisplayImageOptions options= new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.astroimage).showImageOnFail(R.drawable.astroimage).
                    cacheInMemory(true).cacheOnDisk(true).build();
    private ArrayList<BannerListModel>bannerListModels;

    public AstroDetailPagerAdapter(Activity _activity, ArrayList<BannerListModel>_bannerListModels,FragmentManager fragmentManager){

        this.mContext=_activity;
        this.bannerListModels=_bannerListModels;
        this.fragmentManager=fragmentManager;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Initialises the shared loader before any page is instantiated.
        imageLoader.init(ImageLoaderConfiguration.createDefault(_activity));

    }
    @Override
    public int getCount() {
        return bannerListModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison
        // matches them.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {



        View itemView = mLayoutInflater.inflate(R.layout.astro_image_pageradapter, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imgpager);
        try {
            // A page whose URL is null is still added, with the inflated layout left as it is.
            if(bannerListModels!=null && bannerListModels.get(position).getImgUrl()!=null){

                // Only the exact lowercase "image" takes the image path; any other value, such as
                // "video", takes the video branch.
                if(bannerListModels.get(position).getLandingScreen().equals("image"))
                {
                    imageView.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(bannerListModels.get(position).getImgUrl(), imageView, options);
                }else{
                    // The video is not placed in this page's views; the activity is handed the
                    // layout_video_container id and attaches the fragment there.
                    imageView.setVisibility(View.GONE);

                    //create fragment object
                    VideoFragment fragment = new VideoFragment();
                    ((AstroRateReviewDetailActivity)mContext).attachVideoFragment(R.id.layout_video_container,bannerListModels.get(position).getImgUrl(),bannerListModels.get(position).getThumbnailUrl(),fragment);

                }
            }}
        catch (Exception e){
            // After an exception is printed the page is still added, so the pager keeps one page
            // per model.
            e.printStackTrace();
        }
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added to the container.
        container.removeView((LinearLayout) object);

    }
}
