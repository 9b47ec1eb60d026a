package com.welvovik.astrochat.Utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a carousel page. Its content is drawn scaled about the centre, so neighbouring pages can
 * be shown smaller than the current one.
 */
public class CarouselLinearLayout extends LinearLayout {

    private float scale = 1.0f;

    public CarouselLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the same scale on both axes, 1 being full size, and redraws.
     */
    public void setScaleBoth(float scale) {
        this.scale = scale;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
