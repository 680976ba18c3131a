/*
 * Mutable record for a frequent passenger, filled through setters after the no-argument
 * constructor: display name, telephone, ID card number and an id.
 */
package com.garreria.app.beans;

/**
 * 一个常用乘车人：显示的名称、电话、身份证号、编号
 */
public class FetchBean {
    private String fetchName;
    private String fetchTel;
    private String fetchIDCode;
    private String fetchId;

    /**
     * Every field stays null until its setter runs.
     */
    public FetchBean() {
    }

    public String getFetchName() {
        return fetchName;
    }

    public void setFetchName(String fetchName) {
        this.fetchName = fetchName;
    }

    public String getFetchTel() {
        return fetchTel;
    }

    public void setFetchTel(String fetchTel) {
        this.fetchTel = fetchTel;
    }

    public String getFetchIDCode() {
        return fetchIDCode;
    }

    public void setFetchIDCode(String fetchIDCode) {
        this.fetchIDCode = fetchIDCode;
    }

    public String getFetchId() {
        return fetchId;
    }

    public void setFetchId(String fetchId) {
        this.fetchId = fetchId;
    }
}
