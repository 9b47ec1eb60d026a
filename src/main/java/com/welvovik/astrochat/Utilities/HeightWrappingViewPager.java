package com.welvovik.astrochat.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height, unless fixed by its parent, is the height of the page now shown. Call
 * requestLayout when that page's content changes height; a page change re-measures by itself.
 */
public class HeightWrappingViewPager extends ViewPager {

    public HeightWrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass lets the pager create its pages and size them to the width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        View page = currentPage();
        if (page == null) {
            return;
        }
        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        page.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = page.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * The page laid out at the current item's place. Before the first layout every page sits at
     * 0, so the first page view is taken.
     */
    private View currentPage() {
        int pageLeft = getCurrentItem() * (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin());
        View first = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            if (child.getLeft() - getPaddingLeft() == pageLeft) {
                return child;
            }
            if (first == null) {
                first = child;
            }
        }
        return first;
    }
}
