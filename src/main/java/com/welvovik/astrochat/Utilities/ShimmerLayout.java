package com.welvovik.astrochat.Utilities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that, once started, sweeps a light band across its content from left to right,
 * over and over, while it is on screen.
 */
public class ShimmerLayout extends FrameLayout {

    private static final long SWEEP_DURATION = 1500;

    private final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float sweepFraction = -1;
    private boolean started = false;

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the sweep now if the layout is on screen, otherwise when it gets there. Calling it
     * again while running changes nothing.
     */
    public void startShimmerAnimation() {
        started = true;
        if (isAttachedToWindow()) {
            startAnimator();
        }
    }

    private void startAnimator() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            startAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped off screen, so a recycled row does not keep animating.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        sweepFraction = -1;
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sweepFraction < 0 || getWidth() == 0) {
            return;
        }
        // The band is a third of the width and travels from fully left to fully right.
        float bandWidth = getWidth() / 3f;
        float left = -bandWidth + sweepFraction * (getWidth() + bandWidth);
        shimmerPaint.setShader(new LinearGradient(left, 0, left + bandWidth, 0,
                new int[]{Color.TRANSPARENT, 0x66FFFFFF, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + bandWidth, getHeight(), shimmerPaint);
    }
}
