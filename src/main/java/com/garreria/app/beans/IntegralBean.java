/*
 * Immutable points-history entry holding a date, a change amount, a description and a display
 * colour, all fixed at construction.
 */
package com.garreria.app.beans;

/**
 * 一条积分记录：日期、变化量、说明、显示颜色
 */
public class IntegralBean {
    private String date;
    private String total;
    private String description;
    private int color;

    /**
     * total is a string, so its sign and formatting stay as the caller gives them; color is an int
     * passed through unchanged.
     */
    public IntegralBean(String date, String total, String description, int color) {
        this.date = date;
        this.total = total;
        this.description = description;
        this.color = color;
    }

    public String getDate() {
        return date;
    }

    public String getTotal() {
        return total;
    }

    public String getDescription() {
        return description;
    }

    public int getColor() {
        return color;
    }
}
