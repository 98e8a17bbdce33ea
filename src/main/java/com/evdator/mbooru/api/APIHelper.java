/*
 * Maps a SiteBean's site type to the matching per-backend implementation of each API interface,
 * and builds site-specific favorite search tags and post page links. Every method switches on
 * site.getSite_type(). The Moebooru, Danbooru1 and Danbooru2 types pick classes of the same simple
 * name from their own packages, and any other value throws IllegalArgumentException. Only
 * getPostUrl also has a Gelbooru case, so a Gelbooru site gets a link but no API object. Each call
 * builds a new object that shares only the SiteBean and UserBean passed in.
 */
package com.evdator.mbooru.api;

import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;

import java.util.HashSet;

/**
 * <p>简化API功能
 */
public class APIHelper {

    /**
     * Builds the user API from the site alone, because the user name to look up is supplied on
     * each list call rather than held here.
     */
    public static UserAPI getUserAPI(SiteBean site) {
        UserAPI userAPI;
        switch (site.getSite_type()) {
            case SiteBean.SITE_TYPE_MOEBOORU:
                userAPI = new com.evdator.mbooru.api.moebooru.api.UserAPI(site);
                break;
            case SiteBean.SITE_TYPE_DANBOORU1:
                userAPI = new com.evdator.mbooru.api.danbooru1.api.UserAPI(site);
                break;
            case SiteBean.SITE_TYPE_DANBOORU2:
                userAPI = new com.evdator.mbooru.api.danbooru2.api.UserAPI(site);
                break;
            default:
                throw new IllegalArgumentException("Unknow site type");
        }
        return userAPI;
    }

    /**
     * Only the posts API receives the caller's UserBean, passed through as given, null included.
     */
    public static PostsAPI getPostAPI(SiteBean site, UserBean user) {
        PostsAPI postsAPI;
        switch (site.getSite_type()) {
            case SiteBean.SITE_TYPE_MOEBOORU:
                postsAPI = new com.evdator.mbooru.api.moebooru.api.PostsAPI(site, user);
                break;
            case SiteBean.SITE_TYPE_DANBOORU1:
                postsAPI = new com.evdator.mbooru.api.danbooru1.api.PostsAPI(site, user);
                break;
            case SiteBean.SITE_TYPE_DANBOORU2:
                postsAPI = new com.evdator.mbooru.api.danbooru2.api.PostsAPI(site, user);
                break;
            default:
                throw new IllegalArgumentException("Unknow site type");
        }
        return postsAPI;
    }

    public static PoolsAPI getPoolsAPI(SiteBean site) {
        PoolsAPI poolsAPI;
        switch (site.getSite_type()) {
            case SiteBean.SITE_TYPE_MOEBOORU:
                // Pools, tags and artists are built with a null user, so the user field of these
                // implementations is null.
                poolsAPI = new com.evdator.mbooru.api.moebooru.api.PoolsAPI(site, null);
                break;
            case SiteBean.SITE_TYPE_DANBOORU1:
                poolsAPI = new com.evdator.mbooru.api.danbooru1.api.PoolsAPI(site, null);
                break;
            case SiteBean.SITE_TYPE_DANBOORU2:
                poolsAPI = new com.evdator.mbooru.api.danbooru2.api.PoolsAPI(site, null);
                break;
            default:
                throw new IllegalArgumentException("Unknow site type");
        }
        return poolsAPI;
    }

    public static TagsAPI getTagsAPI(SiteBean site) {
        TagsAPI tagsAPI;
        switch (site.getSite_type()) {
            case SiteBean.SITE_TYPE_MOEBOORU:
                tagsAPI = new com.evdator.mbooru.api.moebooru.api.TagsAPI(site, null);
                break;
            case SiteBean.SITE_TYPE_DANBOORU1:
                tagsAPI = new com.evdator.mbooru.api.danbooru1.api.TagsAPI(site, null);
                break;
            case SiteBean.SITE_TYPE_DANBOORU2:
                tagsAPI = new com.evdator.mbooru.api.danbooru2.api.TagsAPI(site, null);
                break;
            default:
                throw new IllegalArgumentException("Unknow site type");
        }
        return tagsAPI;
    }

    public static ArtistsAPI getArtistsAPI(SiteBean site) {
        ArtistsAPI artistsAPI;
        switch (site.getSite_type()) {
            case SiteBean.SITE_TYPE_MOEBOORU:
                artistsAPI = new com.evdator.mbooru.api.moebooru.api.ArtistsAPI(site, null);
                break;
            case SiteBean.SITE_TYPE_DANBOORU1:
                artistsAPI = new com.evdator.mbooru.api.danbooru1.api.ArtistsAPI(site, null);
                break;
            case SiteBean.SITE_TYPE_DANBOORU2:
                artistsAPI = new com.evdator.mbooru.api.danbooru2.api.ArtistsAPI(site, null);
                break;
            default:
                throw new IllegalArgumentException("Unknow site type");
        }
        return artistsAPI;
    }

    /**
     * 获得站点用户收藏帖子的搜索标记
     */
    public static HashSet<String> getFavTags(SiteBean site, UserBean user) {
        // For Moebooru, favorites are found as posts the user voted 3 on, ordered by vote, so the
        // set holds two tags. Danbooru1 and Danbooru2 use a single fav: tag. For a login name X,
        // Moebooru gives vote:3:X and order:vote, and the Danbooru types give fav:X.
        HashSet<String> tags = new HashSet<>();
        switch (site.getSite_type()) {
            case SiteBean.SITE_TYPE_MOEBOORU:
                tags.add("vote:3:" + user.getLogin_name());
                tags.add("order:vote");
                break;
            case SiteBean.SITE_TYPE_DANBOORU1:
                tags.add("fav:" + user.getLogin_name());
                break;
            case SiteBean.SITE_TYPE_DANBOORU2:
                tags.add("fav:" + user.getLogin_name());
                break;
            // Gelbooru sites reach this default too, since no favorite tag is defined for them
            // here.
            default:
                throw new IllegalArgumentException("Unknow site type");
        }
        return tags;
    }

    /**
     * 返回Post在Site上对应的单页链接
     *
     * @return URL
     */
    public static String getPostUrl(SiteBean site, PostBean post) {
        // The stored site URL is concatenated as is, so it is expected without a trailing slash.
        // For post id 42, Moebooru and Danbooru1 append /post/show/42, Danbooru2 appends
        // /posts/42, and Gelbooru appends /index.php?page=post&s=view&id=42.
        String url;
        switch (site.getSite_type()) {
            case SiteBean.SITE_TYPE_MOEBOORU:
                url = site.getSite_url() + "/post/show/" + post.getId();
                break;
            case SiteBean.SITE_TYPE_DANBOORU1:
                url = site.getSite_url() + "/post/show/" + post.getId();
                break;
            case SiteBean.SITE_TYPE_DANBOORU2:
                url = site.getSite_url() + "/posts/" + post.getId();
                break;
            case SiteBean.SITE_TYPE_GELBOORU:
                url = site.getSite_url() + "/index.php?page=post&s=view&id=" + post.getId();
                break;
            default:
                throw new IllegalArgumentException("Unknow site type");
        }
        return url;
    }
}
