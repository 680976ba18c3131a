/*
 * Footer of a pull-up-to-load list, built from view_footer, with a spinner and a hint text that
 * follow the LoadingLayout state. On each state change, onStateChanged first hides both views and
 * then passes the change on to LoadingLayout.onStateChanged. The per-state hooks below then show
 * only what their state needs: the hint for pull, release and no-more-data, and the spinner as
 * well for refreshing. init looks up the child views only after the super constructor has run, and
 * it starts the footer in RESET.
 */
package com.garreria.app.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garreria.app.views.ProgressWheel;
import com.jalbetro.jalbetro.R;

public class FooterLoadingLayout extends LoadingLayout {
    private ProgressWheel footerLoad;       //旋转动画
    private TextView footerHint;       //文本提示

    public FooterLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        footerLoad = (ProgressWheel) findViewById(R.id.footerLoad);
        footerHint = (TextView) findViewById(R.id.footerHint);
        // Setting RESET here makes the footer begin in that state, with the hint text set to its
        // loading wording.
        setState(State.RESET);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        View container = LayoutInflater.from(context).inflate(R.layout.view_footer, null);
        return container;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {

    }

    @Override
    public int getContentSize() {
        // The measured height of footerContent is used when that view exists; before the first
        // layout pass that height is 0.
        View view = findViewById(R.id.footerContent);
        if (null != view) {
            return view.getHeight();
        }
        // Fallback of 40 dp in pixels, e.g. 40 × density 2.0 = 80 px, truncated by the int cast.
        return (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        // Both views are hidden before the per-state hook runs. onReset only changes the text and
        // makes nothing visible.
        footerLoad.setVisibility(View.GONE);
        footerHint.setVisibility(View.INVISIBLE);
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        footerHint.setText("正在加载");
    }

    @Override
    protected void onPullToRefresh() {
        footerHint.setVisibility(View.VISIBLE);
        footerHint.setText("上啦加载更多");
    }

    @Override
    protected void onReleaseToRefresh() {
        footerHint.setVisibility(View.VISIBLE);
        footerHint.setText("松开立即刷新");
    }

    @Override
    protected void onRefreshing() {
        footerLoad.setVisibility(View.VISIBLE);
        footerHint.setVisibility(View.VISIBLE);
        footerHint.setText("正在加载");
    }

    @Override
    protected void onNoMoreData() {
        footerHint.setVisibility(View.VISIBLE);
        footerHint.setText("已加载全部");
    }
}
