package com.garreria.app.beans;

/**
 * 一条查询历史：出发站和到达站名称
 */
public class HistoryBean {
    private String startName;
    private String arriveName;

    public String getStartName() {
        return startName;
    }

    public String getArriveName() {
        return arriveName;
    }
}
