/*
 * Holds one member record as twenty-five private String values filled through setters. No
 * constructor is declared, so the default one leaves every field null until its setter runs, and a
 * value the source never supplied stays null. The bean does no parsing or checking, so any date or
 * number handling is up to the caller. Twenty-three of its field names also appear in
 * DyListBean.ListBean; this class adds loginid and kind but lacks bh. The two share no supertype,
 * so copying between them has to go field by field.
 */
package com.evmerel.xfhqssp.Bean;

/**
 * 党员基本信息
 */

public class DyInforBean {

    /**
     * Unlike DepartBean and DictBean, this class does not implement Serializable, so it cannot be
     * put into an Intent or Bundle as a Serializable extra as it stands.
     */
    private String xb;
    private String mingzi;
    private String df;
    private String byyx;
    private String dfks;
    private String bz;
    private String dfdq;
    /**
     * The name is spelled identically in DyListBean.ListBean; keep both classes in step if either
     * one is renamed.
     */
    private String rdjjfzpxri;
    private String sfzhm;
    /**
     * Same field name as in DepartBean and DzzInforBean; nothing in these classes ties the values
     * together.
     */
    private String loginid;
    private String byrq;
    private String rdjsr;
    private String cwrdhhfzrq;
    private String jg;
    private String dyzzrq;
    private String csrq;
    private String mz;
    private String sjhm;
    private String sqrdrq;
    private String rdrq;
    private String sssq;
    private String xz;
    private String xl;
    private String sszbName;
    /**
     * kind is one of the two fields that DyListBean.ListBean does not have, so a list row cannot
     * supply it.
     */
    private String kind;

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public String getMingzi() {
        return mingzi;
    }

    public void setMingzi(String mingzi) {
        this.mingzi = mingzi;
    }

    public String getDf() {
        return df;
    }

    public void setDf(String df) {
        this.df = df;
    }

    public String getByyx() {
        return byyx;
    }

    public void setByyx(String byyx) {
        this.byyx = byyx;
    }

    public String getDfks() {
        return dfks;
    }

    public void setDfks(String dfks) {
        this.dfks = dfks;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getDfdq() {
        return dfdq;
    }

    public void setDfdq(String dfdq) {
        this.dfdq = dfdq;
    }

    public String getRdjjfzpxri() {
        return rdjjfzpxri;
    }

    public void setRdjjfzpxri(String rdjjfzpxri) {
        this.rdjjfzpxri = rdjjfzpxri;
    }

    public String getSfzhm() {
        return sfzhm;
    }

    public void setSfzhm(String sfzhm) {
        this.sfzhm = sfzhm;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getByrq() {
        return byrq;
    }

    public void setByrq(String byrq) {
        this.byrq = byrq;
    }

    public String getRdjsr() {
        return rdjsr;
    }

    public void setRdjsr(String rdjsr) {
        this.rdjsr = rdjsr;
    }

    public String getCwrdhhfzrq() {
        return cwrdhhfzrq;
    }

    public void setCwrdhhfzrq(String cwrdhhfzrq) {
        this.cwrdhhfzrq = cwrdhhfzrq;
    }

    public String getJg() {
        return jg;
    }

    public void setJg(String jg) {
        this.jg = jg;
    }

    public String getDyzzrq() {
        return dyzzrq;
    }

    public void setDyzzrq(String dyzzrq) {
        this.dyzzrq = dyzzrq;
    }

    public String getCsrq() {
        return csrq;
    }

    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    public String getMz() {
        return mz;
    }

    public void setMz(String mz) {
        this.mz = mz;
    }

    public String getSjhm() {
        return sjhm;
    }

    public void setSjhm(String sjhm) {
        this.sjhm = sjhm;
    }

    public String getSqrdrq() {
        return sqrdrq;
    }

    public void setSqrdrq(String sqrdrq) {
        this.sqrdrq = sqrdrq;
    }

    public String getRdrq() {
        return rdrq;
    }

    public void setRdrq(String rdrq) {
        this.rdrq = rdrq;
    }

    public String getSssq() {
        return sssq;
    }

    public void setSssq(String sssq) {
        this.sssq = sssq;
    }

    public String getXz() {
        return xz;
    }

    public void setXz(String xz) {
        this.xz = xz;
    }

    public String getXl() {
        return xl;
    }

    public void setXl(String xl) {
        this.xl = xl;
    }

    public String getSszbName() {
        return sszbName;
    }

    public void setSszbName(String sszbName) {
        this.sszbName = sszbName;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
