/*
 * Shows an ImageView's picture clipped to a circle. Each draw renders the normal image into an
 * offscreen layer. It then paints a path that covers everything outside a circle with a DST_OUT
 * paint, which erases those pixels before the layer is composited. The circle is rebuilt whenever
 * the size or padding changes, so it always fits the content area.
 */
package com.selrono.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        // DST_OUT removes existing pixels wherever the source paints, so the path works as an
        // eraser.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // With an inverse fill, the path covers the area outside its circle rather than inside it.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMask();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        updateMask();
    }

    private void updateMask() {
        maskPath.reset();
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circle fits the smaller side of the padded content area. Example: a 100x80 view with
        // 10 px padding all round has 80x60 of content, giving radius 30 centered at (50, 40).
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        if (radius > 0) {
            float cx = getPaddingLeft() + contentWidth / 2f;
            float cy = getPaddingTop() + contentHeight / 2f;
            maskPath.addCircle(cx, cy, radius, Path.Direction.CW);
        }
        // The inverse fill is set again here so the area outside the new circle is what gets
        // painted.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int saveCount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Drawing into a separate layer limits the erase to this view's pixels instead of
            // cutting a hole in whatever lies beneath.
            saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        } else {
            saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        }
        super.onDraw(canvas);
        // Everything outside the circle is cut away from the layer.
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(saveCount);
    }
}
