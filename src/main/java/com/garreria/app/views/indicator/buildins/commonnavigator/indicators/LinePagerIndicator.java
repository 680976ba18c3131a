/*
 * A line slider under the titles whose left and right ends move separately from the current title
 * toward the next. onPageScrolled stores both titles and the offset. onDraw maps the offset
 * through the start interpolator for the left end and the end interpolator for the right end, so
 * unequal interpolators stretch and shrink the line mid-swipe. The mode decides whether the ends
 * sit on the title edges or mark a fixed width centred on each title.
 */
package com.garreria.app.views.indicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.garreria.app.views.indicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * 标题底部的直线滑块；左端按 startInterpolator、右端按 endInterpolator 移向下一个标题。
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /**
     * 线宽等于标题宽度
     */
    private static final int MODE_MATCH_EDGE = 0;
    /**
     * 线宽为 setLineWidth() 的值，居中于标题
     */
    private static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLine = new RectF();
    /**
     * Any value other than MODE_EXACTLY behaves as edge matching in left() and right().
     */
    private int mMode = MODE_MATCH_EDGE;
    /**
     * Defaults to 3 dp, converted to pixels in the constructor.
     */
    private float mLineHeight;
    /**
     * Only read in MODE_EXACTLY, and 0 until set.
     */
    private float mLineWidth;
    private float mRoundRadius;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private Integer[] mColors = {0xFF000000};
    private View mFrom, mTo;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator;
    }

    public void setColors(Integer... colors) {
        mColors = colors;
    }

    @Override
    public void onPageScrolled(View from, View to, float positionOffset) {
        mFrom = from;
        mTo = to;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until a first scroll callback supplies the titles.
        if (mFrom == null) return;
        float fromLeft = left(mFrom), toLeft = left(mTo);
        float fromRight = right(mFrom), toRight = right(mTo);
        // For example, moving from a title spanning 0..100 to one spanning 100..260 at offset 0.5
        // with linear interpolators draws the line from 50 to 180.
        mLine.set(fromLeft + (toLeft - fromLeft) * mStartInterpolator.getInterpolation(mOffset),
                getHeight() - mLineHeight,
                fromRight + (toRight - fromRight) * mEndInterpolator.getInterpolation(mOffset),
                getHeight());
        // Only the first color is used.
        mPaint.setColor(mColors[0]);
        canvas.drawRoundRect(mLine, mRoundRadius, mRoundRadius, mPaint);
    }

    private float left(View title) {
        // For a title spanning 40..140 with a line width of 30, the line runs from 75 to 105.
        return mMode == MODE_EXACTLY ? (title.getLeft() + title.getRight() - mLineWidth) / 2 : title.getLeft();
    }

    private float right(View title) {
        return mMode == MODE_EXACTLY ? (title.getLeft() + title.getRight() + mLineWidth) / 2 : title.getRight();
    }
}
