/*
 * Wraps a list of RawPostBean entries, readable through its getter only, with no setter.
 */
package com.evdator.mbooru.api.danbooru2.bean;

import java.util.List;

public class RawPostListBean {

    private List<RawPostBean> posts;

    public List<RawPostBean> getPosts() {
        return posts;
    }
}
