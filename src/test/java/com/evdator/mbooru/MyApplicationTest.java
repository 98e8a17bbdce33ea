/*
 * Checks two pieces of app state without any server. setSiteState must report, and tell registered
 * listeners of, only a real change of site or user, compared by value down to the user's
 * blacklisted tags. The rating mode helpers must change the rating set and fire exactly one
 * preference change each under the key the posts listener watches, and the settings keys must
 * equal the posts listener's keys.
 */
package com.evdator.mbooru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.utils.PrefUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void siteStateChangesOnlyWhenSiteOrUserDiffers() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        final List<UserBean> heard = new ArrayList<UserBean>();
        app.registerOnUserChangeListener(new MyApplication.OnUserChangeListener() {
            @Override
            public void onUserChange(SiteBean newSite, UserBean newUser) {
                // Records each user in the order the listener is told.
                heard.add(newUser);
            }
        });
        SiteBean site = new SiteBean();
        site.setSite_url("http://127.0.0.1:8080");
        UserBean user = new UserBean();
        user.setLogin_name("alice");
        TagBean tag = new TagBean();
        tag.setName("x");
        user.setBlacklisted_tags(Arrays.asList(tag));

        // The first call is a change and also stores both values as the JSON read back below.
        assertTrue(app.setSiteState(site, user));
        // The same values read back from the stored JSON are no change.
        Gson gson = new Gson();
        assertFalse(app.setSiteState(gson.fromJson(PrefUtils.getDefaultSite(app), SiteBean.class),
                gson.fromJson(PrefUtils.getUser(app), UserBean.class)));
        UserBean other = gson.fromJson(PrefUtils.getUser(app), UserBean.class);
        // Only a nested tag name differs, so the comparison must reach into the blacklist.
        other.getBlacklisted_tags().get(0).setName("y");
        assertTrue(app.setSiteState(site, other));
        // Two notifications only, so the call with equal values told no one.
        assertEquals(Arrays.asList(user, other), heard);
        assertEquals(other, app.getCurrentUser());
    }

    @Test
    public void ratingModesReachThePostsListenersKey() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        final List<String> keys = new ArrayList<String>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                keys.add(key);
            }
        };
        PreferenceManager.getDefaultSharedPreferences(app).registerOnSharedPreferenceChangeListener(listener);
        // Before either mode is entered, the set lacks "e".
        assertFalse(PrefUtils.getPostRating(app).contains("e"));
        PrefUtils.enterR18Mode(app);
        assertTrue(PrefUtils.getPostRating(app).contains("e"));
        PrefUtils.enterSafeMode(app);
        // Safe mode leaves exactly s and q, dropping e again.
        assertEquals(new java.util.HashSet<String>(Arrays.asList("s", "q")), PrefUtils.getPostRating(app));
        // One change event per mode call, both under key_rating, so each call writes that single
        // preference.
        assertEquals(Arrays.asList(app.getString(R.string.key_rating), app.getString(R.string.key_rating)), keys);
        // The settings screen's keys and the posts listener's keys name the same preferences.
        assertEquals(app.getString(R.string.pref_post_limit_key), app.getString(R.string.key_limit));
        assertEquals(app.getString(R.string.pref_post_port_columns_key), app.getString(R.string.key_column));
        assertEquals(app.getString(R.string.pref_post_land_columns_key), app.getString(R.string.key_thumb_size));
    }
}
