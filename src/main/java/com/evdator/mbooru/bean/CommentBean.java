/*
 * Plain holder for one comment's creator, body and creation time, all kept as strings with no
 * parsing; unlike the post and pool beans, it is not Parcelable.
 */
package com.evdator.mbooru.bean;

public class CommentBean {

    private String creator;
    private String body;
    private String created_at;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
