package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.melvodor.libnakamap.components.CustomCheckbox;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.value.UserContactValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a contact list: each item is a contact's row and whether it is checked. With
 * checkable, each row shows its check box.
 */
public class ContactListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    private final Context context;
    private final boolean checkable;
    /**
     * Each pair's second is whether the row is checked. Callers change it through getItems.
     */
    private List<Pair<ContactRow, Boolean>> items = new ArrayList<Pair<ContactRow, Boolean>>();

    public ContactListAdapter(final Context context, final boolean checkable) {
        this.context = context;
        this.checkable = checkable;
    }

    /** Shows these contacts in their order, none checked. */
    public void setItems(final List<UserContactValue> contacts) {
        // A new list, so a list taken from getItems before keeps the old rows.
        items = new ArrayList<Pair<ContactRow, Boolean>>();
        for (final UserContactValue contact : contacts)
            items.add(new Pair<ContactRow, Boolean>(new ContactRow(contact), false));
    }

    public List<Pair<ContactRow, Boolean>> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated once and then reused. The holder in the tag saves finding the views again.
            row = LayoutInflater.from(context).inflate(ResourceHelper.getResourceId("layout", "lobi_group_contact_list_item"), parent, false);
            row.setTag(new ViewHolder((ListRow) row));
        }
        final ViewHolder holder = (ViewHolder) row.getTag();
        final Pair<ContactRow, Boolean> item = items.get(position);
        holder.name.setText(item.first.contact.getName());
        // Set on every bind, since a reused row would otherwise show the check of the contact it
        // held before.
        holder.checkBox.setChecked(item.second);
        // GONE rather than INVISIBLE, so a row without a check box leaves no room for it.
        holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        return row;
    }

    /** A row keeps nothing that needs letting go of when it leaves the screen. */
    @Override
    public void onMovedToScrapHeap(final View view) {
    }

    /** The views of a row, kept as its tag. */
    public static final class ViewHolder {
        final ListRow.OneLine name;
        public final CustomCheckbox checkBox;

        ViewHolder(final ListRow row) {
            // In lobi_group_contact_list_item, content 1 is the name line and content 2 the check
            // box.
            name = (ListRow.OneLine) row.getContent(1);
            checkBox = (CustomCheckbox) row.getContent(2);
        }
    }
}
