/*
 * Backs the navigation drawer's main menu. Each entry in the main_array string resource becomes
 * one row. Each row is paired with the fragment already in the fragment manager under the tag that
 * NavigationFragment.getFragmentTag gives for its index. Building the adapter also hides, in one
 * transaction, each of those fragments except the owner's current one. getView reads the owner's
 * navigation index on every draw, so after a redraw the selected row is bold and the others are
 * plain.
 */
package com.evdator.mbooru.ui;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdator.mbooru.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter extends BaseAdapter {

    /**
     * A row's position here equals its menu index and its fragment-tag index.
     */
    List<NavigationItem> items = new ArrayList<NavigationItem>();
    private LayoutInflater inflater;

    final NavigationFragment owner;

    /**
     * owner supplies the selected index while rows are drawn, and the resources, the fragment
     * manager and the inflater.
     */
    public NavigationAdapter(NavigationFragment owner) {
        super();

        this.owner = owner;

        // Fragments are looked up, not created, so they must already be in the manager under their
        // tags before this constructor runs.
        String[] mainMenus = owner.getResources().getStringArray(R.array.main_array);
        FragmentManager fragmentManager = owner.getFragmentManager();
        FragmentTransaction fragmentTransaction = owner.getFragmentManager()
                .beginTransaction();

        for (int i = 0; i < mainMenus.length; i++) {
            NavigationItem item = new NavigationItem();
            item.title = mainMenus[i];

            String tag = NavigationFragment.getFragmentTag(i);

            item.fragment = fragmentManager.findFragmentByTag(tag);

            // Only the currently selected fragment stays visible
            Fragment current = owner.getCurrentFragment();
            if (item.fragment != current) {
                fragmentTransaction.hide(item.fragment);
            }

            items.add(item);
        }

        // The transaction is committed only if something was hidden. For example, a single-entry
        // menu whose fragment is current leaves it empty.
        if (!fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
        }

        inflater = owner.getActivity().getLayoutInflater();
    }

    @Override
    public int getCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public NavigationItem getItem(int position) {
        return items.get(position);
    }

    public NavigationItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids can't tell menu entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationViewHolder holder = null;
        // A new row is inflated and its icon and label are cached in a holder in its tag; recycled
        // rows reuse the cached views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_list_item,
                    parent, false);
            holder = new NavigationViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.label = (TextView) convertView.findViewById(R.id.tv_label);
            convertView.setTag(holder);
        } else {
            holder = (NavigationViewHolder) convertView.getTag();
        }

        // Example: with navigation index 2, row 2 is made bold and rows 0, 1 and 3 are reset to
        // normal, which recycled rows need because they may arrive bold.
        if (NavigationFragment.getNavIndex(owner) == position) {
            holder.label.setTypeface(holder.label.getTypeface(), Typeface.BOLD);
        } else {
            // Style NORMAL would keep a bold typeface as it is, so a plain one is made from it.
            holder.label.setTypeface(Typeface.create(holder.label.getTypeface(), Typeface.NORMAL));
        }
        holder.label.setText(items.get(position).title);

        return convertView;
    }
}
