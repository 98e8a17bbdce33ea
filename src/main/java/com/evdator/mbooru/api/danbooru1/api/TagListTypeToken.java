/*
 * Captures List<TagBean> so Gson can parse a tag array with its element type.
 */
package com.evdator.mbooru.api.danbooru1.api;

import com.google.gson.reflect.TypeToken;
import com.evdator.mbooru.bean.TagBean;

import java.util.List;

class TagListTypeToken extends TypeToken<List<TagBean>> {
}
