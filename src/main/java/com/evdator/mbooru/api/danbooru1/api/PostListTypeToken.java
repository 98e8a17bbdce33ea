/*
 * Captures the generic type List<RawPostBean> so Gson can build a typed list.
 */
package com.evdator.mbooru.api.danbooru1.api;

import com.google.gson.reflect.TypeToken;
import com.evdator.mbooru.api.danbooru1.bean.RawPostBean;

import java.util.List;

class PostListTypeToken extends TypeToken<List<RawPostBean>> {
}
