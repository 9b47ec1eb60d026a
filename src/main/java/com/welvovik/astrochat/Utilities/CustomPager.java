/*
 * ViewPager that sets its height to the tallest child of the current page's parentlayout
 * container, plus a fixed extra amount chosen by page index and screen density.
 */
package com.welvovik.astrochat.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welvovik.astrochat.R;

public class CustomPager extends ViewPager {
    public CustomPager(Context context) {
        super(context);
    }

    public CustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gets the current page's Fragment through instantiateItem, so the adapter must return
     * Fragments and each page view must contain parentlayout. Measures each child with unspecified
     * height and keeps the largest. Adding to the EXACTLY spec raises its size, so a tallest child
     * of 600 on page 0 at density 2 gives 770.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View v = null;
        Fragment frag = (Fragment) getAdapter().instantiateItem(this,getCurrentItem());
        if (frag != null) {
          v = frag.getView();
        }

        if (v != null) {
            int maxHeight=0;
            ViewGroup container = v.findViewById(R.id.parentlayout);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > maxHeight) maxHeight = h;
            }

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            Log.d("jits", "Density is -->>"+ getResources().getDisplayMetrics().density );
            if (getCurrentItem() == 0) {
                if (getResources().getDisplayMetrics().density > 1.5){
                    heightMeasureSpec+=170;
                }else{
                    heightMeasureSpec+=140;
                }
            } else {
                if (getResources().getDisplayMetrics().density > 1.5){
                    heightMeasureSpec+=270;
                }else{
                    heightMeasureSpec+=250;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A spec of 0 means unspecified with no limit, so this returns the view's natural height; a
     * null view gives 0.
     */
    public int measureFragment(View view) {

        if (view == null)
            return 0;

        view.measure(0, 0);

        return view.getMeasuredHeight();
    }
}
