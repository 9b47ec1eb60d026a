/*
 * Stand-in for the unserved scand svg library: noContext().open(svgText).checkSVGSize().getBitmap()
 * parses the SVG text with the served androidsvg and renders it into a bitmap of the document's
 * size.
 */
package com.scand.svg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

public class SVGHelper {

    private SVG svg;

    public static SVGHelper noContext() {
        return new SVGHelper();
    }

    public SVGHelper open(String svgText) throws SVGParseException {
        svg = SVG.getFromString(svgText);
        return this;
    }

    /**
     * A document without its own width or height takes them from its viewBox (or 512 px when it
     * has none either), so that it has a size to render at.
     */
    public SVGHelper checkSVGSize() {
        RectF viewBox = svg.getDocumentViewBox();
        if (svg.getDocumentWidth() <= 0) {
            svg.setDocumentWidth(viewBox != null ? viewBox.width() : 512);
        }
        if (svg.getDocumentHeight() <= 0) {
            svg.setDocumentHeight(viewBox != null ? viewBox.height() : 512);
        }
        return this;
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(svg.getDocumentWidth()),
                (int) Math.ceil(svg.getDocumentHeight()), Bitmap.Config.ARGB_8888);
        svg.renderToCanvas(new Canvas(bitmap));
        return bitmap;
    }
}
