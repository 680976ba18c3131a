/*
 * A TextView that counts a number up from 0 to a target over a set duration. withNumber sets the
 * target and whether it prints as a whole number or with two decimals. The duration and the end
 * listener are read when start runs, so they must be set before it. Each start builds a new
 * ValueAnimator; when it ends, the exact target is shown and the listener, if there is one, is
 * told.
 */
package com.jalbetro.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalbetro.tools.RollNumber;

import java.util.Locale;

/**
 * 数字滚动：start 后在 duration 毫秒内从 0 增加到 withNumber 设定的值（整数或两位小数）
 */
public class RollingView extends TextView implements RollNumber {

    public interface EndListener {
        void onEndFinish();
    }

    private float mNumber;
    private boolean mIsInt;
    private long mDuration = 1000;
    private EndListener mEndListener;

    public RollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, mNumber);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(format((Float) animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Shows mNumber itself, so the last text is the exact target rather than the
                // animator's last frame value.
                setText(format(mNumber));
                if (mEndListener != null) mEndListener.onEndFinish();
            }
        });
        animator.start();
    }

    private String format(float number) {
        // Integer mode truncates, so 41.7 shows as 41; otherwise two decimals with a point, so 3.5
        // shows as 3.50.
        return mIsInt ? String.valueOf((int) number) : String.format(Locale.CHINA, "%.2f", number);
    }

    @Override
    public void setOnEndListener(EndListener endlistener) {
        mEndListener = endlistener;
    }

    @Override
    public void withNumber(int number) {
        // The int is stored as a float, and above 16777216 not every int has an exact float value.
        mNumber = number;
        mIsInt = true;
    }

    @Override
    public void withNumber(float number) {
        mNumber = number;
        mIsInt = false;
    }

    @Override
    public void setDuration(long duration) {
        mDuration = duration;
    }
}
