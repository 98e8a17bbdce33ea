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

/**
 * Maps the user whose name equals the requested login name exactly to a UserBean.
 */
class UserDeserializer implements JsonDeserializer<UserBean> {
    final UserAPI api;
    final String loginName;

    UserDeserializer(UserAPI api, String loginName) {
        this.api = api;
        this.loginName = loginName;
    }

    @Override
    public UserBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        RawUserBean[] rawUserBeanArray = new Gson().fromJson(json, RawUserBean[].class);
        RawUserBean userBean = null;
        // Stops at the first case-sensitive match; each non-matching name is logged after its
        // index.
        for (int i = 0; i < rawUserBeanArray.length; i++) {
            if (rawUserBeanArray[i].getName().equals(this.loginName)) {
                userBean = rawUserBeanArray[i];
                break;
            }
            Log.i(i + rawUserBeanArray[i].getName());
        }
        // Stays null when no name matches, including for an empty array, so the listener then
        // receives null.
        UserBean userBean1 = null;
        if (userBean != null) {
            userBean1 = new UserBean();
            List<TagBean> tagBeanList = new ArrayList();
            // Blacklisted tags keep only their name; no tag type is set.
            for (String blackListed : userBean.getBlacklisted()) {
                TagBean tagBean = new TagBean();
                tagBean.setName(blackListed);
                tagBeanList.add(tagBean);
            }
            userBean1.setBlacklisted_tags(tagBeanList);
            userBean1.setId(userBean.getId());
            userBean1.setLogin_name(userBean.getName());
        }
        return userBean1;
    }
}
