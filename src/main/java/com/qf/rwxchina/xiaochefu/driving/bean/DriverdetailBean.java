package com.qf.rwxchina.xiaochefu.driving.bean;

import java.util.List;

/**
 * getDriverMore reply: the driver card and the comments users left on the driver's orders.
 * commentList must be present (an empty array when there are none).
 */
public class DriverdetailBean {

    private String driver_head;
    private String driver_nickname;
    private String driver_starlevel;
    private String driver_totalorder;
    private List<CommentListBean> commentList;

    public String getDriver_head() {
        return driver_head;
    }

    public String getDriver_nickname() {
        return driver_nickname;
    }

    public String getDriver_starlevel() {
        return driver_starlevel;
    }

    public String getDriver_totalorder() {
        return driver_totalorder;
    }

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    /**
     * One comment: who wrote it, the text and score sent with v1/Indent/Api/comment, and the date.
     */
    public static class CommentListBean {
        private String uname;
        private String content;
        private String score;
        private String createdate;

        public String getUname() {
            return uname;
        }

        public String getContent() {
            return content;
        }

        public String getScore() {
            return score;
        }

        public String getCreatedate() {
            return createdate;
        }
    }
}
