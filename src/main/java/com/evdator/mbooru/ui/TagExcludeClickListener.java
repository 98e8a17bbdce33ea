package com.evdator.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.service.SaveService;
import com.evdator.mbooru.ui.PostTagsFragment;

/**
 * Works like the add listener but saves the tag name with a leading "-". For example, tag "cat" is
 * saved as "-cat".
 */
class TagExcludeClickListener implements View.OnClickListener {
    final TagsAdapter adapter;
    final TagBean tag;

    TagExcludeClickListener(TagsAdapter adapter, TagBean tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
        public void onClick(View v) {
        // A fresh bean keeps the displayed tag's name free of the prefix.
        TagBean bean = new TagBean();
        bean.setName("-" + tag.getName());
        bean.setType(2);
        Intent intent = new Intent(adapter.context, SaveService.class);
        intent.setAction("action_insert_search");
        intent.putExtra("extra_site_bean", PostTagsFragment.getSite(adapter.fragment));
        intent.putExtra("extra_tag_bean", bean);
        adapter.context.startService(intent);
        // The toast shows the prefixed name, so the user sees the exclusion form that was saved.
        String message = "「" + bean.getName() + "」 has been added to search list";
        MyApplication.getInstance().showToast(message);
    }
}
