/*
 * Supplies grid animation parameters so that a GridLayoutAnimationController can stagger item
 * animations by row and column. When an adapter is set and the layout manager is a
 * GridLayoutManager, each child's row and column are worked out from its index, the span count and
 * the item count. In every other case RecyclerView's own parameters are attached.
 */
package com.welvovik.astrochat.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {

        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (getAdapter() != null && layoutManager instanceof GridLayoutManager) {
            // Reuses parameters already stored on the child's layout params and creates them only
            // the first time.
            GridLayoutAnimationController.AnimationParameters animationParams
                    = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            animationParams.count = count;
            animationParams.index = index;
            int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            animationParams.columnsCount = columns;
            // Rounded up, e.g. 9 items over 3 columns gives 3 rows and 10 items give 4 rows.
            animationParams.rowsCount = (count + columns - 1) / columns;

            // Positions are counted from the last item, so the bottom row is always full. With 10
            // items and 3 columns (4 rows), index 9 lands at row 3 column 2, index 1 at row 1
            // column 0, and index 0 sits alone at row 0 column 2, so a short row is always the
            // first one and is right-aligned.
            final int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }

    }
}
