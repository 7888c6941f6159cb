/*
 * Turns the chat service's JSON answers into the result objects that ApiConfig's calls pass to
 * their callbacks. Each parser constant reads one answer shape and builds its holder of final
 * fields. Required keys are read with get methods, so a missing one throws JSONException out of
 * parse. Optional keys fall back to null or to an empty string. Public category pages parse
 * recursively: each item is either a group detail or a nested category summary, tagged with its
 * type string.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.libnakamap.value.PublicCategoryValue;
import com.melvodor.libnakamap.value.UserContactValue;
import com.melvodor.libnakamap.value.UserValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answers of ApiConfig's calls, which the screens read, and their parsers.
 */
public final class ApiModels {

    /**
     * Only nested types and static parsers live here, so no instance is ever made.
     */
    private ApiModels() {
    }

    /** The account's switches: found by search, friends' news, the apps' news. */
    public static final class Settings {
        public final boolean searchable;
        public final boolean friendsInfo;
        public final boolean newsInfo;

        Settings(final boolean searchable, final boolean friendsInfo, final boolean newsInfo) {
            this.searchable = searchable;
            this.friendsInfo = friendsInfo;
            this.newsInfo = newsInfo;
        }
    }

    static final ApiResponses.Parser<Settings> SETTINGS_PARSER = new ApiResponses.Parser<Settings>() {
        @Override
        public Settings parse(final JSONObject json) throws JSONException {
            // All three switches must be present. If any key is missing, getBoolean throws and no
            // Settings is built.
            return new Settings(json.getBoolean("searchable"), json.getBoolean("friends_info"), json.getBoolean("news_info"));
        }
    };

    public static final class UserList {
        public final List<UserValue> users;

        UserList(final List<UserValue> users) {
            this.users = users;
        }
    }

    static final ApiResponses.Parser<UserList> USER_LIST_PARSER = new ApiResponses.Parser<UserList>() {
        @Override
        public UserList parse(final JSONObject json) throws JSONException {
            // The "users" array is required. An empty array gives an empty list, never a null one.
            final JSONArray array = json.getJSONArray("users");
            final List<UserValue> users = new ArrayList<UserValue>();
            for (int i = 0; i < array.length(); ++i)
                users.add(ApiResponses.user(array.getJSONObject(i), null));
            return new UserList(users);
        }
    };

    /** The signed-up user's contacts. */
    public static final class GetMeContactsResult {
        public final List<UserContactValue> contacts;

        GetMeContactsResult(final List<UserContactValue> contacts) {
            this.contacts = contacts;
        }
    }

    static final ApiResponses.Parser<GetMeContactsResult> CONTACTS_PARSER = new ApiResponses.Parser<GetMeContactsResult>() {
        @Override
        public GetMeContactsResult parse(final JSONObject json) throws JSONException {
            final JSONArray array = json.getJSONArray("contacts");
            final List<UserContactValue> contacts = new ArrayList<UserContactValue>();
            for (int i = 0; i < array.length(); ++i)
                contacts.add(new UserContactValue(array.getJSONObject(i).getString("uid"), array.getJSONObject(i).getString("name")));
            return new GetMeContactsResult(contacts);
        }
    };

    /** Whether contacts were removed. */
    public static final class PostMeContactsRemoveResult {
        public final boolean success;

        PostMeContactsRemoveResult(final boolean success) {
            this.success = success;
        }
    }

    static final ApiResponses.Parser<PostMeContactsRemoveResult> CONTACTS_REMOVE_PARSER = new ApiResponses.Parser<PostMeContactsRemoveResult>() {
        @Override
        public PostMeContactsRemoveResult parse(final JSONObject json) throws JSONException {
            // The "success" flag is required, so an answer without it fails instead of reading as
            // false.
            return new PostMeContactsRemoveResult(json.getBoolean("success"));
        }
    };

    /** A page of a public category. */
    public static final class PublicCategoryResponse {
        public final PublicCategoryValue category;

        PublicCategoryResponse(final PublicCategoryValue category) {
            this.category = category;
        }
    }

    static final ApiResponses.Parser<PublicCategoryResponse> PUBLIC_CATEGORY_PARSER = new ApiResponses.Parser<PublicCategoryResponse>() {
        @Override
        public PublicCategoryResponse parse(final JSONObject json) throws JSONException {
            // The page's category object is required and is parsed with its own items.
            return new PublicCategoryResponse(category(json.getJSONObject("category")));
        }
    };

    /** A category with its entries ("items", none in a sub-category's summary). */
    private static PublicCategoryValue category(final JSONObject json) throws JSONException {
        final List<GroupUserPair<String, CategoryItem>> items = new ArrayList<GroupUserPair<String, CategoryItem>>();
        // optJSONArray gives null when "items" is absent. The null check in the loop condition
        // then leaves the list empty, as for a sub-category summary.
        final JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); ++i) {
            final JSONObject item = array.getJSONObject(i);
            final String type = item.getString("type");
            // Any type other than "group" is parsed as a nested category. So
            // {"type":"category","category":{...}} recurses, and an unknown type still needs a
            // "category" object.
            items.add(new GroupUserPair<String, CategoryItem>(type, "group".equals(type) ? groupDetail(item.getJSONObject("group")) : category(item.getJSONObject("category"))));
        }
        // The fallbacks differ: a missing description or parent_id becomes an empty string, while
        // a missing icon or next_cursor becomes null.
        return new PublicCategoryValue(json.getString("id"), json.getString("title"), json.optString("description"), json.getString("type"),
                json.optString("parent_id"), json.optString("icon", null), json.optString("next_cursor", null), items);
    }

    static GroupDetailValue groupDetail(final JSONObject json) throws JSONException {
        // uid and name are required. icon, type and stream_host become null when absent.
        return new GroupDetailValue(json.getString("uid"), json.getString("name"), json.optString("icon", null), json.optString("type", null), json.optString("stream_host", null));
    }

    /** The group that the user has joined. */
    public static final class PostGroupJoinResponse {
        public final GroupValue group;

        PostGroupJoinResponse(final GroupValue group) {
            this.group = group;
        }
    }

    static final ApiResponses.Parser<PostGroupJoinResponse> POST_GROUP_JOIN_PARSER = new ApiResponses.Parser<PostGroupJoinResponse>() {
        @Override
        public PostGroupJoinResponse parse(final JSONObject json) throws JSONException {
            final JSONObject group = json.getJSONObject("group");
            // Only the group's uid, which is required, and its stream_host, which is null when
            // absent, are kept from the answer.
            return new PostGroupJoinResponse(new GroupValue(group.getString("uid"), group.optString("stream_host", null)));
        }
    };
}
