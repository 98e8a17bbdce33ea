/*
 * Runnable that applies the posts fragment's current column count to its grid view whenever it is
 * run.
 */
package com.evdator.mbooru.ui;

public class ColumnCountUpdater implements Runnable
{
    final PostsFragment fragment;

    public ColumnCountUpdater(PostsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        PostsFragment.getGridView(fragment).setColumnCount(PostsFragment.getColumn(fragment));
    }
}
