/*
 * Turns the chat service's JSON answers into result objects, one parser per call, each a single
 * shared instance reached through getInstance. A parser reads the keys it needs with the throwing
 * getters of org.json, so an answer without them, or with a value of the wrong kind, ends in
 * JSONException. The user and group-list answers go through the shared helpers user and groups,
 * which build the SDK's value objects. Several results carry no data: their parsers only require
 * one key and then drop its value, so parsing succeeds or fails on that key alone.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.UserValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answers of NakamapApi's calls and their parsers. A result holds what its callers read; an
 * answer that is not the JSON object the parser expects fails with JSONException.
 */
public final class ApiResponses {

    /**
     * Holds only static helpers and nested types, so it is never instantiated.
     */
    private ApiResponses() {
    }

    /**
     * The step from an answer's JSON object to its result; the parsers here keep no state between
     * calls, so one instance serves every answer.
     */
    public interface Parser<T> {
        T parse(JSONObject json) throws JSONException;
    }

    /** A user as the service gives one ({uid, name, icon, description}); token is known only for the signed-up one. */
    static final UserValue user(final JSONObject json, final String token) throws JSONException {
        // uid and name are required (getString throws when either is missing), while a missing
        // icon or description gives null.
        return new UserValue(json.getString("uid"), token, json.getString("name"), json.optString("icon", null), json.optString("description", null));
    }

    /** The answer's "groups": each group with its "last_chat_at". */
    private static List<GroupUserPair<GroupDetailValue, Long>> groups(final JSONObject json) throws JSONException {
        // Throws when "groups" is missing or is not an array; an empty array yields an empty list.
        final JSONArray array = json.getJSONArray("groups");
        final List<GroupUserPair<GroupDetailValue, Long>> groups = new ArrayList<GroupUserPair<GroupDetailValue, Long>>();
        // Keeps the answer's order; optLong gives 0 when an entry has no "last_chat_at", e.g.
        // {"uid":"g1",...} with no time pairs g1 with 0.
        for (int i = 0; i < array.length(); ++i)
            groups.add(new GroupUserPair<GroupDetailValue, Long>(ApiModels.groupDetail(array.getJSONObject(i)), array.getJSONObject(i).optLong("last_chat_at")));
        return groups;
    }

    public static final class SignupFreeResult {
        /**
         * The token from the answer's top level; parse hands the same string to user.
         */
        public final String token;
        /** The signed-up user, with the token. */
        public final UserValue user;

        SignupFreeResult(final String token, final UserValue user) {
            this.token = token;
            this.user = user;
        }
    }

    public static final class SignupFreeParser implements Parser<SignupFreeResult> {
        /**
         * Created with the class; parse has no fields to change, so every caller shares it.
         */
        private static final SignupFreeParser INSTANCE = new SignupFreeParser();

        public static final SignupFreeParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final SignupFreeResult parse(final JSONObject json) throws JSONException {
            // The token is read before the user so it can be passed in:
            // {"token":"t","user":{"uid":"u","name":"n"}} gives user u with token t and no icon.
            final String token = json.getString("token");
            return new SignupFreeResult(token, user(json.getJSONObject("user"), token));
        }
    }

    /**
     * Only the group's type is taken from the answer; the rest of the group object is not read.
     */
    public static final class Group {
        private final String type;

        Group(final String type) {
            this.type = type;
        }

        public final String getType() {
            return type;
        }
    }

    public static final class GroupV2Result {
        public final Group group;

        GroupV2Result(final Group group) {
            this.group = group;
        }
    }

    public static final class GroupV2Parser implements Parser<GroupV2Result> {
        private static final GroupV2Parser INSTANCE = new GroupV2Parser();

        public static final GroupV2Parser getInstance() {
            return INSTANCE;
        }

        @Override
        public final GroupV2Result parse(final JSONObject json) throws JSONException {
            // Needs a "group" object holding a string "type", or JSONException is thrown.
            return new GroupV2Result(new Group(json.getJSONObject("group").getString("type")));
        }
    }

    public static final class GroupsResult {
        /** The groups, each with the time of the user's last chat there (0 when none). */
        public final List<GroupUserPair<GroupDetailValue, Long>> groups;

        GroupsResult(final List<GroupUserPair<GroupDetailValue, Long>> groups) {
            this.groups = groups;
        }
    }

    public static final class GroupsParser implements Parser<GroupsResult> {
        private static final GroupsParser INSTANCE = new GroupsParser();

        public static final GroupsParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final GroupsResult parse(final JSONObject json) throws JSONException {
            // Uses the same groups helper as PublicGroupsParser, so both answers need the same
            // "groups" shape.
            return new GroupsResult(groups(json));
        }
    }

    /**
     * Carries nothing; a GroupParser result only tells that the answer had a "uid".
     */
    public static final class GroupResult {
    }

    public static final class GroupParser implements Parser<GroupResult> {
        private static final GroupParser INSTANCE = new GroupParser();

        public static final GroupParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final GroupResult parse(final JSONObject json) throws JSONException {
            // Read only so that an answer without "uid" fails; the value is dropped.
            json.getString("uid");
            return new GroupResult();
        }
    }

    public static final class PublicGroupsResult {
        /** The groups, each with the time of the user's last chat there (0 when none). */
        public final List<GroupUserPair<GroupDetailValue, Long>> groups;

        PublicGroupsResult(final List<GroupUserPair<GroupDetailValue, Long>> groups) {
            this.groups = groups;
        }
    }

    public static final class PublicGroupsParser implements Parser<PublicGroupsResult> {
        private static final PublicGroupsParser INSTANCE = new PublicGroupsParser();

        public static final PublicGroupsParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final PublicGroupsResult parse(final JSONObject json) throws JSONException {
            // Same parsing as GroupsParser; only the result type differs.
            return new PublicGroupsResult(groups(json));
        }
    }

    public static final class VisibleGroupsResult {
    }

    public static final class VisibleGroupsParser implements Parser<VisibleGroupsResult> {
        private static final VisibleGroupsParser INSTANCE = new VisibleGroupsParser();

        public static final VisibleGroupsParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final VisibleGroupsResult parse(final JSONObject json) throws JSONException {
            // Requires a "groups" array but does not read its entries.
            json.getJSONArray("groups");
            return new VisibleGroupsResult();
        }
    }

    public static final class AccessTokenResult {
    }

    public static final class AccessTokenParser implements Parser<AccessTokenResult> {
        private static final AccessTokenParser INSTANCE = new AccessTokenParser();

        public static final AccessTokenParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final AccessTokenResult parse(final JSONObject json) throws JSONException {
            // Fails when "access_token" is missing; the token itself is not kept.
            json.getString("access_token");
            return new AccessTokenResult();
        }
    }

    public static final class RankingScoreResult {
    }

    public static final class RankingScoreParser implements Parser<RankingScoreResult> {
        private static final RankingScoreParser INSTANCE = new RankingScoreParser();

        public static final RankingScoreParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final RankingScoreResult parse(final JSONObject json) throws JSONException {
            // Fails when "rank" is missing or not a number; the rank is not kept.
            json.getLong("rank");
            return new RankingScoreResult();
        }
    }

    public static final class NonceResult {
    }

    public static final class NonceParser implements Parser<NonceResult> {
        private static final NonceParser INSTANCE = new NonceParser();

        public static final NonceParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final NonceResult parse(final JSONObject json) throws JSONException {
            // Fails when "nonce" is missing; its value is dropped.
            json.getString("nonce");
            return new NonceResult();
        }
    }

    public static final class PingResult {
    }

    public static final class PingParser implements Parser<PingResult> {
        private static final PingParser INSTANCE = new PingParser();

        public static final PingParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final PingResult parse(final JSONObject json) throws JSONException {
            // Same check as GroupParser: only the presence of "uid" decides success.
            json.getString("uid");
            return new PingResult();
        }
    }

    public static final class AppDataResult {
    }

    public static final class AppDataParser implements Parser<AppDataResult> {
        private static final AppDataParser INSTANCE = new AppDataParser();

        public static final AppDataParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final AppDataResult parse(final JSONObject json) throws JSONException {
            // Requires "appdata" to be a JSON object; its contents are not read.
            json.getJSONObject("appdata");
            return new AppDataResult();
        }
    }
}
