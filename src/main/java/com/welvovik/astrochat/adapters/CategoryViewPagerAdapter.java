/*
 * Supplies one AstroListFragment page per category to a ViewPager. Each new fragment gets the
 * whole category list plus its own page position as arguments, and picks its category from them.
 * The page count is the categoryCount given to the constructor, not the size of the list.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welvovik.astrochat.fragments.AstroListFragment;
import com.welvovik.astrochat.models.AstroFollowerListResponse.CategoryDetailModel;

import java.io.Serializable;
import java.util.List;

public class CategoryViewPagerAdapter extends FragmentStatePagerAdapter {
    List<CategoryDetailModel> mCategoryList;
    private int catId;
    private int catCount;
    private Context activity;


    public CategoryViewPagerAdapter(FragmentManager fm,Context context, List<CategoryDetailModel> categoryDetailModels,int categoryCount) {
        super(fm);
        mCategoryList = categoryDetailModels;
        catCount = categoryCount;
        activity = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new AstroListFragment();
        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so the List passed in must be a serializable
        // implementation or the cast throws.
        bundle.putSerializable("catList", (Serializable) mCategoryList);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }




    @Override
    public int getCount() {
        return catCount;
    }
}
