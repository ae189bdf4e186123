/*
 * Wraps a list of ListBean records whose fields repeat those of JfInforBean, but as separate
 * nested types. Values therefore move between the two only by copying each field through the
 * accessors. Nothing is computed, and getters return what the setters stored, null until then.
 */
package com.evmerel.xfhqssp.Bean;

import java.util.List;

public class JfglListBean {

    /**
     * Null until setList runs; getList hands back this same list, so edits made through it change
     * the bean.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String consumejf;
        private String loginid;
        private String mingzi;
        private String presentjf;
        private String sssq;
        private String totaljf;
        private List<DetailjiaBean> detailjia;
        /**
         * Typed as List<?>, so elements come out only as Object and must be cast by the reader.
         * Nothing but null can be added through this reference, so filling it means building a
         * typed list first and passing it to setDetailjian.
         */
        private List<?> detailjian;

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

        public List<?> getDetailjian() {
            return detailjian;
        }

        public void setDetailjian(List<?> detailjian) {
            this.detailjian = detailjian;
        }

        /**
         * Has the same five fields as JfInforBean.DetailjiaBean but is a distinct class. An
         * instance of one is not assignable to the other, and a List of one cannot be passed where
         * the other is expected.
         */
        public static class DetailjiaBean {

            private String classname;
            private String txtid;
            private String posttime;
            private String title;
            private String integral;

            public String getClassname() {
                return classname;
            }

            public void setClassname(String classname) {
                this.classname = classname;
            }

            public String getTxtid() {
                return txtid;
            }

            public void setTxtid(String txtid) {
                this.txtid = txtid;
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

            public String getIntegral() {
                return integral;
            }

            public void setIntegral(String integral) {
                this.integral = integral;
            }
        }
    }
}
