/*
 * Record for one departure: id, time, from and to stations, price and an order value, plus special
 * and discount ticket flags, each with a quantity and a price. Older pages fill it in one call
 * through the twelve-argument constructor; others start empty and use setters. type, the bus and
 * MPV remarks, timerTwo and rrp can be set only through setters, since no constructor takes them.
 */
package com.garreria.app.beans;

/**
 * 一个班次：时间、起止站点、票价、特价/优惠票及备注
 */
public class ScheduleBean {
    /**
     * Every field except the two flags and type is a string, so prices and quantities must be
     * parsed by the caller before any arithmetic.
     */
    private String schedule_id;
    private String time;
    private String from;
    private String to;
    private String price;
    private String order;
    /**
     * special and discount are independent flags beside their quantity and price pairs; nothing
     * here links a flag to its pair, so a false flag may sit beside non-null values.
     */
    private boolean special;
    private String special_quantity;
    private String special_price;
    private boolean discount;
    private String discount_quantity;
    private String discount_price;
    private int type;
    private String busRemark;
    private String mpvRemark;
    private String timerTwo;
    private String rrp;

    /**
     * With this constructor every string starts null, both flags start false and type starts at 0.
     */
    public ScheduleBean() {
    }

    /** 旧版班次页（Sequence_*）按接口字段一次填好 */
    public ScheduleBean(String schedule_id, String time, String from, String to, String price, String order,
                        boolean special, String special_quantity, String special_price,
                        boolean discount, String discount_quantity, String discount_price) {
        // The twelve arguments are copied in order with no checks; the five fields outside this
        // list keep their defaults, so callers that need them must call the setters afterwards.
        this.schedule_id = schedule_id;
        this.time = time;
        this.from = from;
        this.to = to;
        this.price = price;
        this.order = order;
        this.special = special;
        this.special_quantity = special_quantity;
        this.special_price = special_price;
        this.discount = discount;
        this.discount_quantity = discount_quantity;
        this.discount_price = discount_price;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public String getSpecial_quantity() {
        return special_quantity;
    }

    public void setSpecial_quantity(String special_quantity) {
        this.special_quantity = special_quantity;
    }

    public String getSpecial_price() {
        return special_price;
    }

    public void setSpecial_price(String special_price) {
        this.special_price = special_price;
    }

    public boolean isDiscount() {
        return discount;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    public String getDiscount_quantity() {
        return discount_quantity;
    }

    public void setDiscount_quantity(String discount_quantity) {
        this.discount_quantity = discount_quantity;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    /**
     * type is the only int field, and it reads 0 until setType runs, including after the
     * twelve-argument constructor.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBusRemark() {
        return busRemark;
    }

    public void setBusRemark(String busRemark) {
        this.busRemark = busRemark;
    }

    public String getMpvRemark() {
        return mpvRemark;
    }

    public void setMpvRemark(String mpvRemark) {
        this.mpvRemark = mpvRemark;
    }

    public String getTimerTwo() {
        return timerTwo;
    }

    public void setTimerTwo(String timerTwo) {
        this.timerTwo = timerTwo;
    }

    public String getRrp() {
        return rrp;
    }

    public void setRrp(String rrp) {
        this.rrp = rrp;
    }
}
