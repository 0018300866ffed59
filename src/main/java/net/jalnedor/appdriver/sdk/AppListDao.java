/*
 * Stores and looks up app entries in the applist table of appdriver.db, keyed by the pair of
 * campaign ID and campaign type. Each call opens its own database through a new AppDriverDbHelper.
 */
package net.jalnedor.appdriver.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AppListDao {

	public static SQLiteDatabase openReadableDatabase(Context context) {

		// Raising version 1 here would trigger onUpgrade, which runs nothing, so the existing
		// table would be left as it is.
		AppDriverDbHelper appDriverOpenHelper = new AppDriverDbHelper(context, "appdriver.db", null, 1);
		return appDriverOpenHelper.getReadableDatabase();
	}

	public static SQLiteDatabase openWritableDatabase(Context context) {
		AppDriverDbHelper appDriverOpenHelper = new AppDriverDbHelper(context, "appdriver.db", null, 1);
		return appDriverOpenHelper.getWritableDatabase();
	}

	public static AdItem findAppInfo(Context context, int adId, int campaignType) {
		AdItem appInfo = new AdItem();
		SQLiteDatabase db = AppListDao.openReadableDatabase(context);

		// Returns null when no row matches; only the first matching row is read.
		String query = "SELECT * FROM applist WHERE campaignID = " + adId + " AND campaignType =" + campaignType;

		Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() == 0) {
			cursor.close();
			db.close();
			return null;
		} else if (cursor.moveToNext()) {
			// Indexes 1 to 5 follow the column order of the CREATE TABLE in AppDriverDbHelper,
			// with _id at 0, so reordering those columns breaks this mapping.
			appInfo.setAppName(cursor.getString(1)); // AppName
			appInfo.setPackageName(cursor.getString(2)); // packageName
			appInfo.setCampaignId(cursor.getInt(3)); // adID
			appInfo.setCampaignType(cursor.getInt(4)); // campaignType
			appInfo.setDownloadUrl(cursor.getString(5)); // downloadURL
			cursor.close();
			db.close();
			return appInfo;
		}
		return null;
	}

	public static void saveAppList(Context context, AdList appList) {
		SQLiteDatabase db = AppListDao.openWritableDatabase(context);
		for (int index = 0; index < appList.getCount(); index++) {

			ContentValues values = new ContentValues();
			AdItem item = appList.getItem(index);
			// Works as an upsert: a row with the same campaignID and campaignType is updated, and
			// otherwise a new row is inserted. A list that holds the same pair twice ends with one
			// row carrying the later item's values.
			String query = "SELECT * FROM applist WHERE campaignID = " + item.getCampaignId() + " AND campaignType =" + item.getCampaignType();
			Cursor c = db.rawQuery(query, null);

			if (c.getCount() == 0) {

				values.put("appName", item.getAppName());
				values.put("pakName", item.getPackageName());
				values.put("campaignID", item.getCampaignId());
				values.put("campaignType", item.getCampaignType());
				values.put("appDownLoadURL", item.getDownloadUrl());
				db.insert("applist", null, values);
			} else {
				// campaignType is written back with the same value used in the WHERE clause, so a
				// row's key pair never changes.
				String execStr = "UPDATE applist SET appName =?," + "pakName =?," + "campaignType =?," + "appDownLoadURL=?  WHERE campaignID = " + item.getCampaignId() + " AND campaignType =" + item.getCampaignType();
				db.execSQL(execStr, new Object[] { item.getAppName(), item.getPackageName(), item.getCampaignType(), item.getDownloadUrl() });
			}
			c.close();
		}
		// The one writable database is shared by every item in the loop and is closed only after
		// the last item.
		db.close();
	}

}
