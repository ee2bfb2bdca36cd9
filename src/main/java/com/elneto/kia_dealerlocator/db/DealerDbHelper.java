/*
 * Keeps a local SQLite copy of dealers and their sales and service opening hours, answers map
 * searches and single-dealer lookups from it, and applies change lists sent by the server.
 * Coordinates are stored as integer micro-degrees and divided by 1,000,000 when read back.
 * applyChanges opens a transaction that deleteDealer, saveDealer and maybeCommit share through
 * batchCount, which commits in batches and opens a fresh transaction after each commit. The schema
 * array is also the version history: its length is the database version, and upgrades run only the
 * statements past the old version.
 */
package com.elneto.kia_dealerlocator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elneto.kia_dealerlocator.dashboard2.DealerInfo;
import com.elneto.kia_dealerlocator.dashboard2.DealerSummary;
import com.elneto.places.cluster.Bounds;
import com.elneto.places.search.Filter;
import com.elneto.places.search.SearchResult;
import com.elneto.places.search.SearchSource;
import com.elneto.places.update.UpdateStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerDbHelper extends SQLiteOpenHelper implements SearchSource, UpdateStore {
	public DealerDbHelper(Context context) {
		// The database version equals schemaLength, so appending a statement to schema is what
		// triggers onUpgrade on existing installs.
		super(context, "brandDealers.db", null, schemaLength);
	}
	
	public DealerInfo getDealer(int id) {
		Cursor c = getReadableDatabase().query("dealers", new String[] {
			"id", "dealer_name", "full_address", "city", "country", "phone_nr", "email",
			"website", "latitude", "longitude", "is_sales", "is_service"
		}, "id=?", new String[] { Integer.toString(id) }, null, null, null);
		
		try {
			// Returns null when no dealer has this id; id is the primary key, so at most one row
			// matches.
			if (!c.moveToNext()) { return null; }
			return new DealerInfo() {{
				this.id = c.getInt(0);
				this.name = c.getString(1);
				this.address = c.getString(2);
				this.city = c.getString(3);
				this.country = c.getString(4);
				this.phone = c.getString(5);
				this.email = c.getString(6);
				this.websiteUrl = c.getString(7);
				// Stored micro-degrees are turned back into degrees, e.g. 48137154 becomes
				// 48.137154.
				this.latitude = c.getInt(8)/1000000.;
				this.longitude = c.getInt(9)/1000000.;
				this.sales = c.getInt(10) != 0;
				this.service = c.getInt(11) != 0;
				// Each hours set is read by a separate query while this cursor is still open, and
				// is null when the dealer has no row of that type.
				this.salesHours = getHours(id, "SALES");
				this.serviceHours = getHours(id, "SERVICE");
			}};
		} finally {
			c.close();
		}
	}
	
	@Override
	public int getStructureVersion() {
		// Same value as the SQLite version passed to the constructor.
		return schemaLength;
	}
	
	@Override
	public Object getItem(int id) {
		return getDealer(id);
	}
	
	@Override
	public SearchResult search(Bounds bounds, Filter filter) {
		Cursor c = queryDealers(bounds);
		
		try {
			ArrayList<DealerSummary> result = new ArrayList<DealerSummary>();
			
			while (c.moveToNext()) {
				DealerSummary item = new DealerSummary() {{
					this.id = c.getInt(0);
					this.name = c.getString(1);
					this.city = c.getString(2);
					this.latitude = c.getInt(3)/1000000.;
					this.longitude = c.getInt(4)/1000000.;
					this.sales = c.getInt(5) != 0;
					this.service = c.getInt(6) != 0;
				}};
				
				// Bounds narrow the rows in SQL; the filter is then checked in Java on each built
				// summary, so only matching dealers reach the result.
				if (filter.test(item)) {
					result.add(item);
				}
			}
			
			return SearchResult.of(result);
		} finally {
			c.close();
		}
	}
	
	public void applyChanges(JSONArray changes) {
		// The loop's deletes and saves may commit this transaction and reopen it through
		// maybeCommit, so it is committed in batches rather than once.
		getWritableDatabase().beginTransaction();
		
		try {
			int len = changes.length();
			if (Log.isLoggable(logTag, Log.DEBUG)) {
				Log.d(logTag, "received " + len + " changes");
			}
			
			for (int i=0; i<len; ++i) {
				JSONObject dealer = changes.getJSONObject(i);
				int dealerId = dealer.getInt("id");
				if (dealer.getBoolean("is_deleted")) {
					deleteDealer(dealerId);
				} else {
					saveDealer(dealer);
				}
			}
			
			// Forcing commits the remaining changes regardless of batchCount, then opens a new,
			// empty transaction that the finally block ends.
			maybeCommit(true);
		} catch (JSONException e) {
			// A malformed entry is logged, not thrown; the current batch rolls back when the
			// transaction ends unmarked, while batches already committed stay.
			Log.e(logTag, "error in server response", e);
		} finally {
			// Closes whichever transaction is open here: the empty one reopened after the final
			// commit, or the unfinished one after an error.
			getWritableDatabase().endTransaction();
		}
	}
	
	@Override
	public void applyServerData(JSONObject data) throws JSONException {
		applyChanges(data.getJSONArray("changes"));
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String statement: schema) {
			db.execSQL(statement);
		}
	}
	
	/**
	 * Runs the statements from index oldVersion up to targetVersion; with the version equal to the
	 * statement count, upgrading from 3 to 5 executes schema[3] and schema[4].
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int i, int targetVersion) {
		for (; i<targetVersion; ++i) {
			db.execSQL(schema[i]);
		}
	}
	
	private Cursor queryDealers(Bounds bounds) {
		String[] columns = {
			"id", "dealer_name", "city", "latitude", "longitude", "is_sales", "is_service"
		};
		// A null bounds returns every dealer.
		if (bounds == null) {
			return this.getReadableDatabase().query("dealers", columns, null, null, null, null, null);
		} else {
			// BETWEEN matches only when its first bound is not greater than its second, so rows
			// come back only if top ≤ bottom and left ≤ right as numbers.
			return this.getReadableDatabase().query(
				"dealers", columns, "latitude BETWEEN ? AND ? AND longitude BETWEEN ? AND ?", new String[] {
					toMicroDegrees(bounds.getTop()),
					toMicroDegrees(bounds.getBottom()),
					toMicroDegrees(bounds.getLeft()),
					toMicroDegrees(bounds.getRight())
			}, null, null, null);
		}
	}
	
	private static String toMicroDegrees(double value) {
		// Rounds to the nearest micro-degree to match the integer columns, e.g. 11.5755 gives
		// "11575500".
		return Long.toString(Math.round(value*1000000));
	}
	
	private DealerInfo.IconSet getHours(int dealerId, String type) {
		Cursor c = getReadableDatabase().query("dealer_hours", new String[] {
			"mon_open", "mon_close", "tue_open", "tue_close", "wed_open", "wed_close",
			"thu_open", "thu_close", "fri_open", "fri_close", "sat_open", "sat_close",
			"sun_open", "sun_close"
		}, "dealer_id=? AND hours_type=?", new String[] { Integer.toString(dealerId), type }, null, null, null);
		
		try {
			// Null when the dealer has no hours row of this type.
			if (!c.moveToNext()) { return null; }
			return new DealerInfo.IconSet() {{
				this.openMonday = c.getInt(0);
				this.closeMonday = c.getInt(1);
				this.openTuesday = c.getInt(2);
				this.closeTuesday = c.getInt(3);
				this.openWednesday = c.getInt(4);
				this.closeWednesday = c.getInt(5);
				this.openThursday = c.getInt(6);
				this.closeThursday = c.getInt(7);
				this.openFriday = c.getInt(8);
				this.closeFriday = c.getInt(9);
				this.openSaturday = c.getInt(10);
				this.closeSaturday = c.getInt(11);
				this.openSunday = c.getInt(12);
				this.closeSunday = c.getInt(13);
			}};
		} finally {
			c.close();
		}
	}
	
	private static String optStringOrNull(JSONObject object, String name) {
		// Yields null for both a missing key and an explicit JSON null, so the column stays NULL
		// instead of holding the text "null".
		return !object.isNull(name) ? object.optString(name, null) : null;
	}
	
	private void insertHours(int id, int dealerId, String type, JSONObject hours) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("dealer_id", dealerId);
		values.put("hours_type", type);
		// optInt gives 0 for any day missing from the JSON object.
		values.put("mon_open", hours.optInt("mon_open"));
		values.put("mon_close", hours.optInt("mon_close"));
		values.put("tue_open", hours.optInt("tue_open"));
		values.put("tue_close", hours.optInt("tue_close"));
		values.put("wed_open", hours.optInt("wed_open"));
		values.put("wed_close", hours.optInt("wed_close"));
		values.put("thu_open", hours.optInt("thu_open"));
		values.put("thu_close", hours.optInt("thu_close"));
		values.put("fri_open", hours.optInt("fri_open"));
		values.put("fri_close", hours.optInt("fri_close"));
		values.put("sat_open", hours.optInt("sat_open"));
		values.put("sat_close", hours.optInt("sat_close"));
		values.put("sun_open", hours.optInt("sun_open"));
		values.put("sun_close", hours.optInt("sun_close"));
		getWritableDatabase().insert("dealer_hours", null, values);
	}
	
	// Commits the running transaction after more than 200 changes (or when forced) and opens a new one.
	private void maybeCommit(boolean force) {
		// Because of short-circuiting, a forced call does not bump batchCount; otherwise the 201st
		// counted change commits. Each saveDealer counts twice (its deleteDealer call plus its
		// own), each deleteDealer once.
		if (!(force || ++batchCount > 200)) {
			return;
		}
		
		// Marks and ends the current transaction, then begins another so the caller's later writes
		// and its final endTransaction still have one open.
		getWritableDatabase().setTransactionSuccessful();
		getWritableDatabase().endTransaction();
		batchCount = 0;
		getWritableDatabase().beginTransaction();
	}
	
	private synchronized void saveDealer(JSONObject object) throws JSONException {
		int dealerId = object.getInt("id");
		// Replacing is done as delete then insert, which also removes the dealer's old hours rows
		// before new ones are added.
		deleteDealer(dealerId);
		insertDealer(object);
		
		JSONObject salesHours = object.optJSONObject("sales_hours");
		if (salesHours != null) {
			// Hours row ids derive from the dealer id, e.g. dealer 57 gets 571 for sales and 572
			// for service, giving one row per type per dealer.
			insertHours(dealerId*10+1, dealerId, "SALES", salesHours);
		}
		
		JSONObject serviceHours = object.optJSONObject("service_hours");
		if (serviceHours != null) {
			insertHours(dealerId*10+2, dealerId, "SERVICE", serviceHours);
		}
		
		maybeCommit(false);
	}
	
	private void insertDealer(JSONObject object) throws JSONException {
		ContentValues values = new ContentValues();
		values.put("id", object.getInt("id"));
		values.put("dealer_name", object.getString("name"));
		values.put("full_address", optStringOrNull(object, "full_address"));
		values.put("city", optStringOrNull(object, "city"));
		values.put("country", optStringOrNull(object, "country"));
		values.put("phone_nr", optStringOrNull(object, "phone_nr"));
		values.put("email", optStringOrNull(object, "email"));
		values.put("website", optStringOrNull(object, "website"));
		values.put("latitude", object.getInt("latitude"));
		values.put("longitude", object.getInt("longitude"));
		// A dealer counts as offering sales or service if the flag is set or the matching hours
		// object is present.
		values.put("is_sales", object.getBoolean("is_sales") || (object.optJSONObject("sales_hours") != null));
		values.put("is_service", object.getBoolean("is_service") || (object.optJSONObject("service_hours") != null));
		getWritableDatabase().insert("dealers", null, values);
	}
	
	private synchronized void deleteDealer(int id) {
		// Hours rows go first by dealer_id, then the dealer row; deleting an unknown id removes
		// nothing but still counts toward a batch.
		getWritableDatabase().delete("dealer_hours", "dealer_id=?", new String[] { Integer.toString(id) });
		getWritableDatabase().delete("dealers", "id=?", new String[] { Integer.toString(id) });
		maybeCommit(false);
	}
	
	private static final String logTag = "DBPlacesDAO";
	
	/**
	 * Changes counted since the last batch commit; reset to zero by maybeCommit.
	 */
	private int batchCount;
	
	/**
	 * Entry n runs when upgrading from any version at or below n, so entries must only be appended
	 * at the end, never reordered or edited.
	 */
	private static final String[] schema = new String[] {
		"CREATE TABLE dealers (" +
		  "id int(11) PRIMARY KEY, latitude int(11) DEFAULT NULL, " +
		  "longitude int(11) DEFAULT NULL, " +
		  "dealer_name varchar(100) DEFAULT NULL, full_address varchar(250) DEFAULT NULL, " +
		  "city varchar(100) DEFAULT NULL, country varchar(5) DEFAULT NULL, " +
		  "phone_nr varchar(40) DEFAULT NULL, email varchar(100) DEFAULT NULL, " +
		  "website varchar(100) DEFAULT NULL, is_sales int(1) DEFAULT NULL, " +
		  "is_service int(1) DEFAULT NULL" +
		");", "CREATE TABLE dealer_hours (" +
		  "id int(11) PRIMARY KEY, dealer_id int(11) NOT NULL, " +
		  "hours_type varchar(16) DEFAULT NULL, " +
		  "mon_open int(4) DEFAULT NULL, mon_close int(4) DEFAULT NULL, " +
		  "tue_open int(4) DEFAULT NULL, " +
		  "tue_close int(4) DEFAULT NULL, wed_open int(4) DEFAULT NULL, " +
		  "wed_close int(4) DEFAULT NULL, " +
		  "thu_open int(4) DEFAULT NULL, thu_close int(4) DEFAULT NULL, " +
		  "fri_open int(4) DEFAULT NULL, " +
		  "fri_close int(4) DEFAULT NULL, sat_open int(4) DEFAULT NULL, " +
		  "sat_close int(4) DEFAULT NULL, " +
		  "sun_open int(4) DEFAULT NULL, sun_close int(4) DEFAULT NULL" +
		");", "CREATE INDEX dh_dealer_id ON dealer_hours(dealer_id);",
		"CREATE TABLE preferences (dealer_id int(11) DEFAULT NULL);",
		"CREATE INDEX dh_lat_lng ON dealers(latitude, longitude);"
	};
	
	private static final int schemaLength = schema.length;
}
