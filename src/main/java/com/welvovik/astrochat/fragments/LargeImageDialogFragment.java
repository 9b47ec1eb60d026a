/*
 * Shows one astrologer image enlarged in a dialog, with an optional row that opens that
 * astrologer's profile. The image comes from a URL in the arguments. initiateViews reads the
 * arguments once the view is inflated and keeps the byte array, id and URL. openAstroProfile
 * reuses those values when the row is tapped, after which the dialog dismisses itself.
 * onCreateDialog drops the title bar and sets the animation, and onStart places the window near
 * the top.
 */
package com.welvovik.astrochat.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;

public class LargeImageDialogFragment extends DialogFragment implements View.OnClickListener{

    private ImageView mAstroImage;
    private LinearLayout mViewProfile;
    private Bitmap imageBitmap;
    private byte[] imageByteArray;
    private String astroId, imageUrl;

    public LargeImageDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.view_astro_image, container, false);
        // Clears the touch-blocking flag on the host activity's window so that window takes
        // touches again; any exception here, such as having no activity, is only logged.
        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }catch (Exception e){
            e.printStackTrace();
        }
        initiateViews(view);
        return view;
    }

    private void initiateViews(View view){
        mAstroImage = (ImageView) view.findViewById(R.id.large_astro_image);
        mViewProfile = (LinearLayout) view.findViewById(R.id.view_profile_lay);
        // Without arguments nothing is loaded and the fields stay null, but the profile row still
        // gets its click listener below.
        if (getArguments() != null) {
            imageByteArray = getArguments().getByteArray("bitmapByteArray");
            astroId = getArguments().getString("astroid");
            // A true fromProfile flag hides the profile row; a missing flag reads as false, so the
            // row shows.
            if (getArguments().getBoolean("fromProfile")) {
                mViewProfile.setVisibility(View.GONE);
            }else {
                mViewProfile.setVisibility(View.VISIBLE);
            }
            imageUrl = getArguments().getString("astroImageUrl");
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The same placeholder drawable shows while loading and on failure, and loaded images
            // are cached in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.astroimage)
                    .showImageOnFail(R.drawable.astroimage)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            imageLoader.displayImage(imageUrl, mAstroImage, options);
        }
        mViewProfile.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow()
                    .setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams params = getDialog().getWindow()
                    .getAttributes();
            // With TOP gravity, y is an offset from the top edge, so the dialog sits 200 pixels
            // below it, centered horizontally.
            params.y = 200;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog gets content, and DialogFragment
        // adds the content only after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_profile_lay) {
            openAstroProfile(imageUrl);
            dismiss();
        }
    }

    public void openAstroProfile(String imageUrl) {
        try{
            Intent profileIntent = new Intent(getActivity(), AstroRateReviewDetailActivity.class);
            // String.valueOf turns a null id into the text "null" rather than a null extra.
            profileIntent.putExtra("astroid", String.valueOf(astroId));
            profileIntent.putExtra("bitmapByteArray", imageByteArray);
            profileIntent.putExtra("astroImageUrl", imageUrl);
            // Started with request code 1 and followed by a right-to-left slide transition.
            startActivityForResult(profileIntent, 1);
            getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }catch (Exception e){
            // If anything in the first attempt throws, the intent is rebuilt without the image
            // bytes and started again, so the profile still opens with only the id and URL.
            Intent profileIntent = new Intent(getActivity(), AstroRateReviewDetailActivity.class);
            profileIntent.putExtra("astroid", String.valueOf(astroId));
            profileIntent.putExtra("astroImageUrl", imageUrl);
            startActivityForResult(profileIntent, 1);
            getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
            e.printStackTrace();
        }
    }
}
