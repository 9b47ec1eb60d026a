/*
 * Stand-in for the unserved achartengine library: a view drawing the series as a pie, clockwise
 * from the top, slice i sized by value i and filled with the colour of renderer i (renderers
 * repeat when there are fewer than slices), inside the renderer's margins.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

    private final CategorySeries dataset;
    private final DefaultRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public GraphicalView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double total = 0;
        for (int i = 0; i < dataset.getItemCount(); i++) {
            total += dataset.getValue(i);
        }
        if (total <= 0 || renderer.getSeriesRendererCount() == 0) {
            return;
        }
        int[] m = renderer.getMargins();
        float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
        float size = Math.min(right - left, bottom - top);
        float cx = (left + right) / 2, cy = (top + bottom) / 2;
        oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        float start = -90;
        for (int i = 0; i < dataset.getItemCount(); i++) {
            float sweep = (float) (dataset.getValue(i) / total * 360);
            paint.setColor(renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount()).getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
