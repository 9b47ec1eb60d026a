/*
 * Builds ViewPager pages, each an inflated layout holding one image loaded from a URL with
 * Universal Image Loader. A null or empty URL shows the astroimage drawable instead. When
 * isClickable is true, tapping an image stops the window from taking touches and opens the
 * large-image view with the full list and the tapped position. The page view itself is the key
 * object returned to the pager.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.fragments.ViewYantraDetailActivity;

import java.util.ArrayList;

public class YantraImagePagerAdapter extends PagerAdapter {

    Context mContext;
    ArrayList<String> images;
    LayoutInflater mLayoutInflater;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.no_product_frame)
            .showImageOnFail(R.drawable.no_product_frame).cacheInMemory(true)
            .cacheOnDisk(true).build();
    /**
     * When false, no click listener is attached, so a tap on a page does nothing.
     */
    private boolean isClickable;

    public YantraImagePagerAdapter(Context context, ArrayList<String> images,boolean isClickable){
        this.mContext=context;
        this.images = images;
        this.isClickable = isClickable;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }
    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated root view. This cast, and the one in destroyItem, require
        // the root of yantra_image_pageradapter to be a LinearLayout.
        return view==((LinearLayout)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.yantra_image_pageradapter, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imgpager);
        try{
            // Exceptions while the image is chosen or loaded are printed, and the page is still
            // added and returned.
            if (images != null && images.get(position) != null && !images.get(position).isEmpty()) {
                imageLoader.displayImage(images.get(position), imageView, options);
            } else {
                imageView.setImageDrawable(mContext
                        .getResources().getDrawable(R.drawable.astroimage));
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // The page must be added to the container here, because the view returned below serves as
        // its own key.
        container.addView(itemView);
        if (isClickable) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FLAG_NOT_TOUCHABLE makes the whole window ignore touch events from this
                    // point on. Nothing in this adapter clears the flag.
                    if (images != null && images.size() > 0) {
                        ((Activity) mContext).getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        // When clickable, the context must be a ViewYantraDetailActivity, or this
                        // cast fails when an image is tapped.
                        UtilityClass.openLargeImageViaAsyncTask((ViewYantraDetailActivity) mContext,
                                images, position);

                    }
                }
            });
        }
        return  itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((LinearLayout)object);
    }
}
