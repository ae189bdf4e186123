/*
 * Carries three String values set one by one through setters; with no constructor declared, each
 * stays null until set, and the class is not Serializable.
 */
package com.evmerel.xfhqssp.Bean;

/**
 * 党费提醒
 */

public class DfTxBean {

    private String iftx;
    private String dqts;
    private String gqts;

    public String getIftx() {
        return iftx;
    }

    public void setIftx(String iftx) {
        this.iftx = iftx;
    }

    public String getDqts() {
        return dqts;
    }

    public void setDqts(String dqts) {
        this.dqts = dqts;
    }

    public String getGqts() {
        return gqts;
    }

    public void setGqts(String gqts) {
        this.gqts = gqts;
    }
}
