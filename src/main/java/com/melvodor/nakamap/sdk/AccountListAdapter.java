package com.melvodor.nakamap.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvodor.libnakamap.value.UserValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the account popup: the accounts signed up on this phone (ChatTimestampStore), each
 * with its icon and name; the one in use is marked. The popup selects the row that is tapped; once
 * the session has switched to it, commitSelection marks it.
 */
public class AccountListAdapter extends BaseAdapter {
    /**
     * These fields are static, so every adapter and the popup share one list, one selection and
     * one marked uid. entries stays null until loadAccounts or reloadAccounts runs.
     */
    private static List<Entry> entries;
    private static Entry selected;
    private static String inUse;

    public static final class Entry {
        public final UserValue value;

        Entry(final UserValue value) {
            this.value = value;
        }
    }

    /** Marks the session's account and forgets a selection. */
    public static void prepare() {
        inUse = SessionManager.getCurrentUser().getUid();
        // Any selection left from an earlier popup is dropped.
        selected = null;
    }

    /** Reads the accounts, unless they were read before. */
    public static void loadAccounts() {
        if (entries == null)
            reloadAccounts();
    }

    public static void reloadAccounts() {
        // A new list is filled first and then swapped in whole.
        final List<Entry> accounts = new ArrayList<Entry>();
        for (final UserValue account : ChatTimestampStore.getAccounts())
            accounts.add(new Entry(account));
        entries = accounts;
    }

    /** The row at position was tapped. */
    static void select(final int position) {
        selected = entries.get(position);
    }

    public static Entry getSelectedEntry() {
        return selected;
    }

    /** Marks the selected account as the one in use. */
    public static void commitSelection() {
        // Needs a prior select: with none, selected is null and this throws.
        inUse = selected.value.getUid();
        selected = null;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(final int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final UserValue account = entries.get(position).value;
        // Only the row whose uid equals the session's gets the in-use label; every other row gets
        // an empty string.
        return GroupListAdapter.fillRow(parent.getContext(), convertView, parent, account.getIcon(), account.getName(),
                account.getUid().equals(inUse) ? parent.getContext().getString(ResourceHelper.getResourceId("string", "lobi_account_in_use")) : "");
    }
}
