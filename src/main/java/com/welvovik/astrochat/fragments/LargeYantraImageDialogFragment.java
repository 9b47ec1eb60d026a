/*
 * Shows a list of yantra image URLs in a swipeable pager inside a dialog, opening at a chosen
 * index. initiateViews fills the pager from the arguments during onCreateView. onViewCreated
 * styles the dialog window, and onStart stretches it to full width.
 */
package com.welvovik.astrochat.fragments;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.adapters.YantraImagePagerAdapter;

import java.util.ArrayList;

public class LargeYantraImageDialogFragment extends DialogFragment {

    private AutoScrollViewPager mYantraImageViewPager;

    public LargeYantraImageDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.view_yantra_image, container, false);
        initiateViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background leaves only the pager layout visible. The host activity's
        // touch-blocking flag is also cleared so that window takes touches again.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void initiateViews(View view) {
        mYantraImageViewPager = (AutoScrollViewPager) view.findViewById(R.id.yantra_image_viewpager);
        if (getArguments() != null) {
            // A missing index reads as 0, the first image. setViewPager runs after the adapter is
            // set, so the index has pages to land on.
            int imageIndex = getArguments().getInt("imageIndex");
            ArrayList<String> imageUrlList = getArguments().getStringArrayList("imageList");
            setAutoScrollImageView(imageUrlList);
            setViewPager(imageIndex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // getAttributes returns WindowManager.LayoutParams, so the cast when setting them back
            // holds.
            ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
            // Full width with content height, so the dialog spans the screen horizontally but only
            // grows as tall as the pager needs.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        }
    }

    private void setAutoScrollImageView(ArrayList<String> mImageStringList) {
        YantraImagePagerAdapter yantraImagePagerAdapter = new YantraImagePagerAdapter(getActivity(), mImageStringList, false);
        mYantraImageViewPager.setAdapter(yantraImagePagerAdapter);
    }

    public void setViewPager(int imageIndex) {
        // Passing true scrolls smoothly to the page instead of jumping straight to it.
        mYantraImageViewPager.setCurrentItem(imageIndex, true);
    }
}
