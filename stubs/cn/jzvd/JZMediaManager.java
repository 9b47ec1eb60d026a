/*
 * Stand-in for the unserved JiaoZi video player: the URL of the current player, or null.
 */
package cn.jzvd;

public class JZMediaManager {

    public static Object getCurrentDataSource() {
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        return current == null || current.dataSourceObjects == null ? null : current.dataSourceObjects[0];
    }
}
