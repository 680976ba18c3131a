package com.jalbetro.adapterview;

/**
 * 旧版班次列表的一个班次（line_schedule 接口）。quantity 为特价票余票，discount_* 为优惠票。
 */
public class ScheduleBean {
    private String schedule_id, time, from, to, price, order;
    private boolean special;
    private String quantity, special_price;
    private boolean discount;
    private String discount_quantity, discount_price;
    private boolean get_on_pay;

    public ScheduleBean(String schedule_id, String time, String from, String to, String price,
                        String order, boolean special, String quantity, String special_price,
                        boolean discount, String discount_quantity, String discount_price,
                        boolean get_on_pay) {
        this.schedule_id = schedule_id;
        this.time = time;
        this.from = from;
        this.to = to;
        this.price = price;
        this.order = order;
        this.special = special;
        this.quantity = quantity;
        this.special_price = special_price;
        this.discount = discount;
        this.discount_quantity = discount_quantity;
        this.discount_price = discount_price;
        this.get_on_pay = get_on_pay;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public String getTime() {
        return time;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getPrice() {
        return price;
    }

    public String getOrder() {
        return order;
    }

    public boolean isSpecial() {
        return special;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSpecial_price() {
        return special_price;
    }

    public boolean isDiscount() {
        return discount;
    }

    public String getDiscount_quantity() {
        return discount_quantity;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public boolean isGet_on_pay() {
        return get_on_pay;
    }
}
