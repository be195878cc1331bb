/*
 * Measures the grid at the height of all its rows.
 */
package com.midenix.ms.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The month grid of the image list. Inside an ExpandableListView a GridView is measured one row
 * high, so this one takes the height of all its rows.
 */
public class ImageGridView extends GridView {
    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec holds the mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
        // can carry, and AT_MOST lets the grid grow to its content.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
