/*
 * Stores chapter-and-label records in a SQLite file named byakkotai. Table passed holds a page
 * count and table selected holds a selection number. Inserts open a writable handle from the
 * helper in AdvRun.saveDb and close it afterwards. Lookups instead read the static database field,
 * so that field must be assigned before hasRecord is called.
 */
package jp.co.alnovio.byakkotai;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProgressDatabase extends SQLiteOpenHelper {

	private long lastRowId;
	/**
	 * Shared handle that hasRecord queries; it is not assigned in this class and must be opened by
	 * the caller first.
	 */
	public static SQLiteDatabase database;
	
	public ProgressDatabase(Context context) {
		super(context, "byakkotai", null, 1);
	}
	
	/**
	 * Adds one row: for passed the value goes in pages, for selected it goes in selnum. Any other
	 * table name inserts nothing, but the handle is still closed.
	 */
	public static void insertRecord( String table, int chapter, int label, int value ) {
		SQLiteDatabase wd = AdvRun.saveDb.getWritableDatabase();
		ContentValues con = new ContentValues();
		con.put("chapter", chapter);
		con.put("label", label);
		if( table == "passed" ) {
			con.put("pages", value);
			wd.insert(table, "", con);
		} else if( table == "selected" ) {
			con.put("selnum", value);
			wd.insert(table, "", con);
		}
		wd.close();
		return;		
	}
	
	/**
	 * Returns true when at least one row matches. For passed, any row for the chapter and label
	 * with pages at or above the argument counts, so a stored 12 satisfies a request for 10. For
	 * selected, selnum must equal the argument exactly.
	 */
	public static boolean hasRecord( String table, int chapter, int label, int pages ) {
		String query = null;
		if( table == "passed" ) {
			query = "select * from passed where ( chapter = " + chapter + " and label = " + label + " and pages >= " + pages + ");";
		}	else if( table == "selected") {
			query = "select * from selected where ( chapter = " + chapter + " and label = " + label + " and selnum = " + pages + ");";
		}
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		int count = cursor.getCount();
		// The cursor is closed before returning, so a call leaves no open cursor behind.
		cursor.close();
		if( count != 0 ) {
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void onCreate( SQLiteDatabase db ) {
		// Runs only when the database file has no schema yet; "if not exists" keeps the statements
		// harmless if the tables are already present.
		lastRowId = 0L;
		db.execSQL("create table if not exists passed( _id integer primary key autoincrement, chapter integer, label integer, pages integer )");
		db.execSQL("create table if not exists selected( _id integer primary key autoincrement, chapter integer, label integer, selnum integer )");
	}

	/**
	 * The constructor fixes the schema version at 1, so this is never triggered and existing rows
	 * are never migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
