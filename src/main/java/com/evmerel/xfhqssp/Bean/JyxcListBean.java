/*
 * Wraps a list of records, each holding six text values, behind getList and setList, with no
 * derived values or checks. The outer and nested classes both implement Serializable, so the whole
 * structure can be written with Java serialization when the concrete list assigned is
 * serializable.
 */
package com.evmerel.xfhqssp.Bean;

import java.io.Serializable;
import java.util.List;

public class JyxcListBean implements Serializable {

    /**
     * Null until setList is called; getList returns that same list, not a copy.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private String txtbh;
        private String contents;
        private String ifcn;
        private String peopleid;
        private String posttime;
        /**
         * recontent and contents are separate fields; setting one leaves the other as it was.
         */
        private String recontent;

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getIfcn() {
            return ifcn;
        }

        public void setIfcn(String ifcn) {
            this.ifcn = ifcn;
        }

        public String getPeopleid() {
            return peopleid;
        }

        public void setPeopleid(String peopleid) {
            this.peopleid = peopleid;
        }

        public String getPosttime() {
            return posttime;
        }

        public void setPosttime(String posttime) {
            this.posttime = posttime;
        }

        public String getRecontent() {
            return recontent;
        }

        public void setRecontent(String recontent) {
            this.recontent = recontent;
        }

        public String getTxtbh() {
            return txtbh;
        }

        public void setTxtbh(String txtbh) {
            this.txtbh = txtbh;
        }
    }
}
