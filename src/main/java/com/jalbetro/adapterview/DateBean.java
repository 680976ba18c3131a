/*
 * Pairs a display name with an integer index; the constructor stores both, and the accessors read
 * or replace them.
 */
package com.jalbetro.adapterview;

public class DateBean {
    public String dateName;
    public int index;

    public DateBean(String dateName,int index){
        this.dateName=dateName;
        this.index=index;
    }

    public String getDateName() {
        return dateName;
    }

    public void setDateName(String dateName) {
        this.dateName = dateName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
