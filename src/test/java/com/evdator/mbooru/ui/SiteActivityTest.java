/*
 * Drives the site manager with one stored Moebooru site. setUp waits until the list shows exactly
 * that row and taps it, so every test starts with the site's details filled in. click() selects an
 * options item, idles the main looper and returns the activity it started, or null when none was
 * started.
 */
package com.evdator.mbooru.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.evdator.mbooru.Booru;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.provider.Contract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The site manager with one stored site (nothing is requested from it).
 */
@RunWith(RobolectricTestRunner.class)
public class SiteActivityTest {
    private static final String URL = "http://127.0.0.1:8080";
    private final Context context = RuntimeEnvironment.getApplication();
    private SiteActivity activity;

    @Before
    public void setUp() throws Exception {
        // Sites left by earlier tests are removed first; otherwise the wait below for a count of
        // exactly one would never end.
        Booru.removeSites();
        Booru.useSite("Stand-in", URL, 0, "stand-in-moebooru--your-password--");
        activity = Robolectric.buildActivity(SiteActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list);
        // The list fills asynchronously, so the tap waits for the row. Tapping an empty list would
        // leave the details blank.
        Booru.idleUntil(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent click(int item) {
        shadowOf(activity).clickMenuItem(item);
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listedSiteShowsItsDetails() {
        assertEquals("Stand-in", text(R.id.site_details_name));
        assertEquals(URL, text(R.id.site_details_url));
        // Site type 0 is shown as Moebooru.
        assertEquals("Moebooru", text(R.id.site_details_type));
    }

    @Test
    public void editOpensFormWithSite() {
        Intent intent = click(R.id.action_edit_site);
        assertEquals(AddSiteActivity.class.getName(), intent.getComponent().getClassName());
        // The edit form receives the whole SiteBean under extra_site_bean, checked here by its
        // URL.
        assertEquals(URL, ((SiteBean) intent.getParcelableExtra("extra_site_bean")).getSite_url());
    }

    @Test
    public void openInBrowserViewsSiteUrl() {
        Intent intent = click(R.id.action_open_site);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(URL), intent.getData());
    }

    @Test
    public void removalAsksThenDeletesSite() {
        // Removal first asks for confirmation. The positive button confirms, idling delivers the
        // click, and runServices runs the deletion before the provider is queried.
        click(R.id.action_remove_site);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Booru.runServices();
        Cursor sites = context.getContentResolver().query(Contract.Site.CONTENT_URI, null, null, null, null);
        assertEquals(0, sites.getCount());
        sites.close();
        // With no site left, the details name is cleared to an empty string.
        assertEquals("", text(R.id.site_details_name));
    }

}
