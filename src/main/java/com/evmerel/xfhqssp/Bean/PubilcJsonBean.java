package com.evmerel.xfhqssp.Bean;

/**
 * Raw reply {"d":"..."} of a service, e.g. the banner image URLs joined by "|".
 */
public class PubilcJsonBean {

    private String d;

    public String getD() {
        return d;
    }
}
