/*
 * Holds a list of CommentBean, stored as given and null until setComments is called; not
 * Parcelable.
 */
package com.evdator.mbooru.bean;

import java.util.List;

public class CommentListBean {

    private List<CommentBean> comments;

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }
}
