package com.melvodor.nakamap.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.UserContactValue;
import com.melvodor.nakamap.sdk.DatabaseTables.Contacts.SortType;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's local store on the phone: values by category and key (Long, Boolean or String, in the
 * SDK's preferences) and each user's contacts (in the SDK's database). Nakamap.setup must have run.
 */
public final class ChatTimestampStore {
    private static Database database;

    private ChatTimestampStore() {
    }

    /** The value stored under category and key, of the type it was stored with, or def when there is none. */
    public static Object getValue(final String category, final String key, final Object def) {
        final Object value = values().getAll().get(category + "/" + key);
        return value != null ? value : def;
    }

    /** Stores a Long, Boolean or String under category and key. */
    public static void setValue(final String category, final String key, final Object value) {
        final SharedPreferences.Editor editor = values().edit();
        if (value instanceof Long)
            editor.putLong(category + "/" + key, (Long) value);
        else if (value instanceof Boolean)
            editor.putBoolean(category + "/" + key, (Boolean) value);
        else
            editor.putString(category + "/" + key, (String) value);
        editor.apply();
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
        db.beginTransaction();
        try {
            db.delete("contacts", "user_uid = ?", new String[] { userUid });
            for (final UserContactValue contact : contacts) {
                final ContentValues row = new ContentValues();
                row.put("user_uid", userUid);
                row.put("uid", contact.getUid());
                row.put("name", contact.getName());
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

    private static SharedPreferences values() {
        return Nakamap.sharedClient().getContext().getSharedPreferences("com.melvodor.nakamap.sdk", Context.MODE_PRIVATE);
    }

    private static synchronized SQLiteDatabase database() {
        if (database == null)
            database = new Database(Nakamap.sharedClient().getContext());
        return database.getWritableDatabase();
    }

    private static final class Database extends SQLiteOpenHelper {

        Database(final Context context) {
            super(context, "nakamap.db", null, 1);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            db.execSQL("CREATE TABLE contacts (user_uid TEXT NOT NULL, uid TEXT NOT NULL, name TEXT NOT NULL, PRIMARY KEY (user_uid, uid))");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        }
    }
}
