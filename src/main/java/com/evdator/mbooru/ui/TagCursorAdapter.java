/*
 * Adapts a cursor of stored tags to list rows for TagsFragment, turning each row into a TagBean
 * with the one TagProcessor made at construction. The adapter starts with no cursor, so a cursor
 * must be swapped in before getTagBean or any binding runs.
 */
package com.evdator.mbooru.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.processor.TagProcessor;

/**
 * Tag rows of the tags screen, backed by TagProcessor's cursor: the name and the post count.
 */
public class TagCursorAdapter extends CursorAdapter {

    private final LayoutInflater inflater;
    private final TagProcessor processor;

    final TagsFragment owner;

    public TagCursorAdapter(TagsFragment owner, Context context) {
        super(context, null, 0);
        this.owner = owner;
        inflater = LayoutInflater.from(context);
        processor = new TagProcessor(context);
    }

    /**
     * Moves the shared cursor and leaves it there.
     */
    public TagBean getTagBean(int position) {
        getCursor().moveToPosition(position);
        return processor.fromCursor(getCursor());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.tag_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // bindView receives the cursor already at this row, so no move is needed.
        TagBean tag = processor.fromCursor(cursor);
        ((TextView) view.findViewById(R.id.tv_name)).setText(tag.getName());
        ((TextView) view.findViewById(R.id.tv_post_count)).setText(String.valueOf(tag.getCount()));
    }
}
