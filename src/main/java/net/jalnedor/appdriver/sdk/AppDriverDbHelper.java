/*
 * Creates the applist table when the database is first made, with an autoincrement _id followed by
 * appName, pakName, campaignID, campaignType and appDownLoadURL, all NOT NULL. onUpgrade is empty,
 * so a version increase runs no statements.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDriverDbHelper extends SQLiteOpenHelper {

	public AppDriverDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String sql = "CREATE TABLE applist (`_id` integer PRIMARY KEY autoincrement , `appName` varchar(128) NOT NULL,\t" + "`pakName` varchar(128) NOT NULL,\t" + "`campaignID` int(8) NOT NULL,\t" + "`campaignType` int(1) NOT NULL,\t" + "`appDownLoadURL` varchar(256) NOT NULL);";
		db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
