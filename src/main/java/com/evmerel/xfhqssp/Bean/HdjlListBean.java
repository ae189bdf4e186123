/*
 * Wraps a list of records, each holding eight text values, behind getList and setList; nothing is
 * derived or checked. Both the wrapper and the nested element type implement Serializable, which
 * Java serialization requires of every object it reaches. A wrapper holding elements can therefore
 * be written as long as the concrete List assigned is itself serializable.
 */
package com.evmerel.xfhqssp.Bean;

import java.io.Serializable;
import java.util.List;

public class HdjlListBean implements Serializable {

    /**
     * Null until setList is called, since there is no initializer.
     */
    private List<ListBean> list;

    /**
     * Returns the same list object, not a copy, so adding to or removing from it changes this
     * bean's contents.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private String txtbh;
        private String peopleid;
        private String contents;
        private String posttime;
        private String sssq;
        /**
         * The hf-prefixed fields are separate from peopleid, contents and posttime; setting one
         * never fills the other.
         */
        private String hfpeopleid;
        private String hfcontents;
        private String hfposttime;

        public String getTxtbh() {
            return txtbh;
        }

        public void setTxtbh(String txtbh) {
            this.txtbh = txtbh;
        }

        public String getPeopleid() {
            return peopleid;
        }

        public void setPeopleid(String peopleid) {
            this.peopleid = peopleid;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getPosttime() {
            return posttime;
        }

        public void setPosttime(String posttime) {
            this.posttime = posttime;
        }

        public String getSssq() {
            return sssq;
        }

        public void setSssq(String sssq) {
            this.sssq = sssq;
        }

        public String getHfpeopleid() {
            return hfpeopleid;
        }

        public void setHfpeopleid(String hfpeopleid) {
            this.hfpeopleid = hfpeopleid;
        }

        public String getHfcontents() {
            return hfcontents;
        }

        public void setHfcontents(String hfcontents) {
            this.hfcontents = hfcontents;
        }

        public String getHfposttime() {
            return hfposttime;
        }

        public void setHfposttime(String hfposttime) {
            this.hfposttime = hfposttime;
        }

    }
}
