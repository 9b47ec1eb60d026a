/*
 * Builds in code an overlay of player controls and keeps them in step with a player it reaches
 * only through MediaPlayerControlListener. Clicks and seek bar drags call the player and then read
 * its state back for the icons, so the player alone holds the play and full-screen state. While
 * the controls are shown, two runnables run on the main looper: one refreshes the seek bar and
 * time labels every second, and one hides the controls three seconds later if the video is
 * playing. show() reposts both, while hide() and detaching from the window cancel both.
 */
package com.welvovik.astrochat.video.videoUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvovik.astrochat.R;

import java.util.Locale;

/**
 * Player controls laid over a video: a top bar (R.id.layout_top) with the back button
 * (R.id.top_back, exits the player) and the title, and a bottom bar with play/pause, elapsed time,
 * seek bar, duration and the full-screen button (R.id.bottom_fullscreen). It drives the player
 * behind a MediaPlayerControlListener and starts hidden; toggleControllerView shows it for three
 * seconds. While shown, vertical drags change the volume (right half) or the screen brightness
 * (left half) when the Builder allows it. Build it with Builder.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * Each show() restarts this countdown, so the controls go away three seconds after the last
     * interaction, and only if the video is playing at that moment.
     */
    private static final int HIDE_DELAY_MS = 3000;
    /**
     * setSeekProgress runs at this period for as long as the controls stay visible.
     */
    private static final int PROGRESS_INTERVAL_MS = 1000;
    // Seek bar resolution: progress runs from 0 to this value over the video's duration.
    private static final int SEEK_MAX = 1000;
    // A vertical drag of this many pixels is one volume step or one brightness step.
    private static final int DRAG_STEP_PX = 20;

    /** The player the controls drive; times are in milliseconds. */
    public interface MediaPlayerControlListener {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();

        /**
         * Read only when play is pressed, so that a finished video is rewound to 0 before it
         * starts.
         */
        boolean isComplete();

        /**
         * Taken as a percentage from 0 to 100: setSeekProgress scales it by SEEK_MAX / 100, so 40
         * becomes secondary progress 400.
         */
        int getBufferPercentage();

        boolean isFullScreen();

        void toggleFullScreen();

        /**
         * Called by the top bar's back button.
         */
        void exit();
    }

    private final Activity activity;
    private final MediaPlayerControlListener player;
    private final ResizeSurfaceView surfaceView;
    private final boolean canControlBrightness;
    private final boolean canControlVolume;
    private final int pauseIcon;
    private final int playIcon;
    private final int shrinkIcon;
    private final int stretchIcon;
    private final ImageButton playPauseButton;
    private final ImageButton fullScreenButton;
    private final SeekBar seekBar;
    private final TextView currentTime;
    private final TextView endTime;
    /**
     * Bound to the main looper, so both runnables run on the UI thread and can touch the views
     * directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Y of the touch point where the last step was counted; it moves with each step, so the next
     * step is measured from there and not from where the finger first went down.
     */
    private float lastY;
    /**
     * Set once a gesture has made at least one step; on ACTION_UP it tells a drag (keep showing)
     * from a tap (hide).
     */
    private boolean dragged;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // A paused video keeps its controls on screen.
            if (player.isPlaying()) {
                hide();
            }
        }
    };

    /**
     * Reposts itself, so one post starts a loop that lasts until the runnable is removed; show()
     * removes any pending copy first so only one loop runs.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            setSeekProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private VideoControllerView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        player = builder.player;
        surfaceView = builder.surfaceView;
        canControlBrightness = builder.canControlBrightness;
        canControlVolume = builder.canControlVolume;
        pauseIcon = builder.pauseIcon;
        playIcon = builder.playIcon;
        shrinkIcon = builder.shrinkIcon;
        stretchIcon = builder.stretchIcon;

        // The top bar is added to the frame before the bottom bar, and bar() pins each one to its
        // edge through the frame gravity.
        LinearLayout top = bar(Gravity.TOP);
        top.setId(R.id.layout_top);
        ImageButton back = iconButton(builder.exitIcon);
        back.setId(R.id.top_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.exit();
            }
        });
        top.addView(back);
        TextView title = text();
        title.setText(builder.title);
        top.addView(title);

        LinearLayout bottom = bar(Gravity.BOTTOM);
        // Starts with the play icon; togglePausePlay swaps in the right icon from the player's
        // state whenever the controls are shown.
        playPauseButton = iconButton(playIcon);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    // A finished video starts again from the beginning.
                    if (player.isComplete()) {
                        player.seekTo(0);
                    }
                    player.start();
                }
                // Called after start or pause so the icon shows what the player actually did;
                // show() then restarts the hide countdown.
                togglePausePlay();
                show();
            }
        });
        bottom.addView(playPauseButton);
        currentTime = text();
        bottom.addView(currentTime);
        seekBar = new SeekBar(activity);
        seekBar.setMax(SEEK_MAX);
        seekBar.setEnabled(builder.canSeekVideo);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek the player: the setProgress calls in setSeekProgress report
                // fromUser as false, so the refresh loop never seeks. Progress 250 on a 120000 ms
                // video seeks to 120000 * 250 / 1000 = 30000 ms, and the long product cannot
                // overflow.
                if (fromUser) {
                    int position = (int) ((long) player.getDuration() * progress / SEEK_MAX);
                    player.seekTo(position);
                    currentTime.setText(stringForTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Stay on screen while the user drags.
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Restarts the hide countdown that was removed when the drag began.
                show();
            }
        });
        // A width of 0 with weight 1 gives the seek bar all the space left over by the buttons and
        // labels.
        bottom.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        endTime = text();
        bottom.addView(endTime);
        fullScreenButton = iconButton(stretchIcon);
        fullScreenButton.setId(R.id.bottom_fullscreen);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player toggles first so that toggleFullScreen reads the new state when it
                // picks the icon.
                player.toggleFullScreen();
                toggleFullScreen();
                show();
            }
        });
        bottom.addView(fullScreenButton);

        // Stays hidden until toggleControllerView calls show().
        setVisibility(GONE);
    }

    /** Shows the controls, or hides them when they are shown. */
    public void toggleControllerView() {
        if (getVisibility() == VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    /** Moves the seek bar and the two time labels to the player's position. */
    public void setSeekProgress() {
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (duration > 0) {
            // Skipped while the duration is 0 or unknown, which would divide by zero. Position
            // 30000 of 120000 ms gives 1000 * 30000 / 120000 = 250; the long cast keeps 1000 *
            // position from overflowing int once the position passes about 35 minutes.
            seekBar.setProgress((int) ((long) SEEK_MAX * position / duration));
        }
        seekBar.setSecondaryProgress(player.getBufferPercentage() * SEEK_MAX / 100);
        currentTime.setText(stringForTime(position));
        endTime.setText(stringForTime(duration));
    }

    /** Shows the pause icon while playing and the play icon otherwise. */
    public void togglePausePlay() {
        playPauseButton.setImageResource(player.isPlaying() ? pauseIcon : playIcon);
    }

    /** Shows the shrink icon in full screen and the stretch icon otherwise. */
    public void toggleFullScreen() {
        fullScreenButton.setImageResource(player.isFullScreen() ? shrinkIcon : stretchIcon);
    }

    private void show() {
        // No controls while the video surface is hidden (no video, or not prepared yet).
        if (surfaceView != null && surfaceView.getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        // The icons are refreshed on every show because the player may have changed state while
        // the controls were hidden.
        togglePausePlay();
        toggleFullScreen();
        // Each remove-then-post pair leaves exactly one pending copy of its runnable however often
        // show() is called; the progress refresh runs at once and then every second.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    private void hide() {
        // Both loops stop, so a hidden overlay does no periodic work.
        setVisibility(GONE);
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancelled the runnables, so a view that is reattached while visible restarts
        // them; on the first attach the view is still GONE and nothing happens.
        if (getVisibility() == VISIBLE) {
            show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops both loops so that the main-looper handler keeps no pending work for a view that
        // has left its window.
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child button or the seek bar consumes arrive here, and all of them are
        // consumed because the method returns true.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = false;
                // The controls stay up for the whole gesture, and ACTION_UP decides what comes
                // next.
                handler.removeCallbacks(hideRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moved up, which gives direction +1 (louder or
                // brighter). A single move event of 25 px counts as one step and lastY jumps to
                // the new point, so each move event makes at most one step.
                float dy = lastY - event.getY();
                if (Math.abs(dy) >= DRAG_STEP_PX) {
                    dragged = true;
                    lastY = event.getY();
                    int direction = dy > 0 ? 1 : -1;
                    // The right half of the overlay's width drives volume and the left half drives
                    // brightness, each only when its Builder flag is set.
                    if (event.getX() > getWidth() / 2f) {
                        if (canControlVolume) changeVolume(direction);
                    } else if (canControlBrightness) {
                        changeBrightness(direction);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap without a drag hides the controls.
                if (dragged) {
                    show();
                } else {
                    hide();
                }
                break;
        }
        return true;
    }

    private void changeVolume(int direction) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Moves the music stream one index up or down and clamps it to 0..max, so a step past
        // either end changes nothing; flag 0 means the system volume panel is not shown.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + direction;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
    }

    private void changeBrightness(int direction) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // A negative value means the window follows the system setting; start from the middle.
        float brightness = params.screenBrightness < 0 ? 0.5f : params.screenBrightness;
        // Each step is 0.05 of full brightness, clamped to 0.01..1; the first upward step from the
        // system setting gives 0.5 + 0.05 = 0.55.
        params.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + 0.05f * direction));
        // Writing the attributes back applies the brightness to this activity's window only.
        activity.getWindow().setAttributes(params);
    }

    /** 65000 ms gives "01:05", 3723000 ms gives "1:02:03". */
    private static String stringForTime(int timeMs) {
        // Truncates to whole seconds, so 65999 ms still reads 01:05; minutes wrap at 60 only
        // because the hours take the rest.
        int totalSeconds = timeMs / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * A half-transparent black strip across the full width, added straight to this frame with the
     * given gravity as its edge.
     */
    private LinearLayout bar(int gravity) {
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x80000000);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    private ImageButton iconButton(int icon) {
        ImageButton button = new ImageButton(activity);
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    private TextView text() {
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setPadding(16, 0, 16, 0);
        return text;
    }

    /**
     * Options that are never set stay false, 0 or the empty title; the activity and the player
     * must be given to the constructor.
     */
    public static class Builder {
        private final Activity activity;
        private final MediaPlayerControlListener player;
        private String title = "";
        private ResizeSurfaceView surfaceView;
        private boolean canControlBrightness;
        private boolean canControlVolume;
        private boolean canSeekVideo;
        private int exitIcon;
        private int pauseIcon;
        private int playIcon;
        private int shrinkIcon;
        private int stretchIcon;

        public Builder(Activity activity, MediaPlayerControlListener player) {
            this.activity = activity;
            this.player = player;
        }

        public Builder withVideoTitle(String title) {
            this.title = title;
            return this;
        }

        /** The surface the controls are laid over; they are not shown while it is hidden. */
        public Builder withVideoSurfaceView(ResizeSurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder canControlBrightness(boolean canControlBrightness) {
            this.canControlBrightness = canControlBrightness;
            return this;
        }

        public Builder canControlVolume(boolean canControlVolume) {
            this.canControlVolume = canControlVolume;
            return this;
        }

        public Builder canSeekVideo(boolean canSeekVideo) {
            this.canSeekVideo = canSeekVideo;
            return this;
        }

        public Builder exitIcon(int exitIcon) {
            this.exitIcon = exitIcon;
            return this;
        }

        public Builder pauseIcon(int pauseIcon) {
            this.pauseIcon = pauseIcon;
            return this;
        }

        public Builder playIcon(int playIcon) {
            this.playIcon = playIcon;
            return this;
        }

        public Builder shrinkIcon(int shrinkIcon) {
            this.shrinkIcon = shrinkIcon;
            return this;
        }

        public Builder stretchIcon(int stretchIcon) {
            this.stretchIcon = stretchIcon;
            return this;
        }

        /** Adds the controls over the whole anchor (the frame that holds the surface). */
        public VideoControllerView build(FrameLayout anchor) {
            // The match-parent size lets the touch gestures and the bars cover the whole anchor,
            // and so the whole video area.
            VideoControllerView controller = new VideoControllerView(this);
            anchor.addView(controller, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return controller;
        }
    }
}
