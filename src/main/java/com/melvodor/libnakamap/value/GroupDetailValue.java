package com.melvodor.libnakamap.value;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvodor.nakamap.sdk.CategoryItem;

/**
 * A group as a list shows it. The type is null when the list left it out, and the stream host
 * (where its chat runs) is known once the user is a member.
 */
public final class GroupDetailValue implements CategoryItem, Parcelable {
    private final String uid;
    private final String name;
    private final String icon;
    private final String type;
    private final String streamHost;

    public GroupDetailValue(final String uid, final String name, final String icon, final String type, final String streamHost) {
        this.uid = uid;
        this.name = name;
        this.icon = icon;
        this.type = type;
        this.streamHost = streamHost;
    }

    public final String getUid() {
        return uid;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final String getIcon() {
        return icon;
    }

    public final String getType() {
        return type;
    }

    public final String getStreamHost() {
        return streamHost;
    }

    /** Whether the group must be read again for what the list left out (its type). */
    public final boolean needsRefresh() {
        // A null type marks a group the list sent only in part.
        return type == null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        // Fields are written in the constructor's order; createFromParcel reads them back in the
        // same order.
        out.writeString(uid);
        out.writeString(name);
        out.writeString(icon);
        out.writeString(type);
        out.writeString(streamHost);
    }

    public static final Parcelable.Creator<GroupDetailValue> CREATOR = new Parcelable.Creator<GroupDetailValue>() {
        @Override
        public GroupDetailValue createFromParcel(final Parcel in) {
            // Java evaluates arguments left to right, so the reads fill uid, name, icon, type and
            // streamHost in that order.
            return new GroupDetailValue(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public GroupDetailValue[] newArray(final int size) {
            return new GroupDetailValue[size];
        }
    };
}
