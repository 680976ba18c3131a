/*
 * An EditText with a helper that returns its current text as a String.
 */
package com.garreria.app.views.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return 输入的内容
     */
    public String getTextEnter() {
        // Converts the Editable content to a plain String.
        return getText().toString();
    }
}
