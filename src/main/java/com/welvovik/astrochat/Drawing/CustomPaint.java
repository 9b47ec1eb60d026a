/*
 * Makes an Android Paint serializable by mirroring its settable attributes into a Serializable
 * inner PaintAction. Each overridden setter records its value in paintAction, then applies it to
 * the Paint. On deserialization, readObject restores paintAction and drawPaint pushes the recorded
 * values back onto the Paint. Only the seven overridden setters are recorded.
 */
package com.welvovik.astrochat.Drawing;

import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class CustomPaint extends Paint implements Serializable {

    private static final long serialVersionUID = 8307137961494172587L;
    /**
     * Paint is not Serializable, so its own settings are not written; after reading, they are
     * rebuilt only from this object.
     */
    PaintAction paintAction = new PaintAction();

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        in.defaultReadObject();

        // Must follow defaultReadObject, which fills paintAction; until then the Paint holds
        // whatever its no-argument constructor set.
        drawPaint();

    }

    /**
     * Reapplies the stored paint attributes after deserialization.
     */
    private void drawPaint() {

        // Calls the super setters so values go straight onto the Paint without being recorded
        // again. The null check covers a stream where paintAction was written as null.
        if (paintAction != null) {
            super.setAntiAlias(paintAction.isAa());
            super.setDither(paintAction.isDither());
            super.setStyle(paintAction.getStyle());
            super.setColor(paintAction.getColor());
            super.setStrokeCap(paintAction.getCap());
            super.setStrokeJoin(paintAction.getJoin());
            super.setStrokeWidth(paintAction.getWidth());

        }

    }

    /**
     * Each override records before applying, keeping paintAction equal to the last value set
     * through it.
     */
    @Override
    public void setAntiAlias(boolean aa) {

        paintAction.setAa(aa);
        super.setAntiAlias(aa);
    }

    @Override
    public void setDither(boolean dither) {
        paintAction.setDither(dither);
        super.setDither(dither);
    }

    @Override
    public void setColor(int color) {
        paintAction.setColor(color);
        super.setColor(color);
    }

    @Override
    public void setStyle(Style style) {
        paintAction.setStyle(style);
        super.setStyle(style);
    }

    @Override
    public void setStrokeJoin(Join join) {
        paintAction.setJoin(join);
        super.setStrokeJoin(join);
    }

    @Override
    public void setStrokeCap(Cap cap) {
        paintAction.setCap(cap);
        super.setStrokeCap(cap);
    }

    @Override
    public void setStrokeWidth(float width) {
        paintAction.setWidth(width);
        super.setStrokeWidth(width);
    }


    /**
     * As a non-static inner class, it holds a reference to its CustomPaint, which is serialized
     * along with it.
     */
    class PaintAction implements Serializable {

        private static final long serialVersionUID = 8307137961494172586L;
        boolean dither;
        boolean aa;
        /**
         * These four are read from the Paint when a CustomPaint is constructed, because field
         * initializers run after Paint's constructor.
         */
        int color = CustomPaint.this.getColor();
        Style style = CustomPaint.this.getStyle();
        Join join = CustomPaint.this.getStrokeJoin();
        Cap cap = CustomPaint.this.getStrokeCap();
        /**
         * Like dither and aa, width keeps the Java default (false, false, 0) until its setter is
         * called.
         */
        float width;

        public boolean isDither() {
            return dither;
        }

        public void setDither(boolean dither) {
            this.dither = dither;
        }

        public boolean isAa() {
            return aa;
        }

        public void setAa(boolean aa) {
            this.aa = aa;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public Style getStyle() {
            return style;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        public Join getJoin() {
            return join;
        }

        public void setJoin(Join join) {
            this.join = join;
        }

        public Cap getCap() {
            return cap;
        }

        public void setCap(Cap cap) {
            this.cap = cap;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }


    }

}
