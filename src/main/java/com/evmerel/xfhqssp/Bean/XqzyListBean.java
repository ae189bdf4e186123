/*
 * Holds a reply as a list of records of six String fields, with neither a txtid nor a file list,
 * unlike most of the other list beans. No setters exist: reflection-based deserialisation fills
 * the fields and leaves omitted ones null. Both types are Serializable, so a record fits in an
 * Intent extra.
 */
package com.evmerel.xfhqssp.Bean;

import java.io.Serializable;
import java.util.List;

public class XqzyListBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String title;
        private String contents;
        private String posttime;
        private String requirename;
        private String sssq;
        private String tel;

        public String getTitle() {
            return title;
        }

        public String getContents() {
            return contents;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getRequirename() {
            return requirename;
        }

        public String getSssq() {
            return sssq;
        }

        public String getTel() {
            return tel;
        }
    }
}
