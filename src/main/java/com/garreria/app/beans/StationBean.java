/*
 * Station or district entry whose id and name are fixed, with two mutable flags: select and
 * visiable.
 */
package com.garreria.app.beans;

/**
 * 一个站点（或区县）：编号、名称、是否选中、是否显示
 */
public class StationBean {
    private String stationId;
    private String stationName;
    private boolean select;
    private boolean visiable;

    /**
     * This form leaves visiable false, the same as passing false to the four-argument form.
     */
    public StationBean(String stationId, String stationName, boolean select) {
        this.stationId = stationId;
        this.stationName = stationName;
        this.select = select;
    }

    public StationBean(String stationId, String stationName, boolean select, boolean visiable) {
        this.stationId = stationId;
        this.stationName = stationName;
        this.select = select;
        this.visiable = visiable;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Only the two flags can change after construction, so toggling selection or visibility
     * changes the shared instance in place.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }
}
