/*
 * Immutable coupon record with every field set once by the constructor; the amount, deadline and
 * status are kept as strings, and only the use flag is typed.
 */
package com.garreria.app.beans;

/**
 * 一张优惠券：编号、名称、金额、有效期、使用标识、状态、是否可用
 */
public class CouponBean {
    private String id;
    private String name;
    private String price;
    private String deadline;
    private String useCode;
    private String status;
    private boolean use;

    /**
     * Arguments are stored in declaration order with no parsing or checks, so null or malformed
     * strings reach the getters exactly as given.
     */
    public CouponBean(String id, String name, String price, String deadline, String useCode, String status, boolean use) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.deadline = deadline;
        this.useCode = useCode;
        this.status = status;
        this.use = use;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getStatus() {
        return status;
    }

    public boolean isUse() {
        return use;
    }
}
