/*
 * Fare line holding a name, a quantity and an amount, all as strings.
 */
package com.garreria.app.beans;

/**
 * 一种票价：名称、数量、金额
 */
public class FareBean {
    private String name;
    private String quantity;
    private String fare;

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getFare() {
        return fare;
    }
}
