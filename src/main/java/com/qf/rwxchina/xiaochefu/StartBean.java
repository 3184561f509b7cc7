package com.qf.rwxchina.xiaochefu;

/**
 * A start image from v1/Banner/Api/getAppFirstImg: urllarge is the image path relative to the
 * image host, url the page a tap opens (may be empty).
 */
public class StartBean {

    private String urllarge;
    private String url;

    public String getUrllarge() {
        return urllarge;
    }

    public String getUrl() {
        return url;
    }
}
