/*
 * Wraps a list of member rows, each a ListBean of twenty-four String fields set through setters.
 * The outer bean holds only the list reference, and getList hands back that same object rather
 * than a copy. Adding to or clearing the returned list therefore changes the bean itself. Neither
 * class is Serializable.
 */
package com.evmerel.xfhqssp.Bean;

import java.util.List;

/**
 * 我的党员列表
 */

public class DyListBean {

    /**
     * Stays null until setList runs, so callers must check getList for null before calling size or
     * looping over it.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the given list without copying, so later changes the caller makes to that list show
     * through getList. Passing null returns the bean to its initial empty state.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Being a static nested class, a row holds no reference to a DyListBean and can be built on
     * its own with new DyListBean.ListBean(). The default constructor leaves every field null.
     */
    public static class ListBean {

        /**
         * All row fields are Strings stored exactly as given. A row may therefore hold null or
         * empty text for any column the source left out, and callers displaying it must allow for
         * that.
         */
        private String mingzi;
        private String rdjsr;
        private String sfzhm;
        private String xl;
        private String dyzzrq;
        private String xz;
        private String csrq;
        private String bz;
        private String rdjjfzpxri;
        private String dfks;
        private String df;
        private String dfdq;
        private String rdrq;
        private String byyx;
        private String sqrdrq;
        private String sjhm;
        /**
         * bh is the only row field with no counterpart in DyInforBean, so it is lost if a row is
         * copied into that class field by field.
         */
        private String bh;
        private String byrq;
        private String sssq;
        private String mz;
        private String xb;
        private String jg;
        private String cwrdhhfzrq;
        /**
         * Twenty-three of these names match DyInforBean fields; DyInforBean also has loginid and
         * kind, which a row cannot provide.
         */
        private String sszbName;

        public String getMingzi() {
            return mingzi;
        }

        public void setMingzi(String mingzi) {
            this.mingzi = mingzi;
        }

        public String getRdjsr() {
            return rdjsr;
        }

        public void setRdjsr(String rdjsr) {
            this.rdjsr = rdjsr;
        }

        public String getSfzhm() {
            return sfzhm;
        }

        public void setSfzhm(String sfzhm) {
            this.sfzhm = sfzhm;
        }

        public String getXl() {
            return xl;
        }

        public void setXl(String xl) {
            this.xl = xl;
        }

        public String getDyzzrq() {
            return dyzzrq;
        }

        public void setDyzzrq(String dyzzrq) {
            this.dyzzrq = dyzzrq;
        }

        public String getXz() {
            return xz;
        }

        public void setXz(String xz) {
            this.xz = xz;
        }

        public String getCsrq() {
            return csrq;
        }

        public void setCsrq(String csrq) {
            this.csrq = csrq;
        }

        public String getBz() {
            return bz;
        }

        public void setBz(String bz) {
            this.bz = bz;
        }

        public String getRdjjfzpxri() {
            return rdjjfzpxri;
        }

        public void setRdjjfzpxri(String rdjjfzpxri) {
            this.rdjjfzpxri = rdjjfzpxri;
        }

        public String getDfks() {
            return dfks;
        }

        public void setDfks(String dfks) {
            this.dfks = dfks;
        }

        public String getDf() {
            return df;
        }

        public void setDf(String df) {
            this.df = df;
        }

        public String getDfdq() {
            return dfdq;
        }

        public void setDfdq(String dfdq) {
            this.dfdq = dfdq;
        }

        public String getRdrq() {
            return rdrq;
        }

        public void setRdrq(String rdrq) {
            this.rdrq = rdrq;
        }

        public String getByyx() {
            return byyx;
        }

        public void setByyx(String byyx) {
            this.byyx = byyx;
        }

        public String getSqrdrq() {
            return sqrdrq;
        }

        public void setSqrdrq(String sqrdrq) {
            this.sqrdrq = sqrdrq;
        }

        public String getSjhm() {
            return sjhm;
        }

        public void setSjhm(String sjhm) {
            this.sjhm = sjhm;
        }

        public String getBh() {
            return bh;
        }

        public void setBh(String bh) {
            this.bh = bh;
        }

        public String getByrq() {
            return byrq;
        }

        public void setByrq(String byrq) {
            this.byrq = byrq;
        }

        public String getSssq() {
            return sssq;
        }

        public void setSssq(String sssq) {
            this.sssq = sssq;
        }

        public String getMz() {
            return mz;
        }

        public void setMz(String mz) {
            this.mz = mz;
        }

        public String getXb() {
            return xb;
        }

        public void setXb(String xb) {
            this.xb = xb;
        }

        public String getJg() {
            return jg;
        }

        public void setJg(String jg) {
            this.jg = jg;
        }

        public String getCwrdhhfzrq() {
            return cwrdhhfzrq;
        }

        public void setCwrdhhfzrq(String cwrdhhfzrq) {
            this.cwrdhhfzrq = cwrdhhfzrq;
        }

        public String getSszbName() {
            return sszbName;
        }

        public void setSszbName(String sszbName) {
            this.sszbName = sszbName;
        }
    }
}
