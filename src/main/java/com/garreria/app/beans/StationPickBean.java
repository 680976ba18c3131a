/*
 * Mutable boarding or alighting stop filled through setters: id, name and time, plus two flags,
 * selected for the current choice and book for whether it can be booked.
 */
package com.garreria.app.beans;

/**
 * 一个上车/下车站点：编号、名称、时间、是否选中、是否可预订
 */
public class StationPickBean {
    private String id;
    private String name;
    private String time;
    private boolean selected;
    private boolean book;

    /**
     * All strings start null and both flags start false until the setters run.
     */
    public StationPickBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isBook() {
        return book;
    }

    public void setBook(boolean book) {
        this.book = book;
    }
}
