/*
 * Builds a full-width TextView banner that show() adds at the top of a parent, slides down, and
 * after the chosen time slides back up and removes. make() only constructs the banner. The
 * background is the SUCCESS prompt colour until setPromptThemBackground changes it.
 */
package com.garreria.app.tools.topsnackbar;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 从顶部滑出的提示条，显示一段时间后自动收起
 */
public class MyTopSnackBar {
    private static final int ANIMATION_TIME = 250;
    private final ViewGroup parent;
    private final TextView bar;
    private final int duration;

    private MyTopSnackBar(ViewGroup parent, String text, int duration, int offset) {
        this.parent = parent;
        this.duration = duration;
        bar = new TextView(parent.getContext());
        bar.setText(text);
        bar.setTextColor(Color.WHITE);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bar.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
        // The bar lies over the status bar, so its text starts below it.
        int resourceId = parent.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A lookup that finds nothing returns 0, so the text then starts only the normal padding
        // from the top; at density 3 with a 72 px status bar, the top padding is 108 px.
        int statusBar = resourceId > 0 ? parent.getResources().getDimensionPixelSize(resourceId) : 0;
        bar.setPadding(padding, statusBar + padding, padding, padding);
        // Gravity.TOP is a FrameLayout setting, and offset becomes the top margin, pushing the
        // banner down from the parent's top edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        params.topMargin = offset;
        bar.setLayoutParams(params);
        setPromptThemBackground(Prompt.SUCCESS);
    }

    /**
     * @param parent   提示条所在的容器（从其顶部滑出）
     * @param text     内容
     * @param duration Snackbar.LENGTH_SHORT、Snackbar.LENGTH_LONG 或毫秒数
     * @param offset   距容器顶部的距离（像素）
     */
    public static MyTopSnackBar make(ViewGroup parent, String text, int duration, int offset) {
        return new MyTopSnackBar(parent, text, duration, offset);
    }

    public void setPromptThemBackground(Prompt prompt) {
        bar.setBackgroundColor(prompt.backgroundColor);
    }

    public void show() {
        // A second call would add a view that already has a parent, which addView rejects, so call
        // show() once per instance.
        parent.addView(bar);
        TranslateAnimation enter = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        enter.setDuration(ANIMATION_TIME);
        bar.startAnimation(enter);
        // LENGTH_SHORT becomes 1500 ms, LENGTH_LONG becomes 2750 ms, and any other value is taken
        // as milliseconds; for example, 3000 keeps the bar up 3000 ms counted from show(),
        // entrance included.
        int time = duration == Snackbar.LENGTH_SHORT ? 1500 : duration == Snackbar.LENGTH_LONG ? 2750 : duration;
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The height is read when the exit starts, after layout, so the bar moves up by
                // its full height before it is removed.
                bar.animate().translationY(-bar.getHeight()).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(bar);
                    }
                });
            }
        }, time);
    }
}
