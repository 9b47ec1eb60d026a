/*
 * Lists mantras with their name, creation time and an icon shown only when an audio URL exists.
 * Tapping a row logs the open to the Google and Firebase trackers, then starts ViewMantraActivity
 * for a result. The mantra's texts, image, audio and the host list's scroll position go along as
 * extras. The host Activity must be a MantraActivity, since the adapter casts to it to read its
 * layout manager and to start the activity.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ohoussein.playpause.PlayPauseView;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.activities.MantraActivity;
import com.welvovik.astrochat.fragments.ViewMantraActivity;
import com.welvovik.astrochat.models.MantraModel;

import java.util.List;

public class MantraAdapter extends RecyclerView.Adapter<MantraAdapter.MantraVW> {
    private Activity mActivity;
    private List<MantraModel> mantraArrayList;
    private LayoutInflater mInflater;
    /**
     * Set to the audio URL of the last opened mantra, so it is null when that mantra has no audio.
     */
    public String selectedMantra = "";
    public String fileURL = "";
    int play_position;
    private PlayPauseView previousPlaypause;
    Handler mHandler;
    Runnable runnable;
    // data is passed into the constructor
    public MantraAdapter(Activity activity, List<MantraModel> mantraArrayList) {
        this.mActivity = activity;
        this.mantraArrayList = mantraArrayList;
        mHandler = new Handler();
        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // inflates the row layout from xml when needed
    @Override
    public MantraAdapter.MantraVW onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_mantra, parent, false);
        return new MantraAdapter.MantraVW(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(final MantraAdapter.MantraVW holder, final int position) {
        holder.mantraName.setText(mantraArrayList.get(position).getName());
        // getCreatedOn is turned into display text by Constants.getTimeFromMillisectonds.
        String time = Constants.getTimeFromMillisectonds(mantraArrayList.get(position).getCreatedOn());
        holder.mantraTime.setText(time);
        // The listener captures the position bound now and opens that mantra's details.
        holder.mantra_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTracker.getInstance(mActivity).sendEvent("View Mantra Screen", "Mantra Screen Opened", "Mantra Played");
                FirebaseTracker.getInstance(mActivity).sendEvent("View Mantra Screen", "Mantra Played");
                openViewMantraDailog(position);
            }
        });
        // Both branches set the visibility, so a recycled row does not keep the previous mantra's
        // icon state.
        if (mantraArrayList.get(position).getAudioUrl() == null) {
            holder.imgAudioAvailable.setVisibility(View.GONE);
        } else {
            holder.imgAudioAvailable.setVisibility(View.VISIBLE);
        }
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return mantraArrayList.size();
    }


    // stores and recycles views as they are scrolled off screen
    class MantraVW extends RecyclerView.ViewHolder {
        TextView viewMantra, mantraName, mantraTime, txtvwTime;
        LinearLayout mantra_lay;
        SeekBar seekbar;
        ImageView imgAudioAvailable;

        public MantraVW(View itemView) {
            super(itemView);
            viewMantra = itemView.findViewById(R.id.view_mantra);
            mantraTime = itemView.findViewById(R.id.mantra_time);
            mantraName = itemView.findViewById(R.id.mantra_name);
            mantra_lay = itemView.findViewById(R.id.mantra_lay);
            seekbar = itemView.findViewById(R.id.seekbar);
            txtvwTime = itemView.findViewById(R.id.txtTotalTime);
            imgAudioAvailable=itemView.findViewById(R.id.imgAudioAvailable);
        }
    }

    /**
     * Sends the mantra's details to ViewMantraActivity and starts it with request code
     * Constants.VIEW_MANTRA_REQUEST, so the result comes back to the MantraActivity.
     */
    private void openViewMantraDailog(int position) {
        // The cast sits outside the try, so a host that is not a MantraActivity fails here before
        // anything is sent.
        Intent intent = new Intent((MantraActivity) mActivity, ViewMantraActivity.class);
        // An exception while filling extras is printed, and the activity still starts with the
        // extras added so far.
        try {
            // The image URL is passed as it is, even when null, unlike the text fields below.
            intent.putExtra("mantraImage", mantraArrayList.get(position).getUrl());
            // A null chanting method, meaning, significance or audio URL is sent as an empty
            // string rather than null.
            if (mantraArrayList.get(position).getMethodOfChanting() != null) {
                intent.putExtra("mantraChantingMethod", mantraArrayList.get(position).getMethodOfChanting());
            } else {
                intent.putExtra("mantraChantingMethod", "");
            }

            if (mantraArrayList.get(position).getMeaning() != null) {
                intent.putExtra("mantraMeaning", mantraArrayList.get(position).getMeaning());
            } else {
                intent.putExtra("mantraMeaning", "");
            }

            if (mantraArrayList.get(position).getSignificance() != null) {
                intent.putExtra("mantraSignificance", mantraArrayList.get(position).getSignificance());
            } else {
                intent.putExtra("mantraSignificance", "");
            }

            if (mantraArrayList.get(position).getAudioUrl() != null) {
                intent.putExtra("mantra_audio", mantraArrayList.get(position).getAudioUrl());
            } else {
                intent.putExtra("mantra_audio", "");
            }
            // Passes the first completely visible item position of MantraActivity's mGridManager,
            // so the host's scroll position travels with the request.
            intent.putExtra("viewMantraScrollPos", ((MantraActivity) mActivity).mGridManager.findFirstCompletelyVisibleItemPosition());
            intent.putExtra("mantraName", mantraArrayList.get(position).getName());
            selectedMantra = mantraArrayList.get(position).getAudioUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((MantraActivity)mActivity).startActivityForResult(intent, Constants.VIEW_MANTRA_REQUEST);
    }
}
