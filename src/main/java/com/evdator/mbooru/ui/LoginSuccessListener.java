/*
 * Completes a login once Volley delivers the parsed user. A null result is treated as an unknown
 * login name and flagged on the user field. Otherwise the user bean is filled with the typed
 * credentials and a password hash chosen by site type. SaveService is then asked first to delete
 * the site's stored posts and then to insert the user, an analytics event is sent and the activity
 * closes. The fragment, name and password are captured at construction, so the listener works with
 * the values that were submitted.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.common.hash.Hashing;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.service.SaveService;

import java.nio.charset.Charset;

public class LoginSuccessListener implements Response.Listener<UserBean> {

    final LoginFragment fragment;
    /**
     * Kept as typed, then written into the user bean and used to build the password hash.
     */
    final String loginName;
    final String password;

    public LoginSuccessListener(LoginFragment fragment, String loginName, String password) {
        this.fragment = fragment;
        this.loginName = loginName;
        this.password = password;
    }

    @Override
    public void onResponse(UserBean response) {
        handleLoginResult(response);
    }

    public void handleLoginResult(UserBean result) {
        // No user came back: the form is restored (progress hidden, button enabled) and the user
        // field is marked so the name can be corrected.
        if (result == null) {
            LoginFragment.getProgressBar(fragment).setVisibility(View.INVISIBLE);
            LoginFragment.getLoginButton(fragment).setEnabled(true);
            LoginFragment.getUserField(fragment).setError("Login name is not exists");
        } else {
            result.setLogin_name(loginName);
            result.setPassword(password);

            String hashKey;
            String keyAfterFill;

            switch (LoginFragment.getSite(fragment).getSite_type()) {
            case SiteBean.SITE_TYPE_MOEBOORU:
            case SiteBean.SITE_TYPE_DANBOORU1:
                // The site's hash key template wraps the password before it is SHA-1 hashed
                hashKey = LoginFragment.getSite(fragment).getHash_key();
                // Example: the template "pre--your-password--" with the password "abc" gives
                // "pre--abc--", which is then hashed to a 40-hex-digit SHA-1 string.
                keyAfterFill = hashKey.replace("your-password", password);
                // An empty template fills to an empty string, so the raw password is hashed
                // instead.
                keyAfterFill = TextUtils.isEmpty(keyAfterFill) ? password : keyAfterFill;
                result.setPassword_hash(Hashing.sha1().hashString(keyAfterFill, Charset.defaultCharset()).toString());
                break;

            // For this site type, the password is stored as it is in the hash slot, with no
            // hashing.
            case SiteBean.SITE_TYPE_DANBOORU2:
                result.setPassword_hash(password);
                break;

            default:
                break;
            }

            // The delete intent is sent before the insert intent, so SaveService receives them in
            // that order.
            Intent deleteAllPostsIntent = new Intent(fragment.getActivity(), SaveService.class);
            deleteAllPostsIntent.setAction(SaveService.ACTION_DELETE_ALL_POSTS);
            deleteAllPostsIntent.putExtra(SaveService.EXTRA_SITE_BEAN, LoginFragment.getSite(fragment));
            fragment.getActivity().startService(deleteAllPostsIntent);

            Intent insertUserIntent = new Intent(fragment.getActivity(), SaveService.class);
            insertUserIntent.setAction(SaveService.ACTION_INSERT_USER);
            insertUserIntent.putExtra(SaveService.EXTRA_SITE_BEAN, LoginFragment.getSite(fragment));
            insertUserIntent.putExtra(SaveService.EXTRA_USER_BEAN, result);
            fragment.getActivity().startService(insertUserIntent);

            EasyTracker easyTracker = EasyTracker.getInstance(LoginFragment.getHostContext(fragment));
            easyTracker.send(MapBuilder.createEvent(
                    "Login",
                    "Login " + LoginFragment.getSite(fragment).getSite_url(),
                    result.getLogin_name(),
                    null
            ).build());

            MyApplication.getInstance().showToast("Login success");
            fragment.getActivity().finish();
        }
    }
}
