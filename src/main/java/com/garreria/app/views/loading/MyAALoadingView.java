/*
 * A three-dot loading animation. start() runs an endless 900 ms linear animator that sets mPhase
 * and redraws. onDraw sizes each dot from the phase, shifting each dot by a third of a cycle.
 * stop() cancels the animator and drops it.
 */
package com.garreria.app.views.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：三个圆点依次放大缩小，start() 开始，stop() 停止。
 */
public class MyAALoadingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mPhase;                       //动画进度 0..1

    public MyAALoadingView(Context context) {
        this(context, null);
    }

    public MyAALoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#2ba245"));
    }

    public void start() {
        // Stopping first keeps only one animator alive when start is called again.
        stop();
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(900);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot gets a third of the width, and the radius fits both that slot and the height.
        float step = getWidth() / 3f;
        float radius = Math.min(step, getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            // 每个圆点比前一个晚三分之一周期
            float t = (mPhase + 1f - i / 3f) % 1f;
            // A triangle wave: scale rises from 0.4 at t = 0 to 1.0 at t = 0.5 and falls back
            // again. For example, t = 0.25 gives 0.7.
            float scale = 0.4f + 0.6f * (1f - Math.abs(2f * t - 1f));
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius * scale, mPaint);
        }
    }
}
