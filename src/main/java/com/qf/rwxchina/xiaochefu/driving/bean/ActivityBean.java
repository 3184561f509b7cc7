package com.qf.rwxchina.xiaochefu.driving.bean;

/**
 * getBannerNew reply: the home screen's activity banner. urllarge is an image path relative to the
 * image host; url is the page a tap opens and may be empty.
 */
public class ActivityBean {

    private String urllarge;
    private String url;

    public String getUrllarge() {
        return urllarge;
    }

    public String getUrl() {
        return url;
    }
}
