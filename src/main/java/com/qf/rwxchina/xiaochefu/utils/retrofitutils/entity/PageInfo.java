package com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity;

/**
 * The envelope's "pageInfo": the page returned and isMore (1 when another page follows).
 */
public class PageInfo {

    private int page;
    private int isMore;

    public int getPage() {
        return page;
    }

    public int getIsMore() {
        return isMore;
    }
}
