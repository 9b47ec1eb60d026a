/*
 * Row-wrapping ViewGroup. onMeasure simulates the placement to find the width of the widest row
 * and the total height. onLayout repeats the same walk with padding offsets, so the two passes
 * break rows at the same children. Children that are GONE are skipped in both passes and take no
 * space.
 */
package com.welvovik.astrochat.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit the
 * width, like words in a paragraph. Children are 8dp apart across and 6dp apart down.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Pixels, fixed at construction; for example, density 2.0 gives 16px across and 12px down.
     */
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        horizontalSpacing = (int) (8 * density);
        verticalSpacing = (int) (6 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit everything goes in one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // x is where the next child starts within the current row, y is the top of that row, and
        // rowHeight is the tallest child in the row so far.
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // The x > 0 test means a row's first child never wraps, even when it is wider than
            // maxWidth, so it overflows instead of producing empty rows. For example, with
            // maxWidth 100, spacing 8 and three children 40 wide: the first ends at 40 and x
            // becomes 48; the second ends at 88 and x becomes 96; the third would end at 136, so
            // it wraps.
            if (x > 0 && x + childWidth > maxWidth) {
                x = 0;
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            // This is taken before the spacing is added, so usedWidth never counts trailing
            // spacing; the example above gives 88.
            usedWidth = Math.max(usedWidth, x + childWidth);
            x += childWidth + horizontalSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size within an EXACTLY or AT_MOST spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge in the view's own coordinates, since r - l is its width.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // This is the same wrap rule as in onMeasure, shifted by paddingLeft.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            // Each child is placed at its measured size, unclipped.
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + horizontalSpacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }
}
