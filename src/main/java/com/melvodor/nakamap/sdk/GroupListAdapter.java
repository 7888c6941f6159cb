package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.ListRow;

import java.util.ArrayList;
import java.util.List;

/** The rows of a group list: each group's icon, its name and the time of the user's last chat there. */
public final class GroupListAdapter extends BaseAdapter {
    private final Context context;
    private List<GroupItem> items = new ArrayList<GroupItem>();

    public GroupListAdapter(final Context context) {
        this.context = context;
    }

    /** Shows items in the place of those shown. */
    public void setItems(final List<GroupItem> items) {
        // The list is kept, not copied. A later change to it by the caller shows at the next
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GroupItem getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final GroupItem item = getItem(position);
        // A lastChatAt of 0 shows as the start of 1970 in the phone's time zone.
        return fillRow(context, convertView, parent, item.group.getIcon(), item.group.getName(), DateUtils.formatTime(item.lastChatAt));
    }

    /** A lobi_community_list_item row, convertView or a new one, showing the icon and the two lines. */
    static View fillRow(final Context context, final View convertView, final ViewGroup parent, final String icon,
                        final String first, final String second) {
        // A reused convertView must be a ListRow from lobi_community_list_item, since its contents
        // are cast by position.
        final ListRow row = (ListRow) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourceHelper.getResourceId("layout", "lobi_community_list_item"), parent, false));
        ((FramedImageLoader) row.getContent(0)).loadImage(icon);
        final ListRow.TwoLine lines = (ListRow.TwoLine) row.getContent(1);
        // Both lines are set every time, so a reused row keeps no text from before.
        lines.setText(0, first);
        lines.setText(1, second);
        return row;
    }
}
