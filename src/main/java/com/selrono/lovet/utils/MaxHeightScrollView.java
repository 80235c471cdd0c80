/*
 * A ScrollView whose height is capped at two thirds of the screen height, so shorter content wraps
 * and taller content scrolls.
 */
package com.selrono.lovet.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {
    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Context context = getContext();
        if (context != null) {
            // Integer math: a 1920 px screen gives 1920 * 2 / 3 = 1280, and AT_MOST replaces the
            // parent's spec, so the view never exceeds that even if the parent offered more.
            int height = getScreenHeight(context) * 2 / 3;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 获取屏幕高度，全屏
     */
    private int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
