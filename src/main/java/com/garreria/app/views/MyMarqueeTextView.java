/*
 * A single-line TextView that scrolls its text as an endless marquee without needing focus.
 */
package com.garreria.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动显示的单行文字（跑马灯）
 */
public class MyMarqueeTextView extends TextView {

    public MyMarqueeTextView(Context context) {
        this(context, null);
    }

    public MyMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * 不需要获得焦点也滚动
     */
    @Override
    public boolean isFocused() {
        // TextView runs the marquee only on focused views, so always reporting focus keeps the
        // text scrolling.
        return true;
    }
}
