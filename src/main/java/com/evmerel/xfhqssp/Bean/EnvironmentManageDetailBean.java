/*
 * Holds one record of twenty-eight String values, twenty-six of which the constructor sets at
 * once. filesName and filesPath are left out of the constructor and stay null until setFilesName
 * and setFilesPath are called. Every value also has a getter and setter. The class is
 * Serializable, so a record can be passed whole as a serialized extra. Values are stored as given,
 * with no parsing of posttime, checkStatus or any other field.
 */
package com.evmerel.xfhqssp.Bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and changing
 * fields or methods makes earlier serialized copies unreadable. Fields carry no access modifier,
 * so code in the same package can bypass the setters.
 */
public class EnvironmentManageDetailBean implements Serializable {
    String bh;
    String bh1;
    String filesbh;
    /**
     * Declared between filesbh and oType1, but the constructor skips both filesName and filesPath,
     * so its fourth argument goes to oType1, not filesName.
     */
    String filesName;
    String filesPath;
    /**
     * The accessors for oType1 and oType2 keep the lowercase o after get and set: getoType1,
     * setoType1, getoType2 and setoType2.
     */
    String oType1;
    String oType2;
    String dj;
    String clsx;
    /**
     * In the constructor the sender's ID comes before the sender's name, while for zbdw and xbdw
     * the name comes before its ID. All are Strings, so mixing up this order compiles and silently
     * swaps values.
     */
    String sendPeopleID;
    String sendPeople;
    String sendPeoplePhone;
    String zbdw;
    String zbdwID;
    String zbdwfzr;
    String zbdwfzrPhone;
    String xbdw;
    String xbdwID;
    String content;
    String content1;
    /**
     * pid and checkStatus are plain Strings; the bean does not check them against any set of
     * allowed values.
     */
    String pid;
    String checkStatus;
    String posttime;
    String applicationid;
    String extCode;
    String mobile;
    String tag;
    String source;

    /**
     * Takes twenty-six positional String parameters in field order, minus filesName and filesPath:
     * bh is 1st, filesbh 3rd, oType1 4th, content 17th and source 26th. Arguments given in the
     * wrong order still compile and fill the affected fields with their neighbours' values.
     */
    public EnvironmentManageDetailBean(String bh, String bh1, String filesbh, String oType1, String oType2, String dj, String clsx, String sendPeopleID, String sendPeople, String sendPeoplePhone, String zbdw, String zbdwID, String zbdwfzr, String zbdwfzrPhone, String xbdw, String xbdwID, String content, String content1, String pid, String checkStatus, String posttime, String applicationid, String extCode, String mobile, String tag, String source) {
        this.bh = bh;
        this.bh1 = bh1;
        this.filesbh = filesbh;
        this.oType1 = oType1;
        this.oType2 = oType2;
        this.dj = dj;
        this.clsx = clsx;
        this.sendPeopleID = sendPeopleID;
        this.sendPeople = sendPeople;
        this.sendPeoplePhone = sendPeoplePhone;
        this.zbdw = zbdw;
        this.zbdwID = zbdwID;
        this.zbdwfzr = zbdwfzr;
        this.zbdwfzrPhone = zbdwfzrPhone;
        this.xbdw = xbdw;
        this.xbdwID = xbdwID;
        this.content = content;
        this.content1 = content1;
        this.pid = pid;
        this.checkStatus = checkStatus;
        this.posttime = posttime;
        this.applicationid = applicationid;
        this.extCode = extCode;
        this.mobile = mobile;
        this.tag = tag;
        this.source = source;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getBh1() {
        return bh1;
    }

    public void setBh1(String bh1) {
        this.bh1 = bh1;
    }

    public String getFilesbh() {
        return filesbh;
    }

    public void setFilesbh(String filesbh) {
        this.filesbh = filesbh;
    }

    public String getoType1() {
        return oType1;
    }

    public void setoType1(String oType1) {
        this.oType1 = oType1;
    }

    public String getoType2() {
        return oType2;
    }

    public void setoType2(String oType2) {
        this.oType2 = oType2;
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

    public String getSendPeopleID() {
        return sendPeopleID;
    }

    public void setSendPeopleID(String sendPeopleID) {
        this.sendPeopleID = sendPeopleID;
    }

    public String getSendPeople() {
        return sendPeople;
    }

    public void setSendPeople(String sendPeople) {
        this.sendPeople = sendPeople;
    }

    public String getSendPeoplePhone() {
        return sendPeoplePhone;
    }

    public void setSendPeoplePhone(String sendPeoplePhone) {
        this.sendPeoplePhone = sendPeoplePhone;
    }

    public String getZbdw() {
        return zbdw;
    }

    public void setZbdw(String zbdw) {
        this.zbdw = zbdw;
    }

    public String getZbdwID() {
        return zbdwID;
    }

    public void setZbdwID(String zbdwID) {
        this.zbdwID = zbdwID;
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

    public String getXbdw() {
        return xbdw;
    }

    public void setXbdw(String xbdw) {
        this.xbdw = xbdw;
    }

    public String getXbdwID() {
        return xbdwID;
    }

    public void setXbdwID(String xbdwID) {
        this.xbdwID = xbdwID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public String getApplicationid() {
        return applicationid;
    }

    public void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    public String getExtCode() {
        return extCode;
    }

    public void setExtCode(String extCode) {
        this.extCode = extCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Outside this package, this accessor pair and the filesPath pair are the only way to set
     * those two values, since the constructor does not take them.
     */
    public String getFilesName() {
        return filesName;
    }

    public void setFilesName(String filesName) {
        this.filesName = filesName;
    }

    public String getFilesPath() {
        return filesPath;
    }

    public void setFilesPath(String filesPath) {
        this.filesPath = filesPath;
    }
}
