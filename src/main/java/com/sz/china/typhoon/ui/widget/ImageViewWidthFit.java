/*
 * Measures the view so its height comes from the height spec and its width follows the aspect
 * ratio of the background, or of the image if there is no background. For example, a 200×100
 * drawable gives a scale of 0.5, so a height of 50 gives a width of 100. If there is no drawable,
 * the last scale is kept, which starts at 1.
 */
package com.sz.china.typhoon.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 宽度Fit
 */
public class ImageViewWidthFit extends ImageView {
    public ImageViewWidthFit(Context context) {
        super(context);
    }

    public ImageViewWidthFit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private float scale = 1;//高度的比例

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getBackground();
        if (drawable == null) {
            drawable = getDrawable();
        }
        if (drawable != null) {
            scale = (float) drawable.getIntrinsicHeight()
                    / (float) drawable.getIntrinsicWidth();
        }
        int mH = View.MeasureSpec.getSize(heightMeasureSpec);
        int w = (int) (mH / scale);
        setMeasuredDimension(w, mH);
    }
}
