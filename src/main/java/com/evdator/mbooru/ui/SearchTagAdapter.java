/*
 * Cursor adapter for the list of saved search tags. Each row shows the tag name, a delete button
 * wired to DeleteTagClickListener, and a checkbox wired to TagCheckClickListener. The checkbox
 * state is taken from the fragment's list view checked positions, so a tick follows the row rather
 * than the recycled view.
 */
package com.evdator.mbooru.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.processor.TagProcessor;

public class SearchTagAdapter extends CursorAdapter {
    final SearchFragment fragment;
    private LayoutInflater inflater;

    public SearchTagAdapter(SearchFragment fragment, Context context) {
        super(context, null, 0);
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    // Exposes the adapter's context to its listeners.
    Context getContext() {
        return mContext;
    }

    /**
     * Moves the shared cursor to the row, then reads the tag through the fragment's search
     * processor.
     */
    public TagBean getTagBean(int position) {
        getCursor().moveToPosition(position);
        return SearchFragment.getSearchProcessor(fragment).fromCursor(getCursor());
    }

    @Override
    public Object getItem(int position) {
        return getTagBean(position);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.search_tag_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder is kept as the view tag, so recycled rows reuse the children they already
        // looked up.
        SearchTagViewHolder holder = (SearchTagViewHolder) view.getTag();
        if (holder == null) {
            holder = new SearchTagViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.tagText);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            view.setTag(holder);
        }

        // Unlike getTagBean, bindView reads the row with a new TagProcessor built on the adapter's
        // context.
        TagBean tag = new TagProcessor(mContext).fromCursor(cursor);
        holder.nameText.setText(tag.getName());
        holder.deleteButton.setOnClickListener(new DeleteTagClickListener(this,tag));
        // The position is captured at bind time, and the listener is replaced on each bind, so it
        // refers to the row this view now shows.
        int position = cursor.getPosition();
        holder.checkBox.setOnClickListener(new TagCheckClickListener(this, position));
        // The checked state comes from the ListView and not from the view, so a recycled checkbox
        // does not keep the previous row's tick.
        holder.checkBox.setChecked(SearchFragment.getTagListView(fragment).isItemChecked(cursor.getPosition()));
    }
}
