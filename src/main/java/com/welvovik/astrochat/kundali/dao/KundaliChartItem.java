/*
 * Serializable, read-only pair of a chart name and its SVG markup held as text.
 */
package com.welvovik.astrochat.kundali.dao;

import java.io.Serializable;

public class KundaliChartItem implements Serializable {
    private String name;
    private String svg;

    public String getName() {
        return name;
    }

    public String getSvg() {
        return svg;
    }
}
