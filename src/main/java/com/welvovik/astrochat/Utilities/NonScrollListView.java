/*
 * ListView that measures every row and takes the full content height instead of scrolling.
 * Integer.MAX_VALUE >> 2 fits within the 30 size bits of a MeasureSpec, so the AT_MOST limit is
 * effectively unbounded.
 */
package com.welvovik.astrochat.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measure at full content height so the list never scrolls itself.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        // Copying the measured height into the layout params holds the view at its full content
        // height on later layouts; getLayoutParams must be non-null when this runs.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
    }

}
