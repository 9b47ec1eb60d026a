/*
 * A ViewPager adapter that builds one page per BannerListModel. Each page inflates
 * banner_image_pageradapter and loads the banner's image URL with memory and disk caching, with
 * astroimage shown while loading and on failure. An empty URL shows mantra_bg instead.
 * instantiateItem adds the page to the container and returns it as the page's key object.
 * isViewFromObject and destroyItem cast that key to LinearLayout.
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
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.models.BannerListModel;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<BannerListModel> bannerListModels;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Unlike the product adapter's options, these cache banners in memory and on disk and set no
     * empty-URI image.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.astroimage) // resource or drawable
            .showImageOnFail(R.drawable.astroimage) // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public BannerPagerAdapter(Context context, ArrayList<BannerListModel> bannerListModels) {
        this.mContext = context;
        this.bannerListModels = bannerListModels;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        return bannerListModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key, so this is a reference comparison with the object
        // instantiateItem returned.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.banner_image_pageradapter, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imgpager);

        try {
            // An empty URL shows mantra_bg. A null URL throws inside isEmpty, and the catch only
            // prints it, so the image keeps what the layout gives it.
            if (bannerListModels != null && !bannerListModels.get(position).getImgUrl().isEmpty())
            {
                imageLoader.displayImage(bannerListModels.get(position).getImgUrl(), imageView, options);
            } else {
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mantra_bg));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The page must be added to the container here, because ViewPager only displays views that
        // instantiateItem attached.
        container.addView(itemView);
        if(bannerListModels.get(position).isClickable())
        {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, which ViewPager passes back as object.
        container.removeView((LinearLayout) object);
    }
}
