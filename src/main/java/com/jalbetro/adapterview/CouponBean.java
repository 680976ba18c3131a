/*
 * Holds one coupon's data as public fields, with a getter and setter for each. The constructor
 * takes all seven values in field order. Price and deadline are kept as text, and status is an int
 * code. Whether the coupon is valid is a separate boolean that nothing here derives from the
 * status.
 */
package com.jalbetro.adapterview;

public class CouponBean {
    public String coupon_id;
    public String coupon_name;
    public String coupon_price;
    public int coupon_status;
    public String coupon_deadline;
    public boolean coupon_valid;
    public String coupon_lines;

    /**
     * Arguments must be passed in field order: id, name, price, status, deadline, valid, lines.
     * They are stored as given, with no checks.
     */
    public CouponBean(String coupon_id,String coupon_name,String coupon_price
            ,int coupon_status,String coupon_deadline,boolean coupon_valid
            ,String coupon_lines){
        this.coupon_id=coupon_id;
        this.coupon_name=coupon_name;
        this.coupon_price=coupon_price;
        this.coupon_status=coupon_status;
        this.coupon_deadline=coupon_deadline;
        this.coupon_valid=coupon_valid;
        this.coupon_lines=coupon_lines;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public int getCoupon_status() {
        return coupon_status;
    }

    public void setCoupon_status(int coupon_status) {
        this.coupon_status = coupon_status;
    }

    public String getCoupon_deadline() {
        return coupon_deadline;
    }

    public void setCoupon_deadline(String coupon_deadline) {
        this.coupon_deadline = coupon_deadline;
    }

    public boolean isCoupon_valid() {
        return coupon_valid;
    }

    public void setCoupon_valid(boolean coupon_valid) {
        this.coupon_valid = coupon_valid;
    }

    public String getCoupon_lines() {
        return coupon_lines;
    }

    public void setCoupon_lines(String coupon_lines) {
        this.coupon_lines = coupon_lines;
    }
}
