package com.evmerel.xfhqssp;

/**
 * One image of an event (an item of "imageInfoSet"); path is relative to MyApplication.mBaseUrlShort.
 */
public class FilesBean {

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
