/*
 * Holds a reply as a list of records. Each has String fields, hits among them, and an optional
 * list of attached files with name, path, ext and description, the same shape as the file entries
 * of the other list beans. No setters exist: reflection-based deserialisation fills the fields and
 * leaves null any the reply omits. The types are Serializable, so a record can travel as an Intent
 * extra.
 */
package com.evmerel.xfhqssp.Bean;

import java.io.Serializable;
import java.util.List;

public class MianListDataBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String txtid;
        private String title;
        private String contents;
        private String posttime;
        private String hits;
        /**
         * May be null when the reply carries no files; check before iterating.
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

        public String getHits() {
            return hits;
        }

        public List<FileListBean> getFileList() {
            return fileList;
        }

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
