/*
 * Stand-in for the unserved TourGuide library: playOn(target) lays the overlay over the
 * activity's content, with the pointer's dot on the target and the tooltip's text beside it. The
 * overlay goes away on cleanUp() or a tap on it.
 */
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TourGuide {

    public enum Technique {
        Click
    }

    private final Activity activity;
    private Pointer pointer = new Pointer();
    private ToolTip toolTip = new ToolTip();
    private Overlay overlay = new Overlay();
    private View overlayView;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /**
     * The technique is ignored in this stub, unlike TourGuide, which keeps it to choose how the
     * pointer is animated.
     */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide playOn(View target) {
        cleanUp();
        overlayView = new OverlayView(activity, target);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlayView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return this;
    }

    public void cleanUp() {
        if (overlayView != null && overlayView.getParent() != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
        overlayView = null;
    }

    private class OverlayView extends FrameLayout {

        private final View target;
        private final TextView tip;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] location = new int[2];
        private final int[] targetLocation = new int[2];

        OverlayView(Context context, View target) {
            super(context);
            this.target = target;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            float density = getResources().getDisplayMetrics().density;
            tip = new TextView(context);
            tip.setText(toolTip.description);
            tip.setTextColor(toolTip.textColor);
            tip.setBackgroundColor(toolTip.backgroundColor);
            tip.setElevation(toolTip.shadow ? 6 * density : 0);
            int pad = (int) (12 * density);
            tip.setPadding(pad, pad, pad, pad);
            addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (toolTip.enterAnimation != null) {
                tip.startAnimation(toolTip.enterAnimation);
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cleanUp();
                    if (overlay.onClickListener != null) {
                        overlay.onClickListener.onClick(v);
                    }
                }
            });
        }

        /** Target's left and top in this view's coordinates. */
        private int[] targetPosition() {
            getLocationInWindow(location);
            target.getLocationInWindow(targetLocation);
            return new int[]{targetLocation[0] - location[0], targetLocation[1] - location[1]};
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            int[] p = targetPosition();
            int w = tip.getMeasuredWidth(), h = tip.getMeasuredHeight();
            int horizontal = toolTip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = toolTip.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int left = horizontal == Gravity.LEFT ? p[0] - w
                    : horizontal == Gravity.RIGHT ? p[0] + target.getWidth()
                    : p[0] + (target.getWidth() - w) / 2;
            int top = vertical == Gravity.TOP ? p[1] - h
                    : vertical == Gravity.BOTTOM || (horizontal != Gravity.LEFT && horizontal != Gravity.RIGHT) ? p[1] + target.getHeight()
                    : p[1] + (target.getHeight() - h) / 2;
            left = Math.max(0, Math.min(left, getWidth() - w));
            top = Math.max(0, Math.min(top, getHeight() - h));
            tip.layout(left, top, left + w, top + h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(overlay.backgroundColor);
            int[] p = targetPosition();
            float cx = p[0] + target.getWidth() / 2f, cy = p[1] + target.getHeight() / 2f;
            if (overlay.style == Overlay.Style.Circle) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawCircle(cx, cy, Math.max(target.getWidth(), target.getHeight()) / 2f, paint);
                paint.setXfermode(null);
            }
            paint.setColor(pointer.color);
            canvas.drawCircle(cx, cy, 8 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
