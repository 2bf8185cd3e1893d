/*
 * Stand-in for the phone's own content providers, which are not here: SMS (content://sms and its
 * inbox, sent, draft and failed folders), the call log (content://call_log/calls), the browser's
 * history, bookmarks and searches (content://browser/bookmarks, content://browser/searches) and the
 * market's search suggestions (two authorities, .../suggestions). One SQLite database holds them
 * all; _id is column 0 of every table. The host registers it under each of AUTHORITIES.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneProvider extends ContentProvider {

	public static final String[] AUTHORITIES = { "sms", "call_log", "browser",
			"com.google.android.finsky.RecentSuggestionsProvider", "com.android.vending.SuggestionsProvider" };

	/** SMS folders as their message types, in the order inbox 1, sent 2, draft 3, failed 5. */
	private static final List<String> FOLDERS = Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed");

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "phone_providers.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT, type INTEGER)");
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, type INTEGER)");
				db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, visits INTEGER,"
						+ " date INTEGER, bookmark INTEGER, title TEXT, favicon BLOB, thumbnail BLOB, touch_icon BLOB, user_entered INTEGER)");
				db.execSQL("CREATE TABLE searches (_id INTEGER PRIMARY KEY AUTOINCREMENT, search TEXT, date INTEGER)");
				db.execSQL("CREATE TABLE suggestions (_id INTEGER PRIMARY KEY AUTOINCREMENT, display1 TEXT, query TEXT, date INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The table, selection and arguments that a URI stands for, beside the caller's own. */
	private static final class Target {
		String table;
		String selection;
		String[] args;

		Target(Uri uri, String selection, String[] args) {
			List<String> segments = uri.getPathSegments();
			String first = segments.isEmpty() ? "" : segments.get(0);
			this.selection = selection;
			this.args = args;
			switch (uri.getAuthority()) {
			case "sms":
				table = "sms";
				if (first.matches("\\d+")) {
					narrow("_id = ?", first);
				} else if (!first.isEmpty()) {
					narrow("type = ?", String.valueOf(FOLDERS.indexOf(first)));
				}
				break;
			case "call_log":
				table = "calls";
				break;
			case "browser":
				table = first;
				break;
			default:
				table = "suggestions";
			}
		}

		private void narrow(String clause, String value) {
			selection = selection == null ? clause : "(" + selection + ") AND " + clause;
			List<String> all = new ArrayList<String>(args == null ? new ArrayList<String>() : Arrays.asList(args));
			all.add(value);
			args = all.toArray(new String[0]);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Target t = new Target(uri, selection, selectionArgs);
		return helper.getReadableDatabase().query(t.table, projection, t.selection, t.args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Target t = new Target(uri, null, null);
		ContentValues row = new ContentValues(values);
		if (t.table.equals("sms") && t.args != null && !row.containsKey("type")) {
			row.put("type", Integer.parseInt(t.args[0]));
		}
		return Uri.withAppendedPath(uri, String.valueOf(helper.getWritableDatabase().insert(t.table, null, row)));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Target t = new Target(uri, selection, selectionArgs);
		return helper.getWritableDatabase().delete(t.table, t.selection, t.args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Target t = new Target(uri, selection, selectionArgs);
		return helper.getWritableDatabase().update(t.table, values, t.selection, t.args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
