/*
 * Handles a tap on a tag suggestion. It reads the tag from the suggest adapter's cursor and asks
 * SaveService to add it as a saved search for the current site. It then clears the search input
 * and records an analytics event with the tag name.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.processor.TagProcessor;
import com.evdator.mbooru.service.SaveService;

public class TagSelectListener implements AdapterView.OnItemClickListener {
    final SearchFragment fragment;

    public TagSelectListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // CursorAdapter.getItem returns the cursor moved to the tapped row, which TagProcessor
        // then reads into a TagBean.
        Cursor cursor = (Cursor) SearchFragment.getSuggestAdapter(fragment).getItem(position);
        TagBean tag = new TagProcessor(SearchFragment.getContext(fragment)).fromCursor(cursor);

        Intent saveServiceIntent = new Intent(SearchFragment.getContext(fragment), SaveService.class);
        saveServiceIntent.setAction(SaveService.ACTION_INSERT_SEARCH);
        saveServiceIntent.putExtra(SaveService.EXTRA_SITE_BEAN, SearchFragment.getSite(fragment));
        saveServiceIntent.putExtra(SaveService.EXTRA_TAG_BEAN, tag);
        SearchFragment.getContext(fragment).startService(saveServiceIntent);

        // The input is cleared after the save is queued, so the field is empty for the next tag.
        SearchFragment.getSearchInput(fragment).setText(null);

        EasyTracker.getInstance(SearchFragment.getContext(fragment)).send(MapBuilder
    			.createEvent("Tag", "Add Tag By Select", tag.getName(), null)
    			.build()
        );
    }
}
