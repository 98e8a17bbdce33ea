/*
 * Checkbox click handler for a search-tag row. It copies the box's new state into the list view's
 * checked position, which bindView reads back. It then passes the position and state to the
 * fragment's updateTagSelection.
 */
package com.evdator.mbooru.ui;

import android.view.View;
import android.widget.CheckBox;

import com.evdator.mbooru.toolbox.debug.Log;

class TagCheckClickListener implements View.OnClickListener {
    final SearchTagAdapter adapter;
    final int position;

    TagCheckClickListener(SearchTagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CheckBox box = (CheckBox) v;
        SearchFragment.getTagListView(adapter.fragment).setItemChecked(position, box.isChecked());
        Log.d("ischeck " + box.isChecked() + " pos " + position);
        SearchFragment.updateTagSelection(adapter.fragment,position, box.isChecked());
    }
}
