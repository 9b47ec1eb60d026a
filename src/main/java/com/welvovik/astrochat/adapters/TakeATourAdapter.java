/*
 * Builds the pages of a ViewPager tour. Each page is one ImageView stretched over the whole page.
 * The pager asks getCount for the number of pages and calls instantiateItem to build and attach a
 * page. It uses isViewFromObject to match a page to its key and calls destroyItem to detach the
 * page again.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of the tour: one full-size image per drawable id, in the order given.
 */
public class TakeATourAdapter extends PagerAdapter {
    private Context mContext;
    private int[] mImageResources;

    public TakeATourAdapter(Context context, int[] imageResources) {
        this.mContext = context;
        this.mImageResources = imageResources;
    }

    @Override
    public int getCount() {
        return mImageResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identity is enough
        // here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // FIT_XY stretches each image to the page size and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(mImageResources[position]);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the view this adapter added; the pager may build it again later with
        // instantiateItem.
        container.removeView((View) object);
    }
}
