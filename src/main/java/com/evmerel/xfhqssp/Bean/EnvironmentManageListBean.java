/*
 * Holds one record of 66 text values, filled all at once through a single positional constructor
 * and then read or changed one value at a time through plain getter and setter pairs. No method
 * reads more than one field, so nothing computes, validates or links values. Each value stays
 * exactly what was last passed in, null included. The class implements Serializable and holds only
 * String fields, so an instance can be written with Java object serialization as it stands.
 */
package com.evmerel.xfhqssp.Bean;

import java.io.Serializable;

/**
 * Neither equals nor hashCode is overridden, so two instances built from identical arguments
 * compare unequal and both stay in a HashSet. toString is also the Object default. Removing
 * duplicate records therefore means comparing a chosen field, such as the value from getId, by
 * hand.
 */
public class EnvironmentManageListBean implements Serializable {

    /**
     * Fields have package access, so other classes in com.evmerel.xfhqssp.Bean can read or assign
     * them directly without the setters. A check added to a setter would not cover those writes.
     */
    String loginid;
    String realName;
    String depart;
    String departid;
    String bh;
    String num1;
    String num2;
    String type;
    String tbsy;
    String tbsy1;
    String kind;
    String area;
    String djjy;
    String clsxjy;
    String dsr;
    String dsrPhone;
    String titlekind;
    String title;
    String info;
    String zbdwID;
    String zbdw;
    String zbdwfzr;
    String zbdwfzrPhone;
    String xbdwID;
    String xbdw;
    String ofgldID;
    String ofgld;
    String fgldID;
    String fgld;
    String fgldPhone;
    String zyldID;
    String zyld;
    String zyldspsj;
    String zyldphone;
    String dj;
    String clsx;
    String qfsj;
    String fgldspyj;
    String zyldspyj;
    String inputkind;
    String ifcj;
    String cjtime;
    String ys;
    String ifcq;
    String posttime;
    String qsld;
    String qsldLoginid;
    String qsnr;
    String qsldspsj;
    String qsldspnr;
    String zyldExtCode;
    String zyldApplicationid;
    String blqsld;
    String blqsldLoginid;
    String blqsnr;
    String blqsspsj;
    String blqsspnr;
    String extCode;
    String applicationid;
    String ifth;
    String thly;
    String infoClass;
    String id;
    String address;
    /**
     * x and y are held as String like every other field, and nothing here parses them. A caller
     * needing a number must convert, e.g. Double.parseDouble("12.5") gives 12.5, while null throws
     * NullPointerException and "abc" throws NumberFormatException.
     */
    String x;
    String y;

    /**
     * Takes one argument per field, in the same order as the field declarations, and stores each
     * reference unchanged with no null or format check. Because all 66 parameters are String,
     * passing two values in swapped order compiles and silently fills the wrong fields, e.g.
     * giving zbdw where zbdwID is expected. There is no no-argument constructor, so new
     * EnvironmentManageListBean() does not compile, and code that creates beans reflectively
     * through a no-argument constructor cannot create this class.
     */
    public EnvironmentManageListBean(String loginid, String realName, String depart, String departid, String bh, String num1, String num2, String type, String tbsy, String tbsy1, String kind, String area, String djjy, String clsxjy, String dsr, String dsrPhone, String titlekind, String title, String info, String zbdwID, String zbdw, String zbdwfzr, String zbdwfzrPhone, String xbdwID, String xbdw, String ofgldID, String ofgld, String fgldID, String fgld, String fgldPhone, String zyldID, String zyld, String zyldspsj, String zyldphone, String dj, String clsx, String qfsj, String fgldspyj, String zyldspyj, String inputkind, String ifcj, String cjtime, String ys, String ifcq, String posttime, String qsld, String qsldLoginid, String qsnr, String qsldspsj, String qsldspnr, String zyldExtCode, String zyldApplicationid, String blqsld, String blqsldLoginid, String blqsnr, String blqsspsj, String blqsspnr, String extCode, String applicationid, String ifth, String thly, String infoClass, String id, String address, String x, String y) {
        // Assignments follow declaration order. Adding a field means adding a parameter at the
        // matching position, adding an assignment here, and updating every call site so later
        // arguments do not shift into the wrong fields.
        this.loginid = loginid;
        this.realName = realName;
        this.depart = depart;
        this.departid = departid;
        this.bh = bh;
        this.num1 = num1;
        this.num2 = num2;
        this.type = type;
        this.tbsy = tbsy;
        this.tbsy1 = tbsy1;
        this.kind = kind;
        this.area = area;
        this.djjy = djjy;
        this.clsxjy = clsxjy;
        this.dsr = dsr;
        this.dsrPhone = dsrPhone;
        this.titlekind = titlekind;
        this.title = title;
        this.info = info;
        this.zbdwID = zbdwID;
        this.zbdw = zbdw;
        this.zbdwfzr = zbdwfzr;
        this.zbdwfzrPhone = zbdwfzrPhone;
        this.xbdwID = xbdwID;
        this.xbdw = xbdw;
        this.ofgldID = ofgldID;
        this.ofgld = ofgld;
        this.fgldID = fgldID;
        this.fgld = fgld;
        this.fgldPhone = fgldPhone;
        this.zyldID = zyldID;
        this.zyld = zyld;
        this.zyldspsj = zyldspsj;
        this.zyldphone = zyldphone;
        this.dj = dj;
        this.clsx = clsx;
        this.qfsj = qfsj;
        this.fgldspyj = fgldspyj;
        this.zyldspyj = zyldspyj;
        this.inputkind = inputkind;
        this.ifcj = ifcj;
        this.cjtime = cjtime;
        this.ys = ys;
        this.ifcq = ifcq;
        this.posttime = posttime;
        this.qsld = qsld;
        this.qsldLoginid = qsldLoginid;
        this.qsnr = qsnr;
        this.qsldspsj = qsldspsj;
        this.qsldspnr = qsldspnr;
        this.zyldExtCode = zyldExtCode;
        this.zyldApplicationid = zyldApplicationid;
        this.blqsld = blqsld;
        this.blqsldLoginid = blqsldLoginid;
        this.blqsnr = blqsnr;
        this.blqsspsj = blqsspsj;
        this.blqsspnr = blqsspnr;
        this.extCode = extCode;
        this.applicationid = applicationid;
        this.ifth = ifth;
        this.thly = thly;
        this.infoClass = infoClass;
        this.id = id;
        this.address = address;
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the stored reference as is; it is null whenever null was passed to the constructor
     * or to setLoginid.
     */
    public String getLoginid() {
        return loginid;
    }

    /**
     * Setters replace only their own field; no other value in the record is adjusted to match.
     */
    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getDepartid() {
        return departid;
    }

    public void setDepartid(String departid) {
        this.departid = departid;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    /**
     * num1 and num2 are separate String values; nothing here keeps them in any relation or checks
     * what characters they hold.
     */
    public String getNum1() {
        return num1;
    }

    public void setNum1(String num1) {
        this.num1 = num1;
    }

    public String getNum2() {
        return num2;
    }

    public void setNum2(String num2) {
        this.num2 = num2;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * tbsy and tbsy1 are independent fields; changing one through its setter leaves the other
     * untouched.
     */
    public String getTbsy() {
        return tbsy;
    }

    public void setTbsy(String tbsy) {
        this.tbsy = tbsy;
    }

    public String getTbsy1() {
        return tbsy1;
    }

    public void setTbsy1(String tbsy1) {
        this.tbsy1 = tbsy1;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDjjy() {
        return djjy;
    }

    public void setDjjy(String djjy) {
        this.djjy = djjy;
    }

    public String getClsxjy() {
        return clsxjy;
    }

    public void setClsxjy(String clsxjy) {
        this.clsxjy = clsxjy;
    }

    public String getDsr() {
        return dsr;
    }

    public void setDsr(String dsr) {
        this.dsr = dsr;
    }

    public String getDsrPhone() {
        return dsrPhone;
    }

    public void setDsrPhone(String dsrPhone) {
        this.dsrPhone = dsrPhone;
    }

    public String getTitlekind() {
        return titlekind;
    }

    public void setTitlekind(String titlekind) {
        this.titlekind = titlekind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * zbdwID and zbdw sit side by side but are not tied together. setZbdwID does not change zbdw,
     * so a caller replacing one must also set the other if the two are meant to agree.
     */
    public String getZbdwID() {
        return zbdwID;
    }

    public void setZbdwID(String zbdwID) {
        this.zbdwID = zbdwID;
    }

    public String getZbdw() {
        return zbdw;
    }

    public void setZbdw(String zbdw) {
        this.zbdw = zbdw;
    }

    public String getZbdwfzr() {
        return zbdwfzr;
    }

    public void setZbdwfzr(String zbdwfzr) {
        this.zbdwfzr = zbdwfzr;
    }

    public String getZbdwfzrPhone() {
        return zbdwfzrPhone;
    }

    public void setZbdwfzrPhone(String zbdwfzrPhone) {
        this.zbdwfzrPhone = zbdwfzrPhone;
    }

    public String getXbdwID() {
        return xbdwID;
    }

    public void setXbdwID(String xbdwID) {
        this.xbdwID = xbdwID;
    }

    public String getXbdw() {
        return xbdw;
    }

    public void setXbdw(String xbdw) {
        this.xbdw = xbdw;
    }

    /**
     * ofgldID/ofgld and fgldID/fgld form two independent pairs; writing to one pair never copies
     * anything into the other.
     */
    public String getOfgldID() {
        return ofgldID;
    }

    public void setOfgldID(String ofgldID) {
        this.ofgldID = ofgldID;
    }

    public String getOfgld() {
        return ofgld;
    }

    public void setOfgld(String ofgld) {
        this.ofgld = ofgld;
    }

    public String getFgldID() {
        return fgldID;
    }

    public void setFgldID(String fgldID) {
        this.fgldID = fgldID;
    }

    public String getFgld() {
        return fgld;
    }

    public void setFgld(String fgld) {
        this.fgld = fgld;
    }

    public String getFgldPhone() {
        return fgldPhone;
    }

    public void setFgldPhone(String fgldPhone) {
        this.fgldPhone = fgldPhone;
    }

    public String getZyldID() {
        return zyldID;
    }

    public void setZyldID(String zyldID) {
        this.zyldID = zyldID;
    }

    public String getZyld() {
        return zyld;
    }

    public void setZyld(String zyld) {
        this.zyld = zyld;
    }

    public String getZyldspsj() {
        return zyldspsj;
    }

    public void setZyldspsj(String zyldspsj) {
        this.zyldspsj = zyldspsj;
    }

    /**
     * The accessor spells phone with a lowercase p, so JavaBeans introspection reports the
     * property as zyldphone. The neighbouring accessors give dsrPhone, zbdwfzrPhone and fgldPhone,
     * and any mapper that matches by property name sees these different spellings.
     */
    public String getZyldphone() {
        return zyldphone;
    }

    public void setZyldphone(String zyldphone) {
        this.zyldphone = zyldphone;
    }

    public String getDj() {
        return dj;
    }

    public void setDj(String dj) {
        this.dj = dj;
    }

    public String getClsx() {
        return clsx;
    }

    public void setClsx(String clsx) {
        this.clsx = clsx;
    }

    public String getQfsj() {
        return qfsj;
    }

    public void setQfsj(String qfsj) {
        this.qfsj = qfsj;
    }

    public String getFgldspyj() {
        return fgldspyj;
    }

    public void setFgldspyj(String fgldspyj) {
        this.fgldspyj = fgldspyj;
    }

    public String getZyldspyj() {
        return zyldspyj;
    }

    public void setZyldspyj(String zyldspyj) {
        this.zyldspyj = zyldspyj;
    }

    public String getInputkind() {
        return inputkind;
    }

    public void setInputkind(String inputkind) {
        this.inputkind = inputkind;
    }

    public String getIfcj() {
        return ifcj;
    }

    public void setIfcj(String ifcj) {
        this.ifcj = ifcj;
    }

    /**
     * Time-like values such as cjtime, posttime and qfsj are kept as text, so sorting by them
     * sorts by characters. For example, "9" comes after "10" because '1' sorts before '9', unless
     * every stored value has the same width.
     */
    public String getCjtime() {
        return cjtime;
    }

    public void setCjtime(String cjtime) {
        this.cjtime = cjtime;
    }

    public String getYs() {
        return ys;
    }

    public void setYs(String ys) {
        this.ys = ys;
    }

    public String getIfcq() {
        return ifcq;
    }

    public void setIfcq(String ifcq) {
        this.ifcq = ifcq;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public String getQsld() {
        return qsld;
    }

    public void setQsld(String qsld) {
        this.qsld = qsld;
    }

    /**
     * qsld and qsldLoginid are stored apart, and the class never derives one from the other.
     */
    public String getQsldLoginid() {
        return qsldLoginid;
    }

    public void setQsldLoginid(String qsldLoginid) {
        this.qsldLoginid = qsldLoginid;
    }

    public String getQsnr() {
        return qsnr;
    }

    public void setQsnr(String qsnr) {
        this.qsnr = qsnr;
    }

    public String getQsldspsj() {
        return qsldspsj;
    }

    public void setQsldspsj(String qsldspsj) {
        this.qsldspsj = qsldspsj;
    }

    public String getQsldspnr() {
        return qsldspnr;
    }

    public void setQsldspnr(String qsldspnr) {
        this.qsldspnr = qsldspnr;
    }

    /**
     * zyldExtCode and zyldApplicationid are distinct from extCode and applicationid further down.
     * Each of the four has its own field, and setting one leaves the other three as they were.
     */
    public String getZyldExtCode() {
        return zyldExtCode;
    }

    public void setZyldExtCode(String zyldExtCode) {
        this.zyldExtCode = zyldExtCode;
    }

    public String getZyldApplicationid() {
        return zyldApplicationid;
    }

    public void setZyldApplicationid(String zyldApplicationid) {
        this.zyldApplicationid = zyldApplicationid;
    }

    public String getBlqsld() {
        return blqsld;
    }

    public void setBlqsld(String blqsld) {
        this.blqsld = blqsld;
    }

    /**
     * The blqs-prefixed fields parallel the qs-prefixed ones name by name but share no storage;
     * setBlqsnr, for example, changes blqsnr only, not qsnr.
     */
    public String getBlqsldLoginid() {
        return blqsldLoginid;
    }

    public void setBlqsldLoginid(String blqsldLoginid) {
        this.blqsldLoginid = blqsldLoginid;
    }

    public String getBlqsnr() {
        return blqsnr;
    }

    public void setBlqsnr(String blqsnr) {
        this.blqsnr = blqsnr;
    }

    public String getBlqsspsj() {
        return blqsspsj;
    }

    public void setBlqsspsj(String blqsspsj) {
        this.blqsspsj = blqsspsj;
    }

    public String getBlqsspnr() {
        return blqsspnr;
    }

    public void setBlqsspnr(String blqsspnr) {
        this.blqsspnr = blqsspnr;
    }

    public String getExtCode() {
        return extCode;
    }

    public void setExtCode(String extCode) {
        this.extCode = extCode;
    }

    public String getApplicationid() {
        return applicationid;
    }

    public void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    public String getIfth() {
        return ifth;
    }

    public void setIfth(String ifth) {
        this.ifth = ifth;
    }

    public String getThly() {
        return thly;
    }

    public void setThly(String thly) {
        this.thly = thly;
    }

    public String getInfoClass() {
        return infoClass;
    }

    public void setInfoClass(String infoClass) {
        this.infoClass = infoClass;
    }

    /**
     * The id is compared as text, so ids "7" and "07" are unequal under String.equals even though
     * both parse to the same number.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * getX and getY follow JavaBeans naming, so introspection reports the properties as x and y,
     * matching the field names.
     */
    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    /**
     * Accepts any String with no check, so a value that later fails a caller's conversion is
     * stored here without complaint.
     */
    public void setY(String y) {
        this.y = y;
    }
}
