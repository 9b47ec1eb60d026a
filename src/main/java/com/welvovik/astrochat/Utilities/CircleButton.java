/*
 * Paints the circle first and then lets the image view draw its image over it, redrawing whenever
 * the drawable state changes so the pressed alpha takes effect.
 */
package com.welvovik.astrochat.Utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.welvovik.astrochat.R;

/**
 * Round button: a filled circle with the image drawn on top. The circle fades a little while
 * pressed.
 */
public class CircleButton extends AppCompatImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(ContextCompat.getColor(context, R.color.red));
        setScaleType(ScaleType.CENTER_INSIDE);
        // Clickable so the view gets the pressed state even without a click listener.
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circlePaint.setAlpha(isPressed() ? 180 : 255);
        // The radius is half the shorter side, so a 120x80 view gets a circle of radius 40 centred
        // at (60,40).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        super.onDraw(canvas);
    }
}
