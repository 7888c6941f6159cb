package com.melvodor.nakamap.sdk;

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
            return new PostMeContactsRemoveResult(json.getBoolean("success"));
        }
    };
}
