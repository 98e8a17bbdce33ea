/*
 * Adds a post tag to the saved search list. It builds a new TagBean with the tag's name and type
 * 2, asks SaveService to insert it for the tags fragment's site, and confirms with a toast.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.service.SaveService;

class TagAddClickListener implements View.OnClickListener {
    final TagsAdapter adapter;
    final TagBean tag;

    TagAddClickListener(TagsAdapter adapter, TagBean tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // A fresh bean is built so the tag shown in the list keeps its own type.
        TagBean bean = new TagBean();
        bean.setName(tag.getName());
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
