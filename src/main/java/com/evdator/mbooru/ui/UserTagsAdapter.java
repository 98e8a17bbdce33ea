/*
 * Shows each TagBean's name in a single-line row from the platform's simple_list_item_1 layout.
 * The caller's list is kept by reference, not copied, so getTags returns that same list and edits
 * to it appear once the adapter is notified.
 */
package com.evdator.mbooru.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdator.mbooru.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's blacklisted tags by name. A null list starts it empty.
 */
public class UserTagsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TagBean> tags;

    public UserTagsAdapter(Context context, List<TagBean> tags) {
        inflater = LayoutInflater.from(context);
        this.tags = tags != null ? tags : new ArrayList<TagBean>();
    }

    public List<TagBean> getTags() {
        return tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public TagBean getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when an earlier tag is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every row comes from simple_list_item_1, whose root is a
        // TextView.
        TextView view = (TextView) convertView;
        if (view == null)
            view = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setText(getItem(position).getName());
        return view;
    }
}
