package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.ListRow;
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
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final ListRow row = (ListRow) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourceHelper.getResourceId("layout", "lobi_community_list_item"), parent, false));
        final GroupUserPair<String, CategoryItem> entry = getEntry(position);
        ((FramedImageLoader) row.getContent(0)).loadImage(entry.second.getIcon());
        final ListRow.TwoLine lines = (ListRow.TwoLine) row.getContent(1);
        if (entry.second instanceof PublicCategoryValue) {
            lines.setText(0, ((PublicCategoryValue) entry.second).getTitle());
            lines.setText(1, ((PublicCategoryValue) entry.second).getDescription());
        } else {
            lines.setText(0, ((GroupDetailValue) entry.second).getName());
            lines.setText(1, "");
        }
        return row;
    }
}
