/*
 * Mutable holder of three String fields. integral stays text, so summing needs Integer.parseInt,
 * which accepts a leading sign, turning "-20" into -20, and throws NumberFormatException on any
 * non-number.
 */
package com.evmerel.xfhqssp.Bean;

/**
 * One row of the points history: earned (+N) or spent (-N).
 */
public class JfJiaJianListBean {

    private String classname;
    private String posttime;
    private String integral;

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }
}
