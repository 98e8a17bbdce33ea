/*
 * Click handler for a row's delete button in SearchTagAdapter. It asks SaveService to delete that
 * saved search tag for the fragment's current site, then drops the tag's name from the fragment's
 * selected tags if it is there.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.service.SaveService;

class DeleteTagClickListener implements View.OnClickListener {
    final SearchTagAdapter adapter;
    final TagBean tag;

    DeleteTagClickListener(SearchTagAdapter adapter,TagBean tag) {
        this.adapter = adapter;
        this.tag  = tag;
    }

    @Override
    public void onClick(View v) {
        Intent saveServiceIntent = new Intent(adapter.getContext(), SaveService.class);
        saveServiceIntent.setAction(SaveService.ACTION_DELETE_SEARCH);
        saveServiceIntent.putExtra(SaveService.EXTRA_SITE_BEAN, SearchFragment.getSite(adapter.fragment));
        saveServiceIntent.putExtra(SaveService.EXTRA_TAG_BEAN, tag);
        adapter.getContext().startService(saveServiceIntent);

        // The selected tags are keyed by tag name, not by TagBean, so the name is what is checked
        // and removed.
        if (SearchFragment.getSelectedTags(adapter.fragment).contains(tag.getName())) {
            SearchFragment.getSelectedTags(adapter.fragment).remove(tag.getName());
        }
    }
}
