/*
 * Tests SearchFragment, hosted in an activity by Booru.host, with a moebooru site on a local
 * BooruServer made current in setUp. Tags are saved by setting the input's text and sending
 * IME_ACTION_DONE, which adds rows to the saved list. Ticking rows with item clicks and pressing
 * the search button starts PostsActivity with those names. Tests wait with Booru.idleUntil for the
 * list or the suggestions adapter to reach a count before asserting.
 */
package com.evdator.mbooru.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdator.mbooru.Booru;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.ui.widget.SafeAutoCompleteTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import booru.BooruServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    private BooruServer server;
    private FragmentActivity activity;
    private SearchFragment fragment;
    private SafeAutoCompleteTextView input;
    private ListView tags;

    @Before
    public void setUp() throws Exception {
        server = Booru.start();
        Booru.useSite(server, "/moebooru", 0, "stand-in-moebooru--your-password--");
        fragment = SearchFragment.newInstance();
        activity = Booru.host(fragment);
        input = (SafeAutoCompleteTextView) activity.findViewById(R.id.edit_tag_name);
        tags = (ListView) activity.findViewById(R.id.list_tags);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void save(String... names) throws Exception {
        for (String name : names) {
            // Each name is typed and confirmed in turn, so rows are saved in the order given: sky
            // at position 0, cat at 1.
            input.setText(name);
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        // Saving is asynchronous, so one wait covers all names. A count equal to the number of
        // names means none was lost or doubled.
        Booru.idleUntil(() -> tags.getAdapter().getCount() == names.length);
    }

    private String tagAt(int position) {
        return ((TagBean) tags.getAdapter().getItem(position)).getName();
    }

    private View row(int position) {
        // A null convertView makes the adapter build a new row, which does not depend on the list
        // having been laid out.
        return tags.getAdapter().getView(position, null, tags);
    }

    @Test
    public void typedTagIsSavedAndListed() throws Exception {
        save("sky");
        assertEquals("sky", tagAt(0));
    }

    @Test
    public void prefixBringsServerTagsAsSuggestions() throws Exception {
        input.setText("sk");
        final TagSuggestAdapter suggestions = (TagSuggestAdapter) input.getAdapter();
        // Nothing is stored for "sk", so the fragment asks the server after its pause.
        Booru.idleUntil(() -> {
            // Advancing the clock 100 ms on every poll gets past the fragment's pause before the
            // server is asked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return suggestions.getCount() == 2;
        });
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++)
            names.add(suggestions.convertToString((Cursor) suggestions.getItem(i)).toString());
        assertEquals(new HashSet<>(Arrays.asList("sky", "sky_garden")), names);
        // A suggestion is coloured by its tag type (sky general, sky_garden copyright).
        TextView first = (TextView) suggestions.getView(0, null, tags);
        // The two suggestions come in no fixed order, so the type is picked from the text: 0 for
        // sky, 3 for sky_garden. That type indexes the expected colour in the array.
        int type = first.getText().toString().equals("sky") ? 0 : 3;
        assertEquals(activity.getResources().getIntArray(R.array.intArray_search_column_widths)[type], first.getCurrentTextColor());
    }

    @Test
    public void filterDialogSavesWidthTerm() throws Exception {
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        // Runs the main looper so the filter dialog is built and shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_width)).setText("1000");
        // The width button saves the typed 1000 as the single term width:>=1000.
        dialog.findViewById(R.id.btn_width).performClick();
        Booru.idleUntil(() -> tags.getAdapter().getCount() == 1);
        assertEquals("width:>=1000", tagAt(0));
    }

    @Test
    public void searchButtonStartsPostsWithTickedTags() throws Exception {
        save("sky", "cat");
        // Only row 1, cat, is ticked, so the started intent's tag set holds cat alone.
        tags.performItemClick(row(1), 1, 0);
        activity.findViewById(R.id.btn_search).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(new HashSet<>(Collections.singleton("cat")), started.getSerializableExtra("extra_tag_set"));
    }

    @Test
    public void removedTagLeavesListAndSelection() throws Exception {
        save("sky", "cat");
        tags.performItemClick(row(0), 0, 0);
        // Deleting the ticked row also drops it from the selection, so the later search has
        // nothing to send.
        row(0).findViewById(R.id.deleteButton).performClick();
        Booru.idleUntil(() -> tags.getAdapter().getCount() == 1);
        assertEquals("cat", tagAt(0));
        // With nothing ticked any more, the search button starts nothing.
        activity.findViewById(R.id.btn_search).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
