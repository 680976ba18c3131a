/*
 * Header of a pull-down-to-refresh list, built from view_header, with an arrow, a hint text, a
 * spinner and a last-updated label. Two 150 ms rotations turn the arrow between 0° and −180° and
 * keep their end angle, so the arrow flips up when the pull reaches release-to-refresh. It flips
 * back down when the pull drops below that point again. onStateChanged shows the arrow and hides
 * the spinner before passing the change to LoadingLayout. The state hooks then set the hint text
 * and swap the arrow for the spinner while refreshing. getPreState lets the pull hook tell whether
 * the previous state was release-to-refresh.
 */
package com.garreria.app.refreshview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreria.app.views.ProgressWheel;
import com.jalbetro.jalbetro.R;

public class HeaderLoadingLayout extends LoadingLayout {
    private RelativeLayout headerContent;       //头部布局
    private ImageView headerArrow;       //箭头
    private TextView headerHint;       //文本提示
    private ProgressWheel headerLoad;       //旋转动画
    private TextView headerTime;       //最近更新
    private TextView headerLasttime;       //更新时间

    // 动画时间
    private static final int ROTATE_ANIM_DURATION = 150;
    // 旋转动画
    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;

    public HeaderLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public HeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        headerContent = (RelativeLayout) findViewById(R.id.headerContent);
        headerArrow = (ImageView) findViewById(R.id.headerArrow);
        headerHint = (TextView) findViewById(R.id.headerHint);
        headerLoad = (ProgressWheel) findViewById(R.id.headerLoad);
        headerTime = (TextView) findViewById(R.id.headerTime);
        headerLasttime = (TextView) findViewById(R.id.headerLasttime);

        // A pivot of 0.5 relative to the view's own size rotates the arrow about its centre.
        float pivotValue = 0.5f;
        float toDegree = -180f;

        // 向上旋转
        mRotateUpAnim = new RotateAnimation(0.0f, toDegree, Animation.RELATIVE_TO_SELF, pivotValue,
                Animation.RELATIVE_TO_SELF, pivotValue);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        // fillAfter keeps the arrow at −180° after the up rotation ends, instead of snapping back
        // to 0°.
        mRotateUpAnim.setFillAfter(true);

        // 向下旋转
        mRotateDownAnim = new RotateAnimation(toDegree, 0.0f, Animation.RELATIVE_TO_SELF, pivotValue,
                Animation.RELATIVE_TO_SELF, pivotValue);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // An empty or null label makes headerLasttime INVISIBLE, which keeps its space so the
        // layout does not shift. The text is still written to headerTime in every case.
        headerLasttime.setVisibility(TextUtils.isEmpty(label) ? INVISIBLE : VISIBLE);
        headerTime.setText(label);
    }

    @Override
    public int getContentSize() {
        // headerContent is null only when view_header has no view with that id, and its height is
        // 0 before the first layout pass.
        if (null != headerContent) {
            return headerContent.getHeight();
        }
        // Fallback of 60 dp in pixels, e.g. density 3.0 gives 180 px.
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        View container = LayoutInflater.from(context).inflate(R.layout.view_header, null);
        return container;
    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        headerArrow.setVisibility(View.VISIBLE);
        headerLoad.setVisibility(View.INVISIBLE);
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        headerArrow.clearAnimation();
        headerHint.setText("下拉可以刷新");
    }

    @Override
    protected void onPullToRefresh() {
        // The arrow is rotated back down only when coming from RELEASE_TO_REFRESH. Coming from
        // RESET, clearAnimation has already left it at 0°, so no rotation is needed.
        if (State.RELEASE_TO_REFRESH == getPreState()) {
            headerArrow.clearAnimation();
            headerArrow.startAnimation(mRotateDownAnim);
        }
        headerHint.setText("下拉可以刷新");
    }

    @Override
    protected void onReleaseToRefresh() {
        // clearAnimation drops any running or filled rotation first, so the up rotation starts
        // from the arrow's base angle.
        headerArrow.clearAnimation();
        headerArrow.startAnimation(mRotateUpAnim);
        headerHint.setText("松开立即刷新");
    }

    @Override
    protected void onRefreshing() {
        // For the whole refresh the arrow is cleared and hidden, and the spinner takes its place.
        headerArrow.clearAnimation();
        headerArrow.setVisibility(View.INVISIBLE);
        headerLoad.setVisibility(View.VISIBLE);
        headerHint.setText("正在加载");
    }
}
