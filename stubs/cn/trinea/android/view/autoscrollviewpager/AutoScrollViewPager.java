/*
 * Stand-in for the unserved android-auto-scroll-view-pager library: a ViewPager that, once
 * started, turns to the next page every interval milliseconds and wraps from the last page to
 * the first. setInterval may come after startAutoScroll and then applies from the next turn.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private boolean autoScrolling;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
        if (autoScrolling) {
            startAutoScroll();
        }
    }

    public void startAutoScroll() {
        autoScrolling = true;
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(turn);
    }

    /**
     * Moves one page on, back to the first page after the last. Does nothing with fewer than two
     * pages.
     */
    public void scrollOnce() {
        if (getAdapter() == null || getAdapter().getCount() < 2) {
            return;
        }
        int next = getCurrentItem() + 1;
        setCurrentItem(next < getAdapter().getCount() ? next : 0, true);
    }
}
