/*
 * Immutable pair of a display name and an id for one selectable item, both set only by the
 * constructor.
 */
package com.garreria.app.beans;

/**
 * 一个可选项（城市、线路或站点）：名称和编号
 */
public class AdviceBean {
    private String name;
    private String id;

    public AdviceBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
