package com.welvovik.astrochat.video;

import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Listener of the call screen's capture quality slider. The slider's range is spread evenly over
 * the capture formats below, lowest quality at the left; the chosen format is shown in the label
 * while dragging and handed to the call events when the drag ends.
 */
public class CaptureQualityController implements SeekBar.OnSeekBarChangeListener {

    // width, height, framerate
    private static final int[][] FORMATS = {
            {176, 144, 15}, {320, 240, 30}, {480, 360, 30}, {640, 480, 30}, {960, 540, 30}, {1280, 720, 30}
    };

    private final TextView captureFormatText;
    private final CallFragment.OnCallEvents callEvents;

    public CaptureQualityController(TextView captureFormatText, CallFragment.OnCallEvents callEvents) {
        this.captureFormatText = captureFormatText;
        this.callEvents = callEvents;
    }

    private static int[] formatFor(SeekBar seekBar) {
        return FORMATS[FORMATS.length * seekBar.getProgress() / Math.max(1, seekBar.getMax() + 1)];
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int[] format = formatFor(seekBar);
        captureFormatText.setText(String.format(Locale.US, "%dx%d @ %d fps", format[0], format[1], format[2]));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int[] format = formatFor(seekBar);
        callEvents.onCaptureFormatChange(format[0], format[1], format[2]);
    }
}
