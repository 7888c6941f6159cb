/*
 * Backs a list of a public category's entries, each a pair whose second part is the CategoryItem
 * drawn in the row. Entries only grow through addItems until clearItems empties them. Every row is
 * drawn by GroupListAdapter.fillRow, and getView picks the two text lines by the item's type.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.PublicCategoryValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a public category: a sub-category shows its icon, title and description, a group its
 * icon and name.
 */
public final class CategoryListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Drawing reads only the second part of a pair; the first goes back to callers through
     * getEntry.
     */
    private final List<GroupUserPair<String, CategoryItem>> entries = new ArrayList<GroupUserPair<String, CategoryItem>>();

    public CategoryListAdapter(final Context context) {
        this.context = context;
    }

    /** Adds the entries after those there already and shows them. */
    public void addItems(final List<GroupUserPair<String, CategoryItem>> items) {
        entries.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Unlike addItems, this does not call notifyDataSetChanged.
        entries.clear();
    }

    public GroupUserPair<String, CategoryItem> getEntry(final int position) {
        return entries.get(position);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(final int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position is the id, so ids are not stable across addItems or clearItems.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final CategoryItem item = getEntry(position).second;
        // Any item that is not a PublicCategoryValue is cast to GroupDetailValue, so another
        // CategoryItem type would throw ClassCastException; a group's second line is empty.
        if (item instanceof PublicCategoryValue)
            return GroupListAdapter.fillRow(context, convertView, parent, item.getIcon(),
                    ((PublicCategoryValue) item).getTitle(), ((PublicCategoryValue) item).getDescription());
        return GroupListAdapter.fillRow(context, convertView, parent, item.getIcon(), ((GroupDetailValue) item).getName(), "");
    }
}
