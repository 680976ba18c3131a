/*
 * A continuously spinning 270-degree arc. onDraw advances the angle and schedules the next frame
 * itself.
 */
package com.garreria.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一直旋转的圆弧（加载中），只在显示时转动。
 */
public class ProgressWheel extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mAngle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.parseColor("#2ba245"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke width is a tenth of the shorter side. For example, a 100x80 view gives an 8
        // px stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mPaint.setStrokeWidth(stroke);
        // Insetting the bounds by the stroke width keeps the thick arc inside the view.
        mBounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(mBounds, mAngle, 270, false, mPaint);
        // Moves 8 degrees per frame, and the modulo keeps the angle below 360.
        mAngle = (mAngle + 8) % 360;
        // The next frame is requested from inside drawing, so the spin continues only while the
        // view keeps being drawn.
        postInvalidateOnAnimation();
    }
}
