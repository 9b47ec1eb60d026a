/*
 * Stand-in for the unserved JiaoZi video player: the player with a thumbnail and title (see
 * JZVideoPlayer), which can also be left without a video.
 */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

public class JZVideoPlayerStandard extends JZVideoPlayer {

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the video: only the thumbnail shows and the start button does nothing.
     */
    public void setUpWithoutVideo() {
        if (this == JZVideoPlayerManager.getCurrentJzvd()) {
            releaseAllVideos();
        }
        dataSourceObjects = null;
        objects = new Object[0];
        titleTextView.setText("");
        setState(CURRENT_STATE_NORMAL);
    }
}
