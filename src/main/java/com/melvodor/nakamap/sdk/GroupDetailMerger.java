package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.GroupValue;

/** Brings a listed group up to date with what the service gave when the user joined it. */
public final class GroupDetailMerger {

    private GroupDetailMerger() {
    }

    /** The listed group with the joined group's stream host; null when the joined group is another one. */
    public static final GroupDetailValue merge(final GroupDetailValue detail, final GroupValue joined) {
        // A null joined, or a joined group with another uid, gives null. detail and its uid must
        // be non-null.
        if (joined == null || !detail.getUid().equals(joined.getUid()))
            return null;
        return new GroupDetailValue(detail.getUid(), detail.getName(), detail.getIcon(), detail.getType(), joined.getStreamHost());
    }
}
