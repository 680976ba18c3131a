/*
 * Mutable option for a date, time or vehicle picker: dateName is what is shown, dateReq is the
 * value for requests, selected marks the current choice and index gives its position.
 */
package com.garreria.app.beans;

/**
 * 一个可选日期（或时间、车型）：显示的名称、请求用的值、是否选中、序号
 */
public class DateBean {
    private String dateName;
    private String dateReq;
    private boolean selected;
    private int index;

    public DateBean() {
    }

    /**
     * Leaves dateReq null and selected false until their setters are called.
     */
    public DateBean(String dateName, int index) {
        this.dateName = dateName;
        this.index = index;
    }

    public String getDateName() {
        return dateName;
    }

    public void setDateName(String dateName) {
        this.dateName = dateName;
    }

    public String getDateReq() {
        return dateReq;
    }

    public void setDateReq(String dateReq) {
        this.dateReq = dateReq;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }
}
