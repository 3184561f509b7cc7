package com.qf.rwxchina.xiaochefu.ui.mynews.bean;

/**
 * One message row from getMsgList. whitch is the adapter's selection flag: 0 unchecked, 1 checked.
 */
public class MyNewsNewsBean {
    private int whitch;
    private String msgid;
    private String content;
    private String createdate;

    public int getWhitch() {
        return whitch;
    }

    public void setWhitch(int whitch) {
        this.whitch = whitch;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedate() {
        return createdate;
    }
}
