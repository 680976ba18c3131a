/*
 * A hand-drawn circular checkbox: a grey ring, plus a green disc and white tick that scale with
 * mProgress. Clicks toggle mChecked with animation. setChecked either sets the progress at once or
 * animates it over 200 ms, cancelling any running animator first. onDraw renders whatever progress
 * value is current.
 */
package com.garreria.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形复选框：点击切换选中状态，选中时画实心圆和对勾，可带动画。
 */
public class SmoothCheckBox extends View {
    private static final int COLOR_CHECKED = Color.parseColor("#2ba245");
    private static final int COLOR_UNCHECKED = Color.parseColor("#cccccc");
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();
    private boolean mChecked;
    private float mProgress;                    //选中程度 0..1
    /**
     * The last animator started, kept so that a later setChecked can cancel it.
     */
    private ValueAnimator mAnimator;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mChecked, true);
            }
        });
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * @param animate 是否以动画切换
     */
    public void setChecked(boolean checked, boolean animate) {
        mChecked = checked;
        // Cancelling first stops an older animation from overwriting mProgress after the new
        // target is set.
        if (mAnimator != null) mAnimator.cancel();
        if (animate) {
            // The animation starts from the current progress, so a toggle in mid-animation
            // reverses smoothly. For example, unchecking at 0.6 animates from 0.6 to 0.
            mAnimator = ValueAnimator.ofFloat(mProgress, checked ? 1f : 0f).setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            // Without animation, the progress jumps straight to its end value.
            mProgress = checked ? 1f : 0f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is 90% of half the shorter side and the stroke is a sixth of the radius. A
        // 40x40 view gives radius 18 and stroke 3.
        float radius = Math.min(cx, cy) * 0.9f;
        float stroke = radius / 6f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(COLOR_UNCHECKED);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // At zero progress only the grey ring is drawn.
        if (mProgress > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(COLOR_CHECKED);
            // The green disc grows outward from the centre as progress rises.
            canvas.drawCircle(cx, cy, radius * mProgress, mPaint);
            mTick.reset();
            mTick.moveTo(cx - radius * 0.45f, cy);
            mTick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            mTick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            // setColor also resets alpha, so alpha is set after it. This makes the tick fade in
            // with progress.
            mPaint.setAlpha((int) (255 * mProgress));
            canvas.drawPath(mTick, mPaint);
        }
    }
}
