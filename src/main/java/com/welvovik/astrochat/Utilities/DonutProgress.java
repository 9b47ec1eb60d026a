/*
 * Draws a square ring centred in the view: the full circle in grey, then an arc for progress out
 * of max starting at the top, and, while text is on, the whole-number percentage centred in the
 * view. The setters keep progress within 0 to max and max above 0, so the divisions in onDraw
 * never divide by zero.
 */
package com.welvovik.astrochat.Utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welvovik.astrochat.R;

/**
 * Ring progress: a grey ring with the done part drawn over it clockwise from the top, and the
 * percentage in the middle while text is shown.
 */
public class DonutProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int max = 100;
    private int progress = 0;
    private boolean showText = true;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are 4dp and the text 12sp, so both scale with screen density and the text
        // also with the user's font size.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.red));
        textPaint.setColor(progressPaint.getColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * A max of 0 or less is ignored. Progress above the new max is cut to it.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            // Re-clamps through setProgress, so progress 80 followed by setMax(50) becomes 50.
            setProgress(progress);
        }
    }

    /**
     * Kept between 0 and max.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        // The ring is inset by half the stroke so the stroke stays inside the view: a 200x100 view
        // with an 8px stroke gets bounds from (54,4) to (146,96).
        ringBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(ringBounds, ringPaint);
        // -90 puts the start at the top; 45 of 100 sweeps 162 degrees clockwise.
        canvas.drawArc(ringBounds, -90, 360f * progress / max, false, progressPaint);
        if (showText) {
            // Shifting by half of ascent plus descent centres the digits vertically; integer
            // division floors the percentage, so 1 of 3 shows 33%.
            float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(progress * 100 / max + "%", getWidth() / 2f, baseline, textPaint);
        }
    }
}
