/*
 * A group list row's data: the group, the time of the last chat there, a label and the last
 * message. Equality and hash go by the group's uid alone, so two items for the same group are
 * equal whatever else differs.
 */
package com.melvodor.nakamap.sdk;

import android.text.TextUtils;

import com.melvodor.libnakamap.value.GroupDetailValue;

public final class GroupItem {
    public final GroupDetailValue group;
    public final long lastChatAt;
    public final String label;
    public final String lastMessage;

    GroupItem(GroupDetailValue group, long lastChatAt, String label, String lastMessage) {
        this.group = group;
        this.lastChatAt = lastChatAt;
        this.label = label;
        this.lastMessage = lastMessage;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o instanceof GroupItem) {
            // TextUtils.equals also treats two null uids as equal.
            return TextUtils.equals(((GroupItem)o).group.getUid(), group.getUid());
        } else {
            // Any other object falls back to identity, so the result is false.
            return super.equals(o);
        }
    }

    @Override
    public final int hashCode() {
        // Matches equals: items with the same uid have the same hash.
        return group.getUid().hashCode();
    }
}
