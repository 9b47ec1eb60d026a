/*
 * Stand-in for the unserved JiaoZi video player (no served version has every member the code
 * calls): a view showing the video's thumbnail and title with a start button. It plays nothing,
 * it keeps the play state: the start button starts (making this the current player and stopping
 * the previous one), pauses and resumes, and reports each to the user action listener. Only one
 * player is current at a time; the static calls act on it.
 */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class JZVideoPlayer extends FrameLayout {

    public static final int SCREEN_WINDOW_LIST = 1;
    public static final int SCREEN_LAYOUT_LIST = SCREEN_WINDOW_LIST;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;

    private static JZUserAction jzUserAction;
    /** Kept only: the thumbnail is always centre-cropped. */
    private static int videoImageDisplayType;

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_WINDOW_LIST;
    /** The video URL as its only element, or null without a video. */
    public Object[] dataSourceObjects;
    public Object[] objects = new Object[0];

    public ImageView thumbImageView;
    public TextView titleTextView;
    public ImageView startButton;
    /** Shown but inert: the player has no fullscreen mode. */
    public ImageView fullscreenButton;

    public JZVideoPlayer(Context context) {
        this(context, null);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(0xFFFFFFFF);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new ImageView(context);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClicked();
            }
        });
        setState(CURRENT_STATE_NORMAL);
    }

    /**
     * @param objects extras handed back with every user event; the first one is shown as title
     */
    public void setUp(String url, int screen, Object... objects) {
        if (this == JZVideoPlayerManager.getCurrentJzvd()) {
            releaseAllVideos();
        }
        dataSourceObjects = new Object[]{url};
        currentScreen = screen;
        this.objects = objects;
        titleTextView.setText(objects.length > 0 ? String.valueOf(objects[0]) : "");
        setState(CURRENT_STATE_NORMAL);
    }

    public void setState(int state) {
        currentState = state;
        startButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public boolean isCurrentPlay() {
        return this == JZVideoPlayerManager.getCurrentJzvd();
    }

    private void onStartClicked() {
        if (dataSourceObjects == null) {
            return;
        }
        if (currentState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PAUSE);
            onEvent(JZUserAction.ON_CLICK_PAUSE);
        } else if (currentState == CURRENT_STATE_PAUSE) {
            setState(CURRENT_STATE_PLAYING);
            onEvent(JZUserAction.ON_CLICK_RESUME);
        } else {
            if (!isCurrentPlay()) {
                releaseAllVideos();
                JZVideoPlayerManager.setCurrentJzvd(this);
            }
            setState(CURRENT_STATE_PLAYING);
            onEvent(JZUserAction.ON_CLICK_START_ICON);
        }
    }

    private void onEvent(int type) {
        if (jzUserAction != null) {
            jzUserAction.onEvent(type, dataSourceObjects[0], currentScreen, objects);
        }
    }

    public static void setJzUserAction(JZUserAction action) {
        jzUserAction = action;
    }

    public static void setVideoImageDisplayType(int type) {
        videoImageDisplayType = type;
    }

    /** Stops the current player, back to its thumbnail. */
    public static void releaseAllVideos() {
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        if (current != null) {
            current.setState(CURRENT_STATE_NORMAL);
            JZVideoPlayerManager.setCurrentJzvd(null);
        }
    }

    /** Pauses the current player if it is playing. */
    public static void goOnPlayOnPause() {
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        if (current != null && current.currentState == CURRENT_STATE_PLAYING) {
            current.setState(CURRENT_STATE_PAUSE);
        }
    }

    /** Always false: there is no fullscreen player for back to close. */
    public static boolean backPress() {
        return false;
    }

    /** Nothing to do: no player is ever moved out of its row. */
    public static void onChildViewAttachedToWindow(View view, int jzvdId) {
    }

    /** Releases the current player when it sits in the detached row. */
    public static void onChildViewDetachedFromWindow(View view) {
        View current = JZVideoPlayerManager.getCurrentJzvd();
        while (current != null) {
            if (current == view) {
                releaseAllVideos();
                return;
            }
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
    }
}
