package com.melvodor.nakamap.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.UserContactValue;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.DatabaseTables.Contacts.SortType;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's local store on the phone: values by category and key (Long, Boolean or String, in the
 * SDK's preferences), each user's contacts and the accounts signed up (in the SDK's database).
 * Nakamap.setup must have run.
 */
public final class ChatTimestampStore {
    /**
     * Opened on first use and kept for the process. Set only inside the synchronized database().
     */
    private static Database database;

    private ChatTimestampStore() {
    }

    /** The value stored under category and key, of the type it was stored with, or def when there is none. */
    public static Object getValue(final String category, final String key, final Object def) {
        // Keys are "category/key": category LAST_CHAT_AT and key u1:g1 give "LAST_CHAT_AT/u1:g1".
        // getAll returns whichever type was stored.
        final Object value = values().getAll().get(category + "/" + key);
        return value != null ? value : def;
    }

    /** Stores a Long, Boolean or String under category and key. */
    public static void setValue(final String category, final String key, final Object value) {
        final SharedPreferences.Editor editor = values().edit();
        // A value that is neither Long nor Boolean is cast to String, so another type fails with
        // ClassCastException.
        if (value instanceof Long)
            editor.putLong(category + "/" + key, (Long) value);
        else if (value instanceof Boolean)
            editor.putBoolean(category + "/" + key, (Boolean) value);
        else
            editor.putString(category + "/" + key, (String) value);
        // apply writes to disk in the background, but a getValue right after already sees the new
        // value.
        editor.apply();
    }

    /** For each key of category, its stored Long (null when none) and that value or def. */
    public static List<GroupUserPair<Long, Long>> getValues(final String category, final List<String> keys, final Long def) {
        final List<GroupUserPair<Long, Long>> values = new ArrayList<GroupUserPair<Long, Long>>();
        for (final String key : keys) {
            // The cast fails when the key holds a Boolean or a String.
            final Long value = (Long) getValue(category, key, null);
            // For keys [a, b] with only a stored as 5 and def 0, this gives (5, 5) and (null, 0).
            values.add(new GroupUserPair<Long, Long>(value, value != null ? value : def));
        }
        return values;
    }

    public static void deleteValue(final String category, final String key) {
        values().edit().remove(category + "/" + key).apply();
    }

    /** Records now as the time of the user's last chat in the group (LAST_CHAT_AT, key userUid:groupUid). */
    public static void save(final GroupDetailValue group, final String userUid) {
        setValue("LAST_CHAT_AT", userUid + ":" + group.getUid(), System.currentTimeMillis());
    }

    /** Keeps contacts as the whole list of userUid's contacts, in place of those kept before. */
    public static void saveContacts(final List<UserContactValue> contacts, final String userUid) {
        final SQLiteDatabase db = database();
        // One transaction, so the user's old contacts are never left deleted but not replaced. An
        // exception keeps the old rows.
        db.beginTransaction();
        try {
            db.delete("contacts", "user_uid = ?", new String[] { userUid });
            for (final UserContactValue contact : contacts) {
                final ContentValues row = new ContentValues();
                row.put("user_uid", userUid);
                row.put("uid", contact.getUid());
                row.put("name", contact.getName());
                // A repeated uid or a null name breaks a constraint. insert then skips that row
                // and returns -1 instead of throwing.
                db.insert("contacts", null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** userUid's kept contacts in the order given. */
    public static List<UserContactValue> getContacts(final String userUid, final SortType sortType) {
        final List<UserContactValue> contacts = new ArrayList<UserContactValue>();
        final Cursor cursor = database().query("contacts", new String[] { "uid", "name" }, "user_uid = ?", new String[] { userUid }, null, null,
                sortType.getColumnName() + " " + sortType.getDirection());
        try {
            while (cursor.moveToNext())
                contacts.add(new UserContactValue(cursor.getString(0), cursor.getString(1)));
        } finally {
            cursor.close();
        }
        return contacts;
    }

    public static void removeContact(final String userUid, final String contactUid) {
        database().delete("contacts", "user_uid = ? AND uid = ?", new String[] { userUid, contactUid });
    }

    /** Keeps user among the accounts signed up on this phone (once; later in the list than those before). */
    public static void saveAccount(final UserValue user) {
        final ContentValues row = new ContentValues();
        row.put("uid", user.getUid());
        row.put("token", user.getToken());
        row.put("name", user.getName());
        row.put("icon", user.getIcon());
        // CONFLICT_IGNORE keeps the first row for a uid. Signing up again with that uid changes
        // neither its token nor its place.
        database().insertWithOnConflict("accounts", null, row, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The accounts signed up on this phone, in the order they were kept. */
    public static List<UserValue> getAccounts() {
        final List<UserValue> accounts = new ArrayList<UserValue>();
        // Ordered by rowid, which is insertion order since this class never deletes accounts.
        final Cursor cursor = database().query("accounts", new String[] { "uid", "token", "name", "icon" }, null, null, null, null, "rowid");
        try {
            // The description is not stored, so it comes back null.
            while (cursor.moveToNext())
                accounts.add(new UserValue(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), null));
        } finally {
            cursor.close();
        }
        return accounts;
    }

    private static SharedPreferences values() {
        return Nakamap.sharedClient().getContext().getSharedPreferences("com.melvodor.nakamap.sdk", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so concurrent first calls open one helper. The first getWritableDatabase
     * creates the tables.
     */
    private static synchronized SQLiteDatabase database() {
        if (database == null)
            database = new Database(Nakamap.sharedClient().getContext());
        return database.getWritableDatabase();
    }

    private static final class Database extends SQLiteOpenHelper {

        Database(final Context context) {
            // onCreate runs only for a new file. Changing the tables needs a higher version and
            // steps in onUpgrade.
            super(context, "nakamap.db", null, 1);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            db.execSQL("CREATE TABLE contacts (user_uid TEXT NOT NULL, uid TEXT NOT NULL, name TEXT NOT NULL, PRIMARY KEY (user_uid, uid))");
            db.execSQL("CREATE TABLE accounts (uid TEXT PRIMARY KEY, token TEXT NOT NULL, name TEXT, icon TEXT)");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        }
    }
}
