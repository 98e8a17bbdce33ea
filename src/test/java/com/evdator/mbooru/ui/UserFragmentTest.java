/*
 * Hosts UserFragment for a Moebooru site on a local BooruServer. login() goes from the User
 * screen's login button to a LoginActivity built from the intent it started, fills in the form and
 * submits it. logInAlice() needs no request: it stores a UserBean for the site and sets the
 * application's site state. The tests check the stored password hash or API key, the form errors,
 * logout, and the favourites search.
 */
package com.evdator.mbooru.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdator.mbooru.Booru;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.processor.UserProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;

import booru.BooruServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BooruServer server;
    private SiteBean site;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Booru.start();
        // The hash key keeps the your-password placeholder. The server fills in the user's
        // password before hashing, and the login test builds its expected hash the same way.
        site = Booru.useSite(server, "/moebooru", 0, "stand-in-moebooru--your-password--");
        activity = Booru.host(UserFragment.newInstance());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UserBean storedUser() {
        // Users are stored per site and looked up by the site id as a string. Null means no user
        // is stored yet, which the waits poll for.
        return new UserProcessor(context).query(String.valueOf(site.getSite_id()));
    }

    /** Opens the login screen from the User screen and submits the form. */
    private FragmentActivity login(String name, String password) {
        activity.findViewById(R.id.login_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Building LoginActivity from the started intent gives it the extras the User screen sent.
        FragmentActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    private UserBean logInAlice() {
        UserBean user = new UserBean();
        user.setId(1);
        user.setLogin_name("alice");
        new UserProcessor(context).insert(site, user);
        // Besides storing the user, this sets the application's site state, as the login test does
        // before it reads the screen. The tests then start logged in without any request.
        MyApplication.getInstance().setSiteState(site, user);
        return user;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginStoresHashedUserAndUserScreenShowsIt() throws Exception {
        // Before any login, the user details block is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.linearlayout).getVisibility());
        FragmentActivity login = login("alice", "alice-pass");
        Booru.idleUntil(() -> storedUser() != null);
        UserBean user = storedUser();
        // The expected hash is SHA-1 of the hash key with the password in place of your-password.
        // %040x pads to 40 hex digits, because the BigInteger drops leading zero bytes.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("stand-in-moebooru--alice-pass--".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%040x", new BigInteger(1, sha1)), user.getPassword_hash());
        // A successful login closes the login screen.
        assertTrue(login.isFinishing());

        // The navigation drawer's user loader hands the stored user on like this.
        MyApplication.getInstance().setSiteState(site, user);
        assertEquals("alice", text(R.id.login_name));
        assertEquals("1", text(R.id.user_id));
        ListView blacklist = (ListView) activity.findViewById(R.id.list_blacklist);
        // The blacklist list shows the tags stored with the user, with spider first.
        assertEquals("spider", ((TagBean) blacklist.getAdapter().getItem(0)).getName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.login_button).getVisibility());
    }

    @Test
    public void danbooru2LoginStoresApiKey() throws Exception {
        // For a danbooru2 site the hash key is empty, and what is typed as the password is the API
        // key, stored unchanged in password_hash.
        site = Booru.useSite(server, "/danbooru2", 2, "");
        login("alice", "alice-api-key");
        Booru.idleUntil(() -> storedUser() != null);
        assertEquals("alice-api-key", storedUser().getPassword_hash());
    }

    @Test
    public void unknownNameIsTold() throws Exception {
        final FragmentActivity login = login("nobody", "secret");
        final EditText name = (EditText) login.findViewById(R.id.username);
        // The name error only appears after the request, hence the wait. The button is enabled
        // again so the form can be sent once more.
        Booru.idleUntil(() -> name.getError() != null);
        assertEquals("Login name is not exists", name.getError().toString());
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
    }

    @Test
    public void emptyPasswordIsRequired() {
        FragmentActivity login = login("alice", "");
        // An empty password is rejected at once, with no wait needed, and the button stays
        // enabled.
        assertEquals("Password is required", ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
    }

    @Test
    public void logoutRemovesUser() throws Exception {
        logInAlice();
        // Logout removes the stored user asynchronously, so the check polls until the lookup gives
        // null.
        activity.findViewById(R.id.logout_button).performClick();
        Booru.idleUntil(() -> storedUser() == null);
    }

    @Test
    public void favouritesOpenPostsWithFavouriteTags() {
        logInAlice();
        // Clicking delete_button starts a PostsActivity search for the posts this user voted 3,
        // ordered by vote. BooruServer's find reads vote:3:<name> that way and puts the latest
        // vote first.
        activity.findViewById(R.id.delete_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList("vote:3:alice", "order:vote")), started.getSerializableExtra("extra_tag_set"));
    }
}
