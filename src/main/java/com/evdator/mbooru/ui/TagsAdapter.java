/*
 * Adapts the tags fragment's tag list into rows, reading the list through the fragment on every
 * call. Each row is inflated once and its views are cached in a TagViewHolder kept as the view's
 * tag. Each bind colours the name by tag type and attaches fresh add and exclude listeners for
 * that row's tag.
 */
package com.evdator.mbooru.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.TagBean;

public class TagsAdapter extends BaseAdapter {
    final PostTagsFragment fragment;
    /**
     * Package-visible because the tag click listeners use it to start SaveService.
     */
    final Context context;
    private final LayoutInflater inflater;

    public TagsAdapter(PostTagsFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return PostTagsFragment.getTags(fragment).size();
    }

    @Override
    public Object getItem(int position) {
        return getTagAt(position);
    }

    public TagBean getTagAt(int index) {
        return PostTagsFragment.getTags(fragment).get(index);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tag_row, parent, false);
            viewHolder = new TagViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tag_name);
            viewHolder.addButton = (ImageButton) convertView.findViewById(R.id.tag_search_button);
            viewHolder.excludeButton = (ImageButton) convertView.findViewById(R.id.tag_exclude_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TagViewHolder) convertView.getTag();
        }
        TagBean bean = PostTagsFragment.getTags(fragment).get(position);
        viewHolder.nameView.setText(bean.getName());
        // The tag type is used as an index into the fragment's colour array, so every type must
        // lie within that array's bounds.
        viewHolder.nameView.setTextColor(PostTagsFragment.getTagColors(fragment)[bean.getType()]);
        // New listeners are set on each bind because a recycled row's buttons would otherwise
        // still act on the tag that row showed before.
        viewHolder.addButton.setOnClickListener(new TagAddClickListener(this, bean));
        viewHolder.excludeButton.setOnClickListener(new TagExcludeClickListener(this, bean));
        return convertView;
    }
}
