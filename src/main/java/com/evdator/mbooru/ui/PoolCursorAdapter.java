/*
 * Shows pools from a cursor in a list, turning each row into a PoolBean through the owner
 * PoolsFragment's processor. The adapter starts with no cursor, so one must be swapped in before
 * rows or items are read. Rows are inflated once and then bound through a holder cached in their
 * tag. getItem moves the adapter's own cursor to the requested position before reading it.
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
import com.evdator.mbooru.bean.PoolBean;

public class PoolCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    final PoolsFragment owner;

    @Override
    public PoolBean getItem(int position) {
        return getPoolAt(position);
    }

    public PoolCursorAdapter(PoolsFragment owner, final Context context) {
        super(context, null, 0);

        this.owner = owner;

        inflater = LayoutInflater.from(context);
    }

    public PoolBean getPoolAt(int position) {
        // This repositions the same cursor that the adapter binds rows from; the adapter moves it
        // again before each row it binds.
        getCursor().moveToPosition(position);
        return PoolsFragment.getProcessor(owner).fromCursor(getCursor());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.pool_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        PoolViewHolder holder = (PoolViewHolder) view.getTag();

        // The holder is created on a row view's first bind, because newView leaves the tag unset.
        if (holder == null) {
            holder = new PoolViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.descriptionView = (TextView) view.findViewById(R.id.tv_description);
            holder.postCountView = (TextView) view.findViewById(R.id.tv_post_count);
            holder.createdView = (TextView) view.findViewById(R.id.tv_created_at);
            view.setTag(holder);
        }

        PoolBean pool = PoolsFragment.getProcessor(owner).fromCursor(cursor);

        holder.nameView.setText(pool.getName());
        holder.descriptionView.setText(pool.getDescription());
        // Example: a post count of 12 shows as "12 posts".
        holder.postCountView.setText(pool.getPost_count() + " posts");
        holder.createdView.setText(pool.getCreated_at());
    }
}
