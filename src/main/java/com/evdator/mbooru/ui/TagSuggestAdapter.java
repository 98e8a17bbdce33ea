/*
 * Cursor adapter for the tag suggestion list. Each row reads a TagBean from the cursor through
 * TagProcessor and shows its name, coloured by the tag's type. convertToString returns that same
 * name, so when a suggestion is chosen the filtering widget puts the tag name into the input
 * instead of the cursor's default text.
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

public class TagSuggestAdapter extends CursorAdapter {
    final SearchFragment fragment;
    private LayoutInflater inflater;

    /**
     * The cursor starts null.
     */
    public TagSuggestAdapter(SearchFragment fragment, Context context) {
        // Flag 0 turns off auto-requery and the content observer; a cursor has to be swapped in
        // before any rows appear.
        super(context, null, 0);
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The adapter's filter calls this for the chosen row, so the text placed in the input is the
     * plain tag name.
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        TagBean tag = new TagProcessor(mContext).fromCursor(cursor);
        return tag.getName();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.suggest_tag_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder is cached in the view's tag so a recycled row skips findViewById.
        TagSuggestViewHolder holder = (TagSuggestViewHolder) view.getTag();
        if (holder == null) {
            holder = new TagSuggestViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.tagText);
            view.setTag(holder);
        }
        // A new TagProcessor is built on each bind, as in convertToString, rather than being kept
        // in a field.
        TagBean tag = new TagProcessor(mContext).fromCursor(cursor);
        holder.nameText.setText(tag.getName());
        // The tag type indexes the fragment's colour array, so it must be below that array's
        // length.
        holder.nameText.setTextColor(SearchFragment.getTagColors(fragment)[tag.getType()]);
    }
}
