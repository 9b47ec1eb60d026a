/*
 * Shows an astrologer's description in a pager tab, cut to 200 characters plus "...", with a
 * read-more link that opens the full detail activity. The image bytes from the arguments are
 * passed unchanged to that activity, and each click is logged to both analytics trackers. The host
 * activity must implement ViewPagerListener, which is told to re-measure whenever the text is
 * shown or set.
 */
package com.welvovik.astrochat.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.activities.AstroDetailDataAcitivity;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.listeners.ViewPagerListener;

public class AstroDetailFragment extends Fragment {

    TextView text_description, text_readmore;
    String description;
    private ViewPagerListener mListener;
    private byte[] imageByteArray ;


    public AstroDetailFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_astro_description, container, false);
        text_description = (TextView) view.findViewById(R.id.text_description);
        text_readmore = (TextView) view.findViewById(R.id.text_readmore);
        if (getArguments() != null) {
            // Stays null when there are no arguments, and the null array is still put into the
            // intent later.
            imageByteArray = getArguments().getByteArray("bitmapByteArray");
        }
        text_readmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-detail screen opens only once the rate-and-review activity's static
                // detailModel has been filled.
                if (AstroRateReviewDetailActivity.detailModel != null) {
                    Intent intent = new Intent(getActivity(), AstroDetailDataAcitivity.class);
                    intent.putExtra("bitmapByteArray", imageByteArray);
                    getActivity().startActivity(intent);
                    GoogleTracker.getInstance(getActivity()).sendEvent("Astro Profile Screen", "Detail tab view detail", "Detail tab view detail");
                    FirebaseTracker.getInstance(getActivity()).sendEvent("Astro Profile Screen", "Detail tab view detail");
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // ViewPagerListener.
        mListener = (ViewPagerListener) getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the application singleton to cancel its pending requests whenever this tab pauses.
        if (ApplicationClass.getInstance() != null) {
            ApplicationClass.getInstance().cancelPendingRequests();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try{
            getActivity();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if (isVisibleToUser) {
            if (mListener != null)
                mListener.onMeasureListener();
            // The field itself is shortened, so a 250-character text becomes 200 characters plus
            // "...", 203 in all. A later visible hint cuts those 203 back to the same 200
            // characters and adds "..." again, so the stored text does not change any further.
            if (description != null && description.length() > 200) {
                description = description.substring(0, 200);
                description = description+"...";
            }
            // text_description is null until onCreateView has run, so a hint that arrives earlier
            // leaves the view untouched while the field is still shortened.
            if(description != null && text_description != null)
                text_description.setText(description);

        }
    }

    public void setDescription(String desc){

        // Precondition: onAttach and onCreateView have run, because mListener and text_description
        // are dereferenced here. Only the local copy is shortened, and the description field keeps
        // its old value.
        mListener.onMeasureListener();
        if (desc != null && desc.length() > 200) {
            desc = desc.substring(0, 200);
            desc = desc+"...";
        }
        if(desc != null)
            text_description.setText(desc);

    }

}
