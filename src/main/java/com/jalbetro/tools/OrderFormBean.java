/*
 * Holds one order as handed over by its creator, mostly as strings, including amounts and counts.
 * The constructor copies every argument except date_insert. Only status, pay_again, cancel and
 * alter can change after construction, so a list can update those in place after an action; all
 * other values stay as constructed.
 */
package com.jalbetro.tools;

/**
 * 旧版订单列表的一条订单（order_list 接口）
 */
public class OrderFormBean {
    /**
     * Quantity, total and payment are kept as text, so any arithmetic needs parsing by the caller.
     */
    private String order_id, date, status, from, to, quantity, total, payment;
    private boolean special, preferential, pay_again;
    /**
     * QR code and prepay id are stored and returned as given; this class does not check them.
     */
    private String qrCode, prepay_id;
    private boolean cancel, alter;
    /**
     * Station ids and labels are copied straight from the constructor arguments.
     */
    private String from_id, to_id, from_station, station_manager, station_phone;

    /**
     * station_manager 为乘车时间（station_time）；date_insert 不保存
     */
    public OrderFormBean(String order_id, String date, String status, String from, String to,
                         String quantity, String total, String payment, boolean special,
                         boolean preferential, boolean pay_again, String qrCode, String prepay_id,
                         boolean cancel, boolean alter, String from_id, String to_id,
                         String date_insert, String from_station, String station_manager,
                         String station_phone) {
        this.order_id = order_id;
        this.date = date;
        this.status = status;
        this.from = from;
        this.to = to;
        this.quantity = quantity;
        this.total = total;
        this.payment = payment;
        this.special = special;
        this.preferential = preferential;
        this.pay_again = pay_again;
        this.qrCode = qrCode;
        this.prepay_id = prepay_id;
        this.cancel = cancel;
        this.alter = alter;
        this.from_id = from_id;
        this.to_id = to_id;
        this.from_station = from_station;
        // Stored under the station_manager name; the getter returns exactly what was passed here.
        this.station_manager = station_manager;
        this.station_phone = station_phone;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    /**
     * One of four setters; the rest of the order is fixed once built.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTotal() {
        return total;
    }

    public String getPayment() {
        return payment;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isPreferential() {
        return preferential;
    }

    public boolean isPay_again() {
        return pay_again;
    }

    public void setPay_again(boolean pay_again) {
        // Lets a screen clear or set the pay-again flag after a payment attempt without rebuilding
        // the order.
        this.pay_again = pay_again;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        // Updated in place so a shown list can reflect a cancel without reloading.
        this.cancel = cancel;
    }

    public boolean isAlter() {
        return alter;
    }

    public void setAlter(boolean alter) {
        // Updated in place like cancel, for the alter flag.
        this.alter = alter;
    }

    public String getFrom_id() {
        return from_id;
    }

    public String getTo_id() {
        return to_id;
    }

    public String getFrom_station() {
        return from_station;
    }

    public String getStation_manager() {
        return station_manager;
    }

    public String getStation_phone() {
        return station_phone;
    }
}
