package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.List;

/** A topic of the community: its type ("group" or "groups"), texts, key, groups and pictures. */
public final class TopicValue {
    /**
     * Public fields with no defaults; each stays null until it is set.
     */
    public String type;
    public String title;
    public String description;
    public String key;
    public List<GroupDetailValue> groups;
    public List<String> images;
}
