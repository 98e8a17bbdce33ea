/*
 * Adapts the comment fragment's comment list into list rows, reading the list through the fragment
 * on every call rather than keeping its own copy. Each row is inflated once, its three text views
 * are cached in a CommentViewHolder stored as the view's tag, and recycled rows reuse that holder.
 */
package com.evdator.mbooru.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdator.mbooru.R;

public class CommentsAdapter extends BaseAdapter {
    final PostCommentsFragment fragment;
    private final Context context;
    private final LayoutInflater inflater;

    public CommentsAdapter(PostCommentsFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null comment list counts as zero rows, so the adapter reports an empty list until
        // comments are set.
        return PostCommentsFragment.getCommentList(fragment).getComments() == null
            ? 0 : PostCommentsFragment.getCommentList(fragment).getComments().size();
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions below getCount, which is 0 while the comment list is null.
        return PostCommentsFragment.getCommentList(fragment).getComments().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;
        // The row is inflated without attaching it to parent because the list view adds the row
        // itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comment_row, parent, false);
            viewHolder = new CommentViewHolder();
            viewHolder.bodyView = (TextView) convertView.findViewById(R.id.comment_body);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.comment_date);
            viewHolder.creatorView = (TextView) convertView.findViewById(R.id.comment_creator);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        viewHolder.creatorView.setText(PostCommentsFragment.getCommentList(fragment).getComments().get(position).getCreator());
        viewHolder.dateView.setText(PostCommentsFragment.getCommentList(fragment).getComments().get(position).getCreated_at());
        // The body is parsed as HTML, so markup in a comment renders as styled text instead of raw
        // tags.
        viewHolder.bodyView.setText(Html.fromHtml(PostCommentsFragment.getCommentList(fragment).getComments().get(position).getBody()));
        return convertView;
    }
}
