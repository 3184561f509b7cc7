package com.qf.rwxchina.xiaochefu.ui.mynews.bean;

/**
 * One activity (banner) row from getBannerList: urlsmall is the image path, url the web page.
 */
public class MyNewsActivityBean {
    private String url;
    private String urlsmall;

    public String getUrl() {
        return url;
    }

    public String getUrlsmall() {
        return urlsmall;
    }
}
