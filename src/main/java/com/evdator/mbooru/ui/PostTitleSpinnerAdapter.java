/*
 * Supplies the four fixed titles of the post screen's navigation spinner: the activity's first
 * title, then "Stats", "Tags" and "Comments". Closed rows and drop-down rows use the platform's
 * simple spinner layouts and reuse recycled views.
 */
package com.evdator.mbooru.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class PostTitleSpinnerAdapter extends BaseAdapter {

    String[] titles;

    final PostViewActivity owner;

    public PostTitleSpinnerAdapter(PostViewActivity owner) {

        // The first title is read once here, so later changes to it don't show until a new adapter
        // is built.
        String firstTitle = PostViewActivity.getFirstTitle(owner);
        this.titles = new String[] {
                firstTitle, "Stats", "Tags", "Comments"
        };

        this.owner = owner;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret;

        if (convertView == null) {
            ret = LayoutInflater.from(owner)
                    .inflate(
                            android.R.layout.simple_spinner_item,
                            parent,
                            false
                    );
        } else {
            ret = convertView;
        }

        // Both platform spinner layouts are a single TextView, so the cast holds for inflated and
        // recycled views alike.
        TextView textView = (TextView) ret;
        textView.setText(titles[position]);

        return ret;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View ret;

        if (convertView == null) {
            ret = LayoutInflater.from(owner)
                    .inflate(
                            android.R.layout.simple_spinner_dropdown_item,
                            parent,
                            false
                    );
        } else {
            ret = convertView;
        }

        TextView textView = (TextView) ret;
        textView.setText(titles[position]);

        return ret;
    }
}
