/*
 * Immutable record of a past route: boarding and alighting stations as name and id pairs, the line
 * id, and the departure and arrival city names.
 */
package com.garreria.app.beans;

/**
 * 一条历史线路：上车站和下车站（名称、id）、线路 id、出发和到达城市名。
 */
public class HistoryBean {
    private String startName, startId, arriveName, arriveId, lineId, fromName, toName;

    /**
     * All seven parameters are strings, so a swapped pair such as startId and arriveName compiles
     * without error and is stored exactly as passed.
     */
    public HistoryBean(String startName, String startId, String arriveName, String arriveId,
                       String lineId, String fromName, String toName) {
        this.startName = startName;
        this.startId = startId;
        this.arriveName = arriveName;
        this.arriveId = arriveId;
        this.lineId = lineId;
        this.fromName = fromName;
        this.toName = toName;
    }

    public String getStartName() {
        return startName;
    }

    public String getStartId() {
        return startId;
    }

    public String getArriveName() {
        return arriveName;
    }

    public String getArriveId() {
        return arriveId;
    }

    public String getLineId() {
        return lineId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getToName() {
        return toName;
    }
}
