/*
 * Lets the user build search terms for the current site from image height, width and sort order,
 * and saves each term as a search tag. The three add buttons in the custom view all go to onClick.
 * onClick composes a term from the typed value and the spinner selection and passes it to addTag.
 * addTag wraps the term in a TagBean, starts SaveService to insert it for the site, and logs an
 * analytics event. These buttons do not close the dialog, so several terms can be added in turn.
 */
package com.evdator.mbooru.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.service.SaveService;

public class SearchFilterDialog extends DialogFragment implements View.OnClickListener {
    private SiteBean mSite;
    private EditText mHeightEdit;
    private EditText mWidthEdit;
    private Spinner mHeightOperator;
    private Spinner mWidthOperator;
    private Spinner mOrder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder
                = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_search_filter, null, false);
        // The site is captured once when the dialog is built, and every tag added later is saved
        // for that site.
        mSite = MyApplication.getInstance().getSite();

        mHeightEdit = (EditText) view.findViewById(R.id.edit_height);
        mWidthEdit = (EditText) view.findViewById(R.id.edit_width);
        mHeightOperator = (Spinner) view.findViewById(R.id.spin_height);
        mWidthOperator = (Spinner) view.findViewById(R.id.spin_width);
        mOrder = (Spinner) view.findViewById(R.id.spin_order);
        view.findViewById(R.id.btn_height).setOnClickListener(this);
        view.findViewById(R.id.btn_width).setOnClickListener(this);
        view.findViewById(R.id.btn_order).setOnClickListener(this);

        builder.setView(view);
        builder.setTitle("Tag filter");
        builder.setNeutralButton(R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_height:
            // Blank input after trimming adds nothing. Otherwise the term is the field name, the
            // selected operator's text and the value, e.g. "height" + ">" + "1080" gives
            // "height>1080".
            String height = mHeightEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(height)) {
                addTag("height" + mHeightOperator.getSelectedItem() + height);
            }
            break;
        case R.id.btn_width:
            String width = mWidthEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(width)) {
                addTag("width" + mWidthOperator.getSelectedItem() + width);
            }
            break;
        case R.id.btn_order:
            // There is no emptiness check here: the term is "order:" followed by the string form
            // of the selected item.
            addTag("order:" + mOrder.getSelectedItem());
            break;
        }
    }

    /**
     * Every tag from this dialog gets type 2. The insert happens in SaveService, not on this
     * thread.
     */
    private void addTag(String tagStr) {
        TagBean tag = new TagBean();
        tag.setName(tagStr);
        tag.setType(2);
        Intent intent = new Intent(getActivity(), SaveService.class);
        intent.setAction(SaveService.ACTION_INSERT_SEARCH);
        intent.putExtra(SaveService.EXTRA_SITE_BEAN, mSite);
        intent.putExtra(SaveService.EXTRA_TAG_BEAN, tag);
        getActivity().startService(intent);
        EasyTracker.getInstance(getActivity())
                .send(MapBuilder.createEvent("Tag", "Add Tag By Filter", tag.getName(), null)
                .build());
    }
}
