/*
 * Opens the offer database. On first open it creates five tables from OfferDatabase's statements,
 * and it reruns the same statements whenever the version number rises.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class OfferDbHelper extends SQLiteOpenHelper {

	OfferDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// Name, factory and version go straight to SQLiteOpenHelper. The database opens lazily,
		// and a higher version than the stored one triggers onUpgrade.
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(OfferDatabase.CREATE_UNUPLOAD_TABLE);
		db.execSQL(OfferDatabase.CREATE_AD_INFO_MORE_TABLE);
		db.execSQL(OfferDatabase.CREATE_SIGN_IN_TABLE);
		db.execSQL(OfferDatabase.CREATE_ALARM_TABLE);
		db.execSQL(OfferDatabase.CREATE_PACKAGE_TABLE);
	}

	/**
	 * The CREATE statements all say IF NOT EXISTS, so running them again adds any missing table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
