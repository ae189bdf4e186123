/*
 * Holds a reply as a list of records, each a flat set of String fields with no nested files,
 * including two time fields, a join count and a join list, all kept as text. No setters exist, so
 * reflection-based deserialisation fills the fields and any omitted key reads as null. Both types
 * are Serializable, so one record can be passed to another screen in an Intent.
 */
package com.evmerel.xfhqssp.Bean;

import java.io.Serializable;
import java.util.List;

public class XmhdListBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String txtid;
        private String title;
        private String contents;
        private String address;
        private String hdtimestrat;
        private String hdtimeend;
        private String ifjoin;
        /**
         * The capital IF must match the reply key case for case under name-based mapping, or the
         * field stays null.
         */
        private String IFfinish;
        private String collectstate;
        private String collecttotal;
        private String joincount;
        private String joinpeoplelist;

        public String getTxtid() {
            return txtid;
        }

        public String getTitle() {
            return title;
        }

        public String getContents() {
            return contents;
        }

        public String getAddress() {
            return address;
        }

        public String getHdtimestrat() {
            return hdtimestrat;
        }

        public String getHdtimeend() {
            return hdtimeend;
        }

        public String getIfjoin() {
            return ifjoin;
        }

        public String getIFfinish() {
            return IFfinish;
        }

        public String getCollectstate() {
            return collectstate;
        }

        public String getCollecttotal() {
            return collecttotal;
        }

        public String getJoincount() {
            return joincount;
        }

        public String getJoinpeoplelist() {
            return joinpeoplelist;
        }
    }
}
