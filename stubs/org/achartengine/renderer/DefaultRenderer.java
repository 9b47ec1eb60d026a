/*
 * Stand-in for the unserved achartengine library: the slice renderers, in series order, and the
 * margins (top, left, bottom, right) around the pie. Labels and legend are accepted but this pie
 * draws neither.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
    private int[] margins = {0, 0, 0, 0};
    private boolean showLabels = true;
    private boolean showLegend = true;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }
}
