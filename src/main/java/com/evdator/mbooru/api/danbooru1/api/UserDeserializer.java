/*
 * Picks, from a JSON array of raw user records, the one whose name equals the login name given at
 * construction. It converts that record to a UserBean with id, login name and blacklisted tags.
 * The result is null when no record matches, and that includes an empty array.
 */
package com.evdator.mbooru.api.danbooru1.api;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.evdator.mbooru.api.danbooru1.bean.RawUserBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class UserDeserializer implements JsonDeserializer<UserBean> {
    final String loginName;

    UserDeserializer(String loginName) {
        this.loginName = loginName;
    }

    @Override
    public UserBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        RawUserBean[] rawUserBeanArray = new Gson().fromJson(json, RawUserBean[].class);
        RawUserBean rawUserBean = null;
        for (int i = 0; i < rawUserBeanArray.length; i++) {
            // equals makes the match exact and case-sensitive. The first match ends the scan. Each
            // record skipped before it is logged as its index followed by its name.
            if (rawUserBeanArray[i].getName().equals(this.loginName)) {
                rawUserBean = rawUserBeanArray[i];
                break;
            }
            Log.i(i + rawUserBeanArray[i].getName());
        }
        UserBean userBean = null;
        if (rawUserBean != null) {
            userBean = new UserBean();
            List<TagBean> tagBeanList = new ArrayList<>();
            // Each blacklisted entry becomes a TagBean with only its name set.
            for (String blackListed : rawUserBean.getBlacklisted()) {
                TagBean tagBean = new TagBean();
                tagBean.setName(blackListed);
                tagBeanList.add(tagBean);
            }
            userBean.setBlacklisted_tags(tagBeanList);
            userBean.setId(rawUserBean.getId());
            userBean.setLogin_name(rawUserBean.getName());
        }
        return userBean;
    }
}
