package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvodor.libnakamap.value.GroupDetailValue;

/** What the SDK keeps on the phone, by category and key, in its SharedPreferences. */
public final class ChatTimestampStore {

    private ChatTimestampStore() {
    }

    private static SharedPreferences preferences() {
        return Nakamap.sharedClient().getContext().getSharedPreferences("nakamap_sdk", Context.MODE_PRIVATE);
    }

    /** Keeps value (a Long) under category and key. */
    public static final void setValue(final String category, final String key, final Object value) {
        preferences().edit().putLong(category + "/" + key, (Long) value).apply();
    }

    /** Records now as the time of the user's last chat in the group (LAST_CHAT_AT, key userUid:groupUid). */
    public static final void save(final GroupDetailValue group, final String userUid) {
        setValue("LAST_CHAT_AT", userUid + ":" + group.getUid(), System.currentTimeMillis());
    }
}
