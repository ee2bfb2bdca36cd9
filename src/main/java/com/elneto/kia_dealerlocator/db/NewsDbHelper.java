/*
 * Stores news items in SQLite and serves them per country and language. queryNews returns a cursor
 * registered on the news URI, and replaceNews swaps the whole table in one transaction and then
 * notifies that URI so open cursors reload. The database version is the number of schema
 * statements.
 */
package com.elneto.kia_dealerlocator.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.elneto.kia_dealerlocator.dashboard2.DealerUris;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDbHelper extends SQLiteOpenHelper {
	static final Uri newsUri = DealerUris.newsUri;
	
	public NewsDbHelper(Context context) {
		super(context, "brandNews.db", null, schemaLength);
		// Kept for registering cursor notifications and sending change notices.
		resolver = context.getContentResolver();
	}
	
	public Cursor queryNews(String countryCode, String languageCode) {
		Cursor cursor = getReadableDatabase().query("news_items", new String[] {
				"_id", "title", "body", "link", "date_published"
		}, "language=? AND country=?", new String[] { languageCode, countryCode }, null, null, null);
		// Ties the cursor to newsUri so the notifyChange in replaceNews reaches it.
		cursor.setNotificationUri(resolver, newsUri);
		return cursor;
	}
	
	public void replaceNews(JSONArray newsItems) throws JSONException {
		SQLiteDatabase db = getWritableDatabase();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		
		db.beginTransaction();
		try {
			// The delete and all inserts share one transaction: if any item fails to parse,
			// setTransactionSuccessful is skipped, the delete rolls back too and the old news
			// stays.
			db.delete("news_items", null, null);
			
			for (int i = 0; i < newsItems.length(); ++i) {
				JSONObject item = newsItems.getJSONObject(i);
				
				ids.add(item.getInt("id"));
				
				ContentValues values = new ContentValues();
				values.put("_id", item.getInt("id"));
				values.put("title", optStringOrNull(item, "title"));
				values.put("body", optStringOrNull(item, "body"));
				values.put("link", optStringOrNull(item, "link"));
				// optLong gives 0 when datePublished is missing.
				values.put("date_published", item.optLong("datePublished"));
				values.put("language", item.getString("language"));
				values.put("country", item.getString("country"));
				db.insert("news_items", null, values);
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		// Reached only after a successful replace, since a JSONException leaves the method first.
		resolver.notifyChange(newsUri, null);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String statement: schema) {
			db.execSQL(statement);
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int i, int targetVersion) {
		for (; i<targetVersion; ++i) {
			db.execSQL(schema[i]);
		}
	}
	
	static String optStringOrNull(JSONObject object, String name) {
		// Missing keys and explicit JSON null both become null rather than the text "null".
		return !object.isNull(name) ? object.optString(name, null) : null;
	}
	
	
	private final ContentResolver resolver;
	
	private static final String[] schema = new String[] {
		"CREATE TABLE news_items (" +
		  "_id int PRIMARY KEY, title varchar(250) DEFAULT NULL, body text DEFAULT NULL, " +
		  "link varchar(250) DEFAULT NULL, language varchar(5) DEFAULT NULL, " +
		  "country varchar(5) DEFAULT NULL, " +
		  "date_published int DEFAULT NULL" +
		")",
		
		
	};
	/**
	 * One statement, so the version is 1; appended statements raise it and onUpgrade runs only
	 * those.
	 */
	private static final int schemaLength = schema.length;
}
