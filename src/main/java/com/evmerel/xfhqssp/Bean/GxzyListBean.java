/*
 * Holds a reply as a list of records, each with String fields and an optional list of attached
 * files, nested as the reply is. There are no setters, so deserialisation fills the private fields
 * by reflection, and a key the reply lacks leaves its field null. Every type is Serializable, so a
 * record together with its files can be passed between screens as one Intent extra.
 */
package com.evmerel.xfhqssp.Bean;

import java.io.Serializable;
import java.util.List;

public class GxzyListBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String txtid;
        private String title;
        private String contents;
        private String posttime;
        private String sssq;
        private String uploadname;
        /**
         * Unlike the other fields this one is camel-cased, so under name-based mapping the reply
         * key must match this exact spelling.
         */
        private String uploadNum;
        private String ifdownload;
        private String collectstate;
        private String collecttotal;
        /**
         * Can be null when nothing filled it; check before iterating.
         */
        private List<FileListBean> fileList;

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

        public String getSssq() {
            return sssq;
        }

        public String getUploadname() {
            return uploadname;
        }

        public String getUploadNum() {
            return uploadNum;
        }

        public String getIfdownload() {
            return ifdownload;
        }

        public String getCollectstate() {
            return collectstate;
        }

        public String getCollecttotal() {
            return collecttotal;
        }

        public List<FileListBean> getFileList() {
            return fileList;
        }

        /**
         * Static nested, so it deserialises and serialises without an enclosing ListBean instance.
         */
        public static class FileListBean implements Serializable {

            private String name;
            private String path;
            private String ext;
            private String description;

            public String getName() {
                return name;
            }

            public String getPath() {
                return path;
            }

            public String getExt() {
                return ext;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
