/*
 * Stand-in for the unserved JiaoZi video player: knows the player started last (until it is
 * released).
 */
package cn.jzvd;

public class JZVideoPlayerManager {

    private static JZVideoPlayer currentJzvd;

    public static JZVideoPlayer getCurrentJzvd() {
        return currentJzvd;
    }

    static void setCurrentJzvd(JZVideoPlayer jzvd) {
        currentJzvd = jzvd;
    }
}
