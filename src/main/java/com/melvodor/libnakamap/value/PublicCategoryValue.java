/*
 * Holds one node of the public community tree as seven fixed strings plus a list of typed entries,
 * and passes it between components as a Parcelable. writeToParcel writes the strings in field
 * order, then the entry count, then each entry's type and value. CREATOR reads them back in
 * exactly that order, so the two must change together. Nested categories are written recursively
 * through writeParcelable.
 */
package com.melvodor.libnakamap.value;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvodor.nakamap.sdk.CategoryItem;
import com.melvodor.nakamap.sdk.GroupUserPair;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the public community, or one page of it: its entries, each a type ("category" or
 * "group") and its value (a PublicCategoryValue or a GroupDetailValue). The root's type is
 * "root". The next cursor asks for the page after this one; null or empty on the last page.
 */
public final class PublicCategoryValue implements CategoryItem, Parcelable {
    private final String id;
    private final String title;
    private final String description;
    private final String type;
    private final String parentId;
    private final String icon;
    private final String nextCursor;
    /**
     * The list is stored as given and getItems returns that same list. It must not be null,
     * because writeToParcel reads its size.
     */
    private final List<GroupUserPair<String, CategoryItem>> items;

    public PublicCategoryValue(final String id, final String title, final String description, final String type, final String parentId, final String icon, final String nextCursor, final List<GroupUserPair<String, CategoryItem>> items) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.type = type;
        this.parentId = parentId;
        this.icon = icon;
        this.nextCursor = nextCursor;
        this.items = items;
    }

    public final String getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getType() {
        return type;
    }

    public final String getParentId() {
        return parentId;
    }

    @Override
    public final String getIcon() {
        return icon;
    }

    public final String getNextCursor() {
        return nextCursor;
    }

    public final List<GroupUserPair<String, CategoryItem>> getItems() {
        return items;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(description);
        out.writeString(type);
        out.writeString(parentId);
        out.writeString(icon);
        out.writeString(nextCursor);
        // The count goes first so the reader knows how many type/value pairs follow.
        out.writeInt(items.size());
        for (final GroupUserPair<String, CategoryItem> item : items) {
            out.writeString(item.first);
            // The cast requires each entry's value to be Parcelable, such as a GroupDetailValue or
            // a nested PublicCategoryValue. A value of any other CategoryItem type makes the cast
            // throw ClassCastException.
            out.writeParcelable((Parcelable) item.second, flags);
        }
    }

    public static final Parcelable.Creator<PublicCategoryValue> CREATOR = new Parcelable.Creator<PublicCategoryValue>() {
        @Override
        public PublicCategoryValue createFromParcel(final Parcel in) {
            // The seven strings come back in their written order (id, title, description, type,
            // parentId, icon, nextCursor) as fields[0] to fields[6], which matches the
            // constructor's parameter order.
            final String[] fields = new String[7];
            for (int i = 0; i < fields.length; ++i)
                fields[i] = in.readString();
            final List<GroupUserPair<String, CategoryItem>> items = new ArrayList<GroupUserPair<String, CategoryItem>>();
            // The written count drives this loop: a count of 2 reads two type/value pairs, and 0
            // gives an empty list. Each value's class is found through this class's loader.
            for (int n = in.readInt(); n > 0; --n)
                items.add(new GroupUserPair<String, CategoryItem>(in.readString(), (CategoryItem) in.readParcelable(PublicCategoryValue.class.getClassLoader())));
            return new PublicCategoryValue(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], items);
        }

        @Override
        public PublicCategoryValue[] newArray(final int size) {
            return new PublicCategoryValue[size];
        }
    };
}
