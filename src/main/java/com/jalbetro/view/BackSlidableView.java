/*
 * Wraps an activity's window content in a frame whose one draggable child is that content, which a
 * ViewDragHelper captures only when a touch starts at the left edge. Dragging moves the content to
 * the right, clamped between 0 and the frame width. On release the content settles either off
 * screen to the right or back to 0, and computeScroll keeps that settle moving frame by frame.
 * Reaching the full width finishes the activity. attachToActivity must run before any drag, since
 * the callback reads mContentView and mActivity.
 */
package com.jalbetro.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 右滑返回：attachToActivity 把窗口内容放进本视图，从左边缘向右拖过三分之一宽度（或快速右滑）时关闭 Activity
 */
public class BackSlidableView extends FrameLayout {

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnableGesture = true;

    public BackSlidableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper moves this frame's children; DragCallback decides which child it may take and
        // how far it may go.
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is the window content: it is moved into this frame and the frame
        // takes its place, so it becomes the one view that tryCaptureView accepts.
        mContentView = decor.getChildAt(0);
        decor.removeView(mContentView);
        addView(mContentView);
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With gestures off, touches are handled as a plain FrameLayout would handle them.
        if (!mEnableGesture) return super.onInterceptTouchEvent(ev);
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableGesture) return super.onTouchEvent(event);
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move
        // and the release.
        return true;
    }

    @Override
    public void computeScroll() {
        // Steps the settle that onViewReleased started; posting another invalidation brings the
        // next frame back here until the settle ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Only positions from 0 to the frame width are allowed: with a width of 1080, a drag
            // to -40 stays at 0 and a drag to 1200 stops at 1080.
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Closes on any rightward fling velocity, or when the content lies past a third of the
            // width: with a width of 900, a left edge at 301 closes and one at 300 snaps back.
            boolean close = xvel > 0 || releasedChild.getLeft() > getWidth() / 3;
            mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Fires when the settle reaches the frame width; the isFinishing check keeps later
            // position callbacks from calling finish again.
            if (left >= getWidth() && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }
}
