/*
 * Drives the add-site screen. Most tests open the activity with the custom-site intent, either
 * empty or carrying an existing site to edit, fill in the form, click submit, let the save service
 * run through Booru.runServices, and read the site back from the provider by name. The stored URL
 * is rebuilt from the scheme spinner and the host alone, a hash key is demanded for some site
 * types only, and edits keep the row's id. The catalogue test loads its site list from a local
 * server named by the mbooru.sites_url property, and its first load fails on purpose to reach the
 * retry view.
 */
package com.evdator.mbooru.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.evdator.mbooru.Booru;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.processor.SiteProcessor;
import com.evdator.mbooru.provider.Contract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import booru.BooruServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddSiteActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BooruServer server;

    @After
    public void tearDown() {
        // Only the catalogue test sets this property and starts a server, so the server may be
        // null here.
        System.clearProperty("mbooru.sites_url");
        if (server != null)
            server.stop();
    }

    /**
     * Gives null when no row has the name, which is how the edit test shows that the old name is
     * gone.
     */
    private SiteBean stored(String name) {
        Cursor cursor = context.getContentResolver().query(Contract.Site.CONTENT_URI, null, "site_name = ?", new String[]{name}, null);
        cursor.moveToFirst();
        SiteBean site = new SiteProcessor(context).fromCursor(cursor);
        cursor.close();
        return site;
    }

    private AddSiteActivity custom(SiteBean site) {
        return Robolectric.buildActivity(AddSiteActivity.class, AddSiteActivity.getAddSiteCustomIntent(context, site)).setup().get();
    }

    /**
     * Spinner selections are indexes. In these tests scheme 0 gives http and scheme 1 gives https,
     * and type 0 is stored as site type 0.
     */
    private void fill(AddSiteActivity activity, String name, int scheme, String host, int type) {
        ((EditText) activity.findViewById(R.id.siteNameField)).setText(name);
        ((Spinner) activity.findViewById(R.id.siteSchemeSpinner)).setSelection(scheme);
        ((EditText) activity.findViewById(R.id.siteUrlField)).setText(host);
        ((Spinner) activity.findViewById(R.id.siteTypeSpinner)).setSelection(type);
        // Idling the main looper lets the spinner selection callbacks run, such as the one that
        // hides the hash key field for type 2, before the test acts on the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customSiteIsStoredWithSchemeAndHost() throws Exception {
        AddSiteActivity activity = custom(null);
        fill(activity, "Stand-in", 1, "127.0.0.1:8080/moebooru?x=1", 0);
        ((EditText) activity.findViewById(R.id.siteHashKeyField)).setText("stand-in-moebooru--your-password--");
        activity.findViewById(R.id.submitButton).performClick();
        Booru.runServices();

        SiteBean site = stored("Stand-in");
        assertEquals("https://127.0.0.1:8080", site.getSite_url());
        assertEquals(0, site.getSite_type());
        assertEquals("stand-in-moebooru--your-password--", site.getHash_key());
        assertTrue(activity.isFinishing());

        // A pasted address keeps its host.
        activity = custom(null);
        fill(activity, "Pasted", 0, "http://127.0.0.1:8080/danbooru2", 2);
        activity.findViewById(R.id.submitButton).performClick();
        Booru.runServices();
        assertEquals("http://127.0.0.1:8080", stored("Pasted").getSite_url());
    }

    @Test
    public void danbooru2NeedsNoHashKey() throws Exception {
        AddSiteActivity activity = custom(null);
        View hashKey = activity.findViewById(R.id.siteHashKeyField);
        fill(activity, "Stand-in 2", 0, "127.0.0.1:8080", 2);
        // Type 2 hides the hash key field, and the submit goes through without a key.
        assertEquals(View.GONE, hashKey.getVisibility());
        activity.findViewById(R.id.submitButton).performClick();
        Booru.runServices();
        assertEquals("http://127.0.0.1:8080", stored("Stand-in 2").getSite_url());

        activity = custom(null);
        fill(activity, "Stand-in 1", 0, "127.0.0.1:8080", 1);
        activity.findViewById(R.id.submitButton).performClick();
        // Type 1 with no hash key fails validation, and the error is set on that field.
        assertEquals("Hash key is required", ((EditText) activity.findViewById(R.id.siteHashKeyField)).getError().toString());
    }

    @Test
    public void emptyNameShowsRequiredError() throws Exception {
        AddSiteActivity activity = custom(null);
        fill(activity, "", 0, "127.0.0.1:8080", 2);
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals("Name is required", ((EditText) activity.findViewById(R.id.siteNameField)).getError().toString());
        // A failed validation keeps the activity open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editRenamesSite() throws Exception {
        SiteBean site = new SiteBean();
        site.setSite_name("Before");
        site.setSite_url("https://127.0.0.1:8080");
        site.setSite_type(2);
        // Inserted directly through the processor and read back, so the bean has its id for the
        // edit intent.
        new SiteProcessor(context).insert(site);
        site = stored("Before");

        AddSiteActivity activity = custom(site);
        // The edit form shows the host without its scheme.
        assertEquals("127.0.0.1:8080", ((EditText) activity.findViewById(R.id.siteUrlField)).getText().toString());
        ((EditText) activity.findViewById(R.id.siteNameField)).setText("After");
        activity.findViewById(R.id.submitButton).performClick();
        Booru.runServices();

        assertNull(stored("Before"));
        SiteBean edited = stored("After");
        assertEquals(site.getSite_id(), edited.getSite_id());
        assertEquals("https://127.0.0.1:8080", edited.getSite_url());
        assertEquals(2, edited.getSite_type());
    }

    @Test
    public void catalogueSiteIsStoredAfterRetry() throws Exception {
        server = Booru.start();
        // The missing file makes the first load fail, which shows the retry view.
        System.setProperty("mbooru.sites_url", Booru.url(server, "/json/nothing.json"));
        final AddSiteActivity activity = Robolectric.buildActivity(AddSiteActivity.class,
                AddSiteActivity.getAddSiteDefaultsIntent(context)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list);
        Booru.idleUntil(() -> activity.findViewById(R.id.retryView).getVisibility() == View.VISIBLE);

        System.setProperty("mbooru.sites_url", Booru.url(server, "/json/sites.json"));
        // While the retry view is showing, this click loads again from the new catalogue address,
        // which lists three sites.
        activity.findViewById(R.id.cancelButton).performClick();
        Booru.idleUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(3, list.getCount());

        // The row at position 2 stores a site whose URL is the server address with /danbooru2
        // appended and whose type is 2.
        list.performItemClick(null, 2, 2);
        Booru.runServices();
        SiteBean site = stored("Stand-in danbooru2");
        assertEquals(Booru.url(server, "/danbooru2"), site.getSite_url());
        assertEquals(2, site.getSite_type());
        assertTrue(activity.isFinishing());
    }
}
