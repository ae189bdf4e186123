/*
 * Holds one organisation record as thirteen private String values set through setters. No
 * constructor is declared, so every value starts null. The accessors run in a different order from
 * the fields, starting with iftj, but each getter and setter touches only its own field. The class
 * is not Serializable.
 */
package com.evmerel.xfhqssp.Bean;

/**
 * 党组织基本信息
 */

public class DzzInforBean {

    private String zbdz;
    private String loginid;
    private String zbjs;
    /**
     * sssq also appears in DyInforBean and DyListBean.ListBean; the beans share no type, so
     * matching values across them is left to the caller.
     */
    private String sssq;
    private String name;
    private String zblb;
    private String zbsjsj;
    /**
     * lxr and lxrsj, like zbsj and zbsjsj, are separate fields with near-identical names. Because
     * all of them are Strings, calling the setter for the wrong one compiles without complaint.
     */
    private String lxrsj;
    private String zbclrq;
    private String zbsj;
    private String zbsjrq;
    private String lxr;
    private String iftj;

    /**
     * iftj's accessors come first even though the field is declared last; declaration order has no
     * effect on behaviour.
     */
    public String getIftj() {
        return iftj;
    }

    public void setIftj(String iftj) {
        this.iftj = iftj;
    }

    public String getZblb() {
        return zblb;
    }

    public void setZblb(String zblb) {
        this.zblb = zblb;
    }

    public String getZbsjsj() {
        return zbsjsj;
    }

    public void setZbsjsj(String zbsjsj) {
        this.zbsjsj = zbsjsj;
    }

    public String getLxrsj() {
        return lxrsj;
    }

    public void setLxrsj(String lxrsj) {
        this.lxrsj = lxrsj;
    }

    public String getZbclrq() {
        return zbclrq;
    }

    public void setZbclrq(String zbclrq) {
        this.zbclrq = zbclrq;
    }

    public String getZbsj() {
        return zbsj;
    }

    public void setZbsj(String zbsj) {
        this.zbsj = zbsj;
    }

    public String getZbsjrq() {
        return zbsjrq;
    }

    public void setZbsjrq(String zbsjrq) {
        this.zbsjrq = zbsjrq;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    public String getZbdz() {
        return zbdz;
    }

    public void setZbdz(String zbdz) {
        this.zbdz = zbdz;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getZbjs() {
        return zbjs;
    }

    public void setZbjs(String zbjs) {
        this.zbjs = zbjs;
    }

    public String getSssq() {
        return sssq;
    }

    public void setSssq(String sssq) {
        this.sssq = sssq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
