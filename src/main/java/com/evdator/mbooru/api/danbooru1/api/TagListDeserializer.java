/*
 * Wraps a JSON array of tags into a TagListBean. The array is parsed with a plain Gson and the
 * List<TagBean> type token. TagsAPI registers it for TagListBean replies.
 */
package com.evdator.mbooru.api.danbooru1.api;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.evdator.mbooru.bean.TagListBean;

import java.lang.reflect.Type;

class TagListDeserializer implements JsonDeserializer<TagListBean> {
    @Override
    public TagListBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        TagListBean tagListBean = new TagListBean();
        tagListBean.setTags(new Gson().fromJson(json, new TagListTypeToken().getType()));
        return tagListBean;
    }
}
