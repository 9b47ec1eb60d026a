/*
 * Stand-in for the unserved JiaoZi video player: receives the player's user events, with the
 * video URL, the player's screen and the extra objects given to setUp.
 */
package cn.jzvd;

public interface JZUserAction {

    int ON_CLICK_START_ICON = 0;
    int ON_CLICK_PAUSE = 3;
    int ON_CLICK_RESUME = 4;

    void onEvent(int type, Object url, int screen, Object... objects);
}
