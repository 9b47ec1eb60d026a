/*
 * Shows images from Universal Image Loader with only the top corners rounded. display wraps each
 * loaded bitmap in a RoundedDrawable, which paints through a BitmapShader. onBoundsChange maps the
 * bitmap rectangle onto the view bounds, both shrunk by the margin, and draw fills a rounded
 * rectangle plus a square lower half. Non-ImageView targets are refused with an exception.
 */
package com.welvovik.astrochat.Utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class RoundedBitmapDisplayerTopCorners implements BitmapDisplayer {

    protected final int cornerRadius;
    protected final int margin;

    /**
     * Same as passing a margin of 0.
     */
    public RoundedBitmapDisplayerTopCorners(int cornerRadius) {
        this(cornerRadius, 0);
    }

    public RoundedBitmapDisplayerTopCorners(int cornerRadius, int margin) {
        this.cornerRadius = cornerRadius;
        this.margin = margin;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only an ImageView wrapper is accepted; any other ImageAware throws instead of drawing.
        if (imageAware instanceof ImageViewAware) {

            imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, margin));

        } else {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
    }

    public static class RoundedDrawable extends Drawable {

        protected final float cornerRadius;
        protected final int margin;

        protected final RectF mRect = new RectF();
        protected final RectF mBitmapRect;
        protected final BitmapShader bitmapShader;
        protected final Paint paint;

        public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
            this.cornerRadius = cornerRadius;
            this.margin = margin;

            // CLAMP repeats edge pixels if the shader is sampled outside the bitmap.
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The margin is cut from the source bitmap, too, so the outer margin of pixels is
            // never shown.
            mBitmapRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            mRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);

            Matrix shaderMatrix = new Matrix();
            // FILL scales each axis on its own, so the aspect ratio is not kept: a 200x100 bitmap
            // with margin 10 gives (10,10,190,90), bounds of 400x200 give (10,10,390,190), and the
            // scales are 380/180≈2.11 wide and 180/80=2.25 high.
            shaderMatrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL);
            bitmapShader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // Round all corners, then square off the bottom half so only the top corners stay rounded
            canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, paint);
            // This rectangle starts at the vertical middle, so bottom corners are squared only
            // while the radius is no more than half the drawn height.
            canvas.drawRect(mRect.left,mRect.top + mRect.height()/2,mRect.right,mRect.bottom,paint);
        }

        @Override
        public int getOpacity() {
            // Translucent because the pixels outside the rounded corners are left transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }

}
