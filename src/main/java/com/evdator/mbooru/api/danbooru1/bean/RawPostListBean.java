/*
 * Carries a list of raw post beans behind a plain getter and setter pair.
 */
package com.evdator.mbooru.api.danbooru1.bean;

import java.util.List;

public class RawPostListBean {
    private List<RawPostBean> posts;

    public List<RawPostBean> getPosts() {
        return posts;
    }

    public void setPosts(List<RawPostBean> posts) {
        this.posts = posts;
    }
}
