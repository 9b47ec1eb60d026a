package com.welvovik.astrochat.video;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Statistics overlay of the call screen, shown when the call settings ask for the HUD. CallActivity
 * hands it the peer connection figures once a second while the call is connected.
 */
public class HudFragment extends Fragment {

    /**
     * Stats updates shown since the call last switched to video; CallFragment sets it back to 0 on
     * each switch.
     */
    public int count;
    private TextView statsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statsView = new TextView(getActivity());
        statsView.setTextColor(Color.WHITE);
        statsView.setBackgroundColor(0x80000000);
        statsView.setPadding(16, 16, 16, 16);
        return statsView;
    }

    public void updateStats(String stats) {
        count++;
        if (statsView != null) {
            statsView.setText(stats + "\nupdates since video on: " + count);
        }
    }
}
