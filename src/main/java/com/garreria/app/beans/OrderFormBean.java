/*
 * Mutable order record filled field by field through setters: order id and code, status name and
 * its colour, from and to cities, date, and two int codes for type and verification.
 */
package com.garreria.app.beans;

/**
 * 一个订单：编号、验证码、状态（及其颜色）、起止城市、日期、类型、认证状态
 */
public class OrderFormBean {
    private String order_id;
    private String order_code;
    private String status_name;
    /**
     * color is kept as a string rather than an int, so any conversion to a usable colour is left
     * to the reader.
     */
    private String color;
    private String from;
    private String to;
    private String date;
    /**
     * type and verify are plain ints that stay 0 until their setters run.
     */
    private int type;
    private int verify;

    public OrderFormBean() {
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }
}
