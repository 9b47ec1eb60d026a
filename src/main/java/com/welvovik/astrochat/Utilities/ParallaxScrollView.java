package com.welvovik.astrochat.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose content's first DEFAULT_PARALLAX_VIEWS children scroll at half speed, so a
 * header at the top seems to lie behind the rest of the content.
 */
public class ParallaxScrollView extends ScrollView {

    /**
     * How many of the content's first children move with the parallax effect. Read on every
     * scroll, so a change applies to every instance from the next scroll on.
     */
    public static int DEFAULT_PARALLAX_VIEWS = 1;

    private static final float PARALLAX_FACTOR = 0.5f;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup content = (ViewGroup) getChildAt(0);
        int count = Math.min(DEFAULT_PARALLAX_VIEWS, content.getChildCount());
        for (int i = 0; i < count; i++) {
            View view = content.getChildAt(i);
            // Moving down by half the scroll leaves the view travelling up at half speed.
            view.setTranslationY(t * PARALLAX_FACTOR);
        }
    }
}
