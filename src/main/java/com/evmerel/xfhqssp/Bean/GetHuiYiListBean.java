/*
 * Holds a reply as a list of records, each a flat set of String fields with no nested files. The
 * coordinates lng and lat stay text, so a caller parses them before using them as numbers. No
 * setters exist: reflection-based deserialisation fills the fields, and any key the reply omits
 * leaves its field null. Both types are Serializable, so a record can be handed to another screen
 * in an Intent.
 */
package com.evmerel.xfhqssp.Bean;

import java.io.Serializable;
import java.util.List;

public class GetHuiYiListBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String txtid;
        private String title;
        private String contents;
        private String address;
        private String hystime;
        private String hyetime;
        private String yqdlist;
        private String wqdlist;
        /**
         * Name-based mapping matches keys case by case, so the reply key must be spelled IFfinish
         * exactly.
         */
        private String IFfinish;
        private String lng;
        private String lat;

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

        public String getHystime() {
            return hystime;
        }

        public String getHyetime() {
            return hyetime;
        }

        public String getYqdlist() {
            return yqdlist;
        }

        public String getWqdlist() {
            return wqdlist;
        }

        public String getIFfinish() {
            return IFfinish;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }
    }
}
