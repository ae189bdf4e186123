/*
 * Holds a reply as a list of records, each a flat set of nine String fields with no file list,
 * state and result among them, both kept as raw text for the reader to interpret. No setters
 * exist: reflection-based deserialisation fills the fields and leaves omitted ones null. Both
 * types are Serializable, so a record can be handed on in an Intent.
 */
package com.evmerel.xfhqssp.Bean;

import java.io.Serializable;
import java.util.List;

public class XyplListBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String txtid;
        private String title;
        private String contents;
        private String posttime;
        private String peopleid;
        private String sssq;
        private String state;
        private String result;
        private String rlpeople;

        public String getTxtid() {
            return txtid;
        }

        public String getTitle() {
            return title;
        }

        public String getContents() {
            return contents;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getPeopleid() {
            return peopleid;
        }

        public String getSssq() {
            return sssq;
        }

        public String getState() {
            return state;
        }

        public String getResult() {
            return result;
        }

        public String getRlpeople() {
            return rlpeople;
        }
    }
}
