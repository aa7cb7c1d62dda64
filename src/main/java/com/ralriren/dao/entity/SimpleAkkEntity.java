/*
 * Plain mutable holder of a pn string, a size and an offer flag, with no persistence annotations
 * or logic.
 */
package com.ralriren.dao.entity;

public class SimpleAkkEntity {

    private boolean isOffer;
    private String pn;
    private long size;

    public String getPn() {
        return pn;
    }

    public long getSize() {
        return size;
    }

    public boolean isOffer() {
        return isOffer;
    }

    public void setOffer(boolean offer) {
        isOffer = offer;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
