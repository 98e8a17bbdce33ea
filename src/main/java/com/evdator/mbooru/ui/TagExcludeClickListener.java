/*
 * Adds an exclusion of a post tag to the saved search list. It saves, through SaveService and for
 * the tags fragment's site, a new TagBean of type 2 whose name has a leading minus, then confirms
 * with a toast.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.service.SaveService;

class TagExcludeClickListener implements View.OnClickListener {
    final TagsAdapter adapter;
    final TagBean tag;

    TagExcludeClickListener(TagsAdapter adapter, TagBean tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        TagBean bean = new TagBean();
        // For example, the tag "cat" is saved as "-cat", while the original bean keeps its name.
        bean.setName("-" + tag.getName());
        bean.setType(2);
        Intent intent = new Intent(adapter.context, SaveService.class);
        intent.setAction(SaveService.ACTION_INSERT_SEARCH);
        intent.putExtra(SaveService.EXTRA_SITE_BEAN, PostTagsFragment.getSite(adapter.fragment));
        intent.putExtra(SaveService.EXTRA_TAG_BEAN, bean);
        adapter.context.startService(intent);
        String message = "「" + bean.getName() + "」 has been added to search list";
        MyApplication.getInstance().showToast(message);
    }
}
