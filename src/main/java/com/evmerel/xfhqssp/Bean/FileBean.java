/*
 * Mutable holder for one attachment. Unlike the reply beans, which have only getters, it is filled
 * field by field through setters, so any field never set stays null.
 */
package com.evmerel.xfhqssp.Bean;

/**
 * One attachment row of a detail screen (built from a FileListBean).
 */
public class FileBean {

    private String name;
    private String path;
    private String ext;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
