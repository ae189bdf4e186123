/*
 * Holds a reply as a list of records keyed by txtbh rather than the txtid of the other list beans.
 * Each record has String fields and a list of file entries that carry only a path.
 * Reflection-based deserialisation fills the fields and leaves null any the reply omits, and every
 * type is Serializable.
 */
package com.evmerel.xfhqssp.Bean;

import java.io.Serializable;
import java.util.List;

public class LiPingBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String txtbh;
        private String title;
        private String contents;
        private String jifen;
        private String num;
        private String ydnum;
        private String ifsend;
        private List<FileListBean> fileList;

        public String getTxtbh() {
            return txtbh;
        }

        public String getTitle() {
            return title;
        }

        public String getContents() {
            return contents;
        }

        public String getJifen() {
            return jifen;
        }

        public String getNum() {
            return num;
        }

        public String getYdnum() {
            return ydnum;
        }

        public String getIfsend() {
            return ifsend;
        }

        public List<FileListBean> getFileList() {
            return fileList;
        }

        /**
         * Only path is mapped; any other key in a file entry is skipped when the reply is read.
         */
        public static class FileListBean implements Serializable {

            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
