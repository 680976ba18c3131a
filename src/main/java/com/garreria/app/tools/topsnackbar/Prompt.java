/*
 * Two prompt styles, ERROR and SUCCESS, each fixing one background color int that is read through
 * a package-visible field.
 */
package com.garreria.app.tools.topsnackbar;

/**
 * 顶部提示的样式：背景颜色
 */
public enum Prompt {
    ERROR(0xFFE53935),
    SUCCESS(0xFF43A047);

    final int backgroundColor;

    Prompt(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
