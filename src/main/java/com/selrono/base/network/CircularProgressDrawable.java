/*
 * Draws an indeterminate spinner: a round-capped arc that turns while its length grows and
 * shrinks. Two endless ValueAnimators write fields that draw reads. One turns the whole arc; the
 * other changes its sweep and, on the shrinking half, pushes the tail forward through sweepOffset.
 * start and stop always run both animators together, and the arc sits in a square fitted inside
 * the bounds.
 */
package com.selrono.base.network;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class CircularProgressDrawable extends Drawable implements Animatable {
    private static final int ROTATION_DURATION = 1200;
    private static final int SWEEP_DURATION = 900;
    private static final float MIN_SWEEP = 30f;
    private static final float MAX_SWEEP = 270f;

    private final RectF bounds = new RectF();
    private final Paint paint;
    private final float borderWidth;
    private ValueAnimator rotationAnimator;
    private ValueAnimator sweepAnimator;
    private float currentRotation;
    /**
     * The sweep starts at its minimum, matching the sweep animator's first value.
     */
    private float currentSweep = MIN_SWEEP;
    private float sweepOffset;
    /**
     * Flipped on each sweep repeat: true while the sweep rises from 30 to 270 degrees, false while
     * it comes back down.
     */
    private boolean growing = true;
    private boolean running;

    public CircularProgressDrawable(int color, float borderWidth) {
        this.borderWidth = borderWidth;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        setupAnimations();
    }

    private void setupAnimations() {
        rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setDuration(ROTATION_DURATION);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentRotation = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });

        sweepAnimator = ValueAnimator.ofFloat(MIN_SWEEP, MAX_SWEEP);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.setDuration(SWEEP_DURATION);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes each repeat run the other way, so the arc alternates between growing and
        // shrinking instead of jumping back to 30 degrees.
        sweepAnimator.setRepeatMode(ValueAnimator.REVERSE);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (!growing) {
                    // While shrinking, the tail moves forward so the arc keeps turning one way.
                    sweepOffset += currentSweep - value;
                    // Worked step: a move from sweep 200 to 190 adds 10 to the offset, so the
                    // start angle advances 10 degrees while the end (start plus sweep) stays put.
                    // The modulo keeps the accumulating offset below 360.
                    sweepOffset %= 360f;
                }
                currentSweep = value;
                invalidateSelf();
            }
        });
        sweepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                growing = !growing;
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // Canvas angles start at three o'clock and run clockwise, so subtracting 90 puts angle
        // zero at twelve o'clock before the turn and tail offsets are added.
        float startAngle = currentRotation + sweepOffset - 90f;
        canvas.drawArc(bounds, startAngle, currentSweep, false, paint);
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // The stroke is centered on the oval edge, so insetting by half its width plus half a
        // pixel keeps the round caps inside the bounds. Example: a 100x60 rect with a 4 px border
        // gives a 60 px square starting 20 px in, inset to 22.5..77.5 across and 2.5..57.5 down.
        float half = borderWidth / 2f + 0.5f;
        float size = Math.min(rect.width(), rect.height());
        float left = rect.left + (rect.width() - size) / 2f;
        float top = rect.top + (rect.height() - size) / 2f;
        bounds.set(left + half, top + half, left + size - half, top + size - half);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The arc covers only part of the bounds and alpha can change, so the drawable reports
        // partly transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        // Resetting growing matches the sweep animator, which restarts on its rising pass.
        growing = true;
        rotationAnimator.start();
        sweepAnimator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // cancel leaves the angle and sweep fields as they were, so the last frame stays drawn
        // after stop.
        rotationAnimator.cancel();
        sweepAnimator.cancel();
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
