/*
 * Holds six text values plus two lists of nested records, DetailjiaBean and DetailjianBean, read
 * and written only through getters and setters. The two nested types share title, posttime and
 * txtid but differ in their remaining fields: integral and classname in one, jifen and num in the
 * other. Each nested type therefore needs its own handling. Unlike HdjlListBean and JyxcListBean,
 * neither this class nor its nested types implement Serializable.
 */
package com.evmerel.xfhqssp.Bean;

import java.util.List;

public class JfInforBean {

    /**
     * consumejf, presentjf and totaljf are independent Strings; nothing sums, compares or parses
     * them. Any arithmetic a caller does must first convert them, and Integer.parseInt throws
     * NumberFormatException on text such as "1.5".
     */
    private String consumejf;
    private String loginid;
    private String mingzi;
    private String presentjf;
    private String sssq;
    private String totaljf;
    /**
     * Both lists are null until their setters run. Getters return the stored list itself, so
     * changes made through it show up in this bean.
     */
    private List<DetailjiaBean> detailjia;
    private List<DetailjianBean> detailjian;

    public String getConsumejf() {
        return consumejf;
    }

    public void setConsumejf(String consumejf) {
        this.consumejf = consumejf;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getMingzi() {
        return mingzi;
    }

    public void setMingzi(String mingzi) {
        this.mingzi = mingzi;
    }

    public String getPresentjf() {
        return presentjf;
    }

    public void setPresentjf(String presentjf) {
        this.presentjf = presentjf;
    }

    public String getSssq() {
        return sssq;
    }

    public void setSssq(String sssq) {
        this.sssq = sssq;
    }

    public String getTotaljf() {
        return totaljf;
    }

    public void setTotaljf(String totaljf) {
        this.totaljf = totaljf;
    }

    public List<DetailjiaBean> getDetailjia() {
        return detailjia;
    }

    public void setDetailjia(List<DetailjiaBean> detailjia) {
        this.detailjia = detailjia;
    }

    public List<DetailjianBean> getDetailjian() {
        return detailjian;
    }

    public void setDetailjian(List<DetailjianBean> detailjian) {
        this.detailjian = detailjian;
    }

    /**
     * Static nested, so instances carry no reference to an enclosing JfInforBean and can be
     * created on their own with new JfInforBean.DetailjiaBean().
     */
    public static class DetailjiaBean {

        private String classname;
        private String title;
        private String posttime;
        private String integral;
        private String txtid;

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPosttime() {
            return posttime;
        }

        public void setPosttime(String posttime) {
            this.posttime = posttime;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getTxtid() {
            return txtid;
        }

        public void setTxtid(String txtid) {
            this.txtid = txtid;
        }
    }

    /**
     * Has a different set of fields from DetailjiaBean. A DetailjianBean cannot be placed in the
     * list from getDetailjia, since the generic element types differ.
     */
    public static class DetailjianBean {

        private String jifen;
        private String num;
        private String posttime;
        private String title;
        private String txtid;

        public String getJifen() {
            return jifen;
        }

        public void setJifen(String jifen) {
            this.jifen = jifen;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getPosttime() {
            return posttime;
        }

        public void setPosttime(String posttime) {
            this.posttime = posttime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTxtid() {
            return txtid;
        }

        public void setTxtid(String txtid) {
            this.txtid = txtid;
        }
    }
}
