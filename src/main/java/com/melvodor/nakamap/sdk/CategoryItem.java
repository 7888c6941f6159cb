package com.melvodor.nakamap.sdk;

/** An entry of a public category: a sub-category (PublicCategoryValue) or a group (GroupDetailValue). */
public interface CategoryItem {

    /** The URL of the entry's icon; null or empty when it has none. */
    String getIcon();
}
