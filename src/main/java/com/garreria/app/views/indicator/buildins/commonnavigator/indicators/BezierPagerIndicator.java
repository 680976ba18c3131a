/*
 * A dot indicator drawn under the titles: two circles joined by a curved neck travel from the
 * current title's centre to the next. onPageScrolled stores the two titles and the offset, then
 * redraws. onDraw places the leading circle on a square-root curve and the trailing circle on a
 * square curve, so the pair stretches apart mid-swipe and merges again at both ends.
 */
package com.garreria.app.views.indicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.garreria.app.views.indicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * 标题底部的圆点滑块：滑动时圆点拉长成贝塞尔曲线连着的两个圆，移到下一个标题。
 */
public class BezierPagerIndicator extends View implements IPagerIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mMaxRadius, mMinRadius;
    private Integer[] mColors = {0xFF000000};
    private View mFrom, mTo;
    private float mOffset;

    public BezierPagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Radii of 3.5 dp and 2 dp, converted to pixels using the screen density.
        mMaxRadius = 3.5f * density;
        mMinRadius = 2f * density;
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
        // Nothing is drawn until the first scroll callback supplies the titles.
        if (mFrom == null) return;
        float fromX = (mFrom.getLeft() + mFrom.getRight()) / 2f;
        float toX = (mTo.getLeft() + mTo.getRight()) / 2f;
        // The circle centres sit one maximum diameter above the bottom edge.
        float y = getHeight() - mMaxRadius * 2;
        // 前面的圆先走、后面的圆后到，半径随之变化
        float leadX = fromX + (toX - fromX) * (float) Math.sqrt(mOffset);
        // At offset 0.25 the lead has gone half the distance (sqrt 0.25 = 0.5) while the tail has
        // gone 1/16. Both circles meet at offsets 0 and 1.
        float tailX = fromX + (toX - fromX) * mOffset * mOffset;
        // The lead grows from minimum to maximum radius while the tail shrinks, so they swap sizes
        // over the swipe.
        float leadRadius = mMinRadius + (mMaxRadius - mMinRadius) * mOffset;
        float tailRadius = mMaxRadius - (mMaxRadius - mMinRadius) * mOffset;
        // Only the first color is used.
        mPaint.setColor(mColors[0]);
        canvas.drawCircle(leadX, y, leadRadius, mPaint);
        canvas.drawCircle(tailX, y, tailRadius, mPaint);
        mPath.reset();
        // The outline runs from the tail's top, curves through the midpoint at centre height to
        // the lead's top, goes down the lead and curves back. This forms a bridge that narrows in
        // the middle.
        mPath.moveTo(tailX, y - tailRadius);
        mPath.quadTo((tailX + leadX) / 2, y, leadX, y - leadRadius);
        mPath.lineTo(leadX, y + leadRadius);
        mPath.quadTo((tailX + leadX) / 2, y, tailX, y + tailRadius);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
