/*
 * Robolectric tests for the settings screen. show() adds SettingsFragment to a bare
 * FragmentActivity and idles the main looper so the preferences exist, which is why every test
 * calls it before click(). click() finds a preference by its key string resource, clicks it and
 * idles so any dialog it opens is shown. dialog() then reads that dialog. The tests check
 * summaries, cache clearing, the web-page dialogs and the intents each entry starts.
 */
package com.evdator.mbooru.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.evdator.mbooru.Booru;
import com.evdator.mbooru.R;
import com.evdator.mbooru.toolbox.utils.PrefUtils;
import com.evdator.mbooru.toolbox.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private FragmentActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void show() {
        fragment = new SettingsFragment();
        // The fragment goes through the platform FragmentManager, not the support one. A commit
        // only runs on the main looper, so the idle after it is what builds the preference screen
        // that click() looks things up in.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Preference click(int key) {
        Preference preference = fragment.findPreference(activity.getString(key));
        // performClick with the owning screen runs the preference's own click handling, such as
        // opening its dialog. Idling afterwards lets that dialog be shown before the caller reads
        // it.
        preference.performClick(fragment.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    private AlertDialog dialog() {
        // Robolectric keeps only the latest dialog shown, so this must be read right after the
        // click whose dialog a test wants.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void postsPerPageSummaryFollowsChange() {
        show();
        Preference limit = click(R.string.pref_post_limit_key);
        assertEquals("20", limit.getSummary());
        // Item 3 is the fourth entry, which the assertions show stands for 50. The idle lets the
        // choice be stored and the summary updated before both are read.
        shadowOf(dialog()).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, PrefUtils.getPostLimit(activity));
        assertEquals("50", limit.getSummary());
    }

    @Test
    public void clearingEmptiesImageCache() throws Exception {
        // One 4096-byte file gives the size summary a known value: 4096 bytes is shown as 4KB.
        File cached = new File(Utils.getCacheDir(activity), "0123");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        show();
        assertEquals("4KB", click(R.string.pref_cache_size_key).getSummary());

        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Booru.runServices runs the work started by the positive button, so the cache is empty by
        // the time its size is read.
        Booru.runServices();
        assertEquals(0, Utils.getCacheSize(activity));
    }

    private void assertPage(int key, String title, String page) throws Exception {
        click(key);
        assertEquals(title, shadowOf(dialog()).getTitle().toString());
        WebView web = (WebView) shadowOf(dialog()).getView();
        assertEquals("file:///android_asset/" + page, shadowOf(web).getLastLoadedUrl());
        // Opening the asset fails the test with an IOException when the page is missing from the
        // assets, which the URL check alone would not catch.
        activity.getAssets().open(page).close();
    }

    @Test
    public void changelogAndLicencesOpenTheirPages() throws Exception {
        show();
        // The changelog page hangs off the versions key, the same preference whose summary the
        // next test reads as the version name.
        assertPage(R.string.pref_versions_key, "Changelog", "changelog.html");
        assertPage(R.string.pref_licenses_key, "Open source licences", "licenses.html");
    }

    @Test
    public void versionSummaryIsVersionName() {
        show();
        assertEquals("1.0", fragment.findPreference(activity.getString(R.string.pref_versions_key)).getSummary());
    }

    @Test
    public void rateAndFeedbackStartTheirIntents() {
        show();
        click(R.string.pref_changelog_key);
        // Started intents queue up and getNextStartedActivity takes them in order, so each read
        // follows its own click. The changelog key starts the store page for the package.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.evdator.mbooru", rate.getDataString());

        click(R.string.pref_clear_cache_key);
        // The clear-cache key starts an e-mail with an empty mailto address and a subject made of
        // the app name and version 1.0.
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals("mBooru 1.0 feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));

        click(R.string.pref_background_key);
        // The background key starts a chooser wrapping a SEND intent, and it also opens the list
        // dialog that is used next.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The background is a setting as well: its list still opens and sets it.
        shadowOf(dialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing item 1 stores background 0, so list positions are not the stored values
        // themselves.
        assertEquals(0, PrefUtils.getBackground(activity));
    }
}
