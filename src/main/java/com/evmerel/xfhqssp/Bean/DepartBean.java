/*
 * Holds one department record as twelve String values that the constructor sets together, with a
 * getter and setter for each. It implements Serializable, so a whole record can travel through
 * Java serialization, such as a Serializable extra in an Intent or Bundle. Each value is stored as
 * given, with no parsing, trimming or null checks.
 */
package com.evmerel.xfhqssp.Bean;

import java.io.Serializable;

/**
 * 部门信息
 */
public class DepartBean implements Serializable {
    /**
     * Fields carry no access modifier, so any class in this package can read or write them
     * directly and bypass the setters. No serialVersionUID is declared, so the JVM derives one
     * from the class shape. Adding, removing or retyping a field therefore stops older serialized
     * copies from being read back.
     */
    String departName;
    String departqc;
    String ssdepartdl;
    String address;
    String kind;
    String loginid;
    String fzrid;
    String fgldid;
    /**
     * Held as text: if a caller orders departments by comparing these strings, "10" sorts before
     * "9".
     */
    String sort;
    String llyid;
    String lly2id;
    String departTel;

    /**
     * The only constructor, so every instance needs all twelve values in exactly this order; since
     * each is a String, swapping two arguments still compiles and silently misfiles them.
     */
    public DepartBean(String departName, String departqc, String ssdepartdl, String address, String kind, String loginid, String fzrid, String fgldid, String sort, String llyid, String lly2id, String departTel) {
        this.departName = departName;
        this.departqc = departqc;
        this.ssdepartdl = ssdepartdl;
        this.address = address;
        this.kind = kind;
        this.loginid = loginid;
        this.fzrid = fzrid;
        this.fgldid = fgldid;
        this.sort = sort;
        this.llyid = llyid;
        this.lly2id = lly2id;
        this.departTel = departTel;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getDepartqc() {
        return departqc;
    }

    public void setDepartqc(String departqc) {
        this.departqc = departqc;
    }

    public String getSsdepartdl() {
        return ssdepartdl;
    }

    public void setSsdepartdl(String ssdepartdl) {
        this.ssdepartdl = ssdepartdl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getFzrid() {
        return fzrid;
    }

    public void setFzrid(String fzrid) {
        this.fzrid = fzrid;
    }

    public String getFgldid() {
        return fgldid;
    }

    public void setFgldid(String fgldid) {
        this.fgldid = fgldid;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getLlyid() {
        return llyid;
    }

    public void setLlyid(String llyid) {
        this.llyid = llyid;
    }

    public String getLly2id() {
        return lly2id;
    }

    public void setLly2id(String lly2id) {
        this.lly2id = lly2id;
    }

    public String getDepartTel() {
        return departTel;
    }

    public void setDepartTel(String departTel) {
        this.departTel = departTel;
    }
}
