package com.welvovik.astrochat.Drawing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Custom view pager class with allow and disable pager swipe option
 **/

public class CustomViewPager extends ViewPager {

    private Boolean disable = false;

    /**
     * constructor
     **/
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     **/
    public CustomViewPager(Context context) {
        super(context);
    }

    /**
     * override method to enable and disable swipe function
     **/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, the pager neither intercepts nor consumes touches, so swiping stops
        // paging. Children still receive events.
        return !disable && super.onInterceptTouchEvent(ev);

    }

    /**
     * override method to enable and disable swipe function
     **/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !disable && super.onTouchEvent(event);
    }

    /**
     * used to disable and enable swipe option
     **/

    public void disableScroll(Boolean disable) {
        // Do not pass null, because the next touch unboxes it and throws NullPointerException.
        this.disable = disable;
    }

    /**
     * Same switch as disableScroll, stated the other way round.
     **/
    public void setPagingEnabled(boolean enabled) {
        disableScroll(!enabled);
    }

}
