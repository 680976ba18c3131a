/*
 * Mutable passenger entry for selection lists: id, display name and telephone set through setters,
 * plus a selected flag that starts false.
 */
package com.garreria.app.beans;

/**
 * 一个乘车人：编号、显示的名称、电话、是否选中
 */
public class PassengerBean {
    private String id;
    private String name;
    private String telephone;
    private boolean selected;

    public PassengerBean() {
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

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Selection state lives on the bean itself, so a list of these carries its own checked state.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
