/*
 * Keeps offer, sign-in, alarm and opened-package records in a local SQLite database. Column values
 * are encrypted with encodeField before writing and decrypted with readField after reading, so
 * every WHERE clause compares encrypted strings. A lazily created helper and singleton supply a
 * writable connection through openDatabase. Each data method opens that connection, runs one
 * lookup or write, and closes it in a finally block. Offer lists are upserted into AdInfoMore,
 * installed offers are kept in sign_in_table, and per-package alarm settings go to table_alarm.
 * Most methods swallow or print exceptions, so a failure shows up as an empty or partial result or
 * as an unchanged row.
 */
package com.solretix.android.offers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solretix.android.offers.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton wrapper around one SQLiteOpenHelper; callers use the static methods, which fetch the
 * instance themselves through getInstance.
 */
public class OfferDatabase
{

    private static OfferDatabase instance = null;
    /**
     * Holds the connection most recently returned by openDatabase; it is overwritten on each call
     * and closed by the calling method, not here.
     */
    private SQLiteDatabase database;
    /**
     * Static and created once from the first Context given to getInstance, so every caller shares
     * the same helper and database file.
     */
    private static OfferDbHelper dbHelper = null;
    /**
     * These defaults are encrypted at class load and must be declared above the CREATE strings,
     * because static fields initialise in textual order; below them they would still be null when
     * the SQL is concatenated. Encrypting them lets readField decode column defaults too, so an
     * AdInfoMore row with no showNum reads back as "5".
     */
    private static String defaultText = encodeField(" ");
    private static String defaultZero = encodeField("0");
    private static String defaultWaitTime = encodeField("2");
    private static String defaultShowNum = encodeField("5");
    private static String defaultStatus = encodeField("1");
    private static String defaultScoreProlong = encodeField("30");
    /**
     * AdInfoUnUpload is keyed by id, and its status column defaults to the encrypted "1".
     */
    static final String CREATE_UNUPLOAD_TABLE = "CREATE TABLE IF NOT EXISTS AdInfoUnUpload(id text primary key, randomCode text default '" + defaultText + "', adType text default '" + defaultText + "', status text default '" + defaultStatus + "');";
    /**
     * AdInfoMore is keyed by the encrypted offer id. Its column names do not match the OfferItem
     * fields they hold: toValuesNotInstalled stores the download URL in waitTime and the detail
     * URL in score_prolong, and the read methods map them back the same way.
     */
    static final String CREATE_AD_INFO_MORE_TABLE = "CREATE TABLE IF NOT EXISTS AdInfoMore(id text primary key, clickeffectContent text default '" + defaultText + "', styleTitle text default '" + defaultText + "', styleText text default '" + defaultText + "', stylePicUrl text default '" + defaultText + "', desc text default '" + defaultText + "', scores text default '" + defaultText + "', status text default '" + defaultText + "', randomCode text default '" + defaultText + "', pn text default '" + defaultText + "', remarks text default '" + defaultText + "', score_prolong text default '" + defaultScoreProlong + "',showNum text default '" + defaultShowNum + "', showTime text default '" + defaultZero + "', waitTime text default '" + defaultWaitTime + "', signinscore String default '" + defaultZero + "',signinnum text default '" + defaultZero + "',signinalready text default '" + defaultZero + "',lastsignintime text default '" + defaultZero + "',addscore text default '" + defaultZero + "');";
    /**
     * sign_in_table has the AdInfoMore layout without pn, showNum, showTime and waitTime, so only
     * toValuesInstalled, which omits those keys, fits it.
     */
    static final String CREATE_SIGN_IN_TABLE = "CREATE TABLE IF NOT EXISTS sign_in_table(id text primary key, clickeffectContent text default '" + defaultText + "', styleTitle text default '" + defaultText + "', styleText text default '" + defaultText + "', stylePicUrl text default '" + defaultText + "', desc text default '" + defaultText + "', scores text default '" + defaultText + "', status text default '" + defaultText + "', randomCode text default '" + defaultText + "', remarks text default '" + defaultText + "', score_prolong text default '" + defaultScoreProlong + "',addscore text default '" + defaultZero + "',signinscore String default '" + defaultZero + "',signinnum text default '" + defaultZero + "',signinalready text default '" + defaultZero + "',lastsignintime text default '" + defaultZero + "');";
    /**
     * table_alarm has one row per encrypted package name, which is its primary key.
     */
    static final String CREATE_ALARM_TABLE = "CREATE TABLE IF NOT EXISTS table_alarm(alarm_packname text primary key, alarm_shownum text default '" + defaultZero + "', alarm_showtime text default '" + defaultZero + "', alarm_waitTime text default '" + defaultZero + "', alarm_nowDate text default '" + defaultText + "', alarm_alreadyshow text default '" + defaultText + "');";
    /**
     * tabel_package has no primary key, so inserting the same package twice stores two rows and
     * getPackageList returns both.
     */
    static final String CREATE_PACKAGE_TABLE = "CREATE TABLE IF NOT EXISTS tabel_package(appname text default '" + defaultText + "', open_time text default '" + defaultText + "', appPackage text default '" + defaultText + "');";

    /**
     * Private so that instances come only from getInstance; the connection is opened later by
     * openDatabase.
     */
    private OfferDatabase()
    {
        database = null;
    }

    /**
     * Builds an AdInfoMore row with status NOT_INSTALLED. The package name goes into both remarks
     * and pn, and type name, source name and download URL go into showNum, showTime and waitTime.
     * addscore and lastsignintime are not set, so an insert gets their encrypted "0" defaults and
     * an update keeps the stored values.
     */
    private static ContentValues toValuesNotInstalled(OfferItem offeritem)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("id", encodeField(offeritem.getId()));
        contentvalues.put("clickeffectContent", encodeField(offeritem.getCategory()));
        contentvalues.put("styleTitle", encodeField(offeritem.getName()));
        contentvalues.put("styleText", encodeField(offeritem.getDescription()));
        contentvalues.put("stylePicUrl", encodeField(offeritem.getIconUrl()));
        contentvalues.put("desc", encodeField(offeritem.getTag()));
        contentvalues.put("scores", encodeField(offeritem.getReward()));
        contentvalues.put("status", encodeField("NOT_INSTALLED"));
        contentvalues.put("randomCode", encodeField(offeritem.getImageName()));
        contentvalues.put("remarks", encodeField(offeritem.getPackageName()));
        contentvalues.put("score_prolong", encodeField(offeritem.getDetailUrl()));
        contentvalues.put("pn", encodeField(offeritem.getPackageName()));
        contentvalues.put("showNum", encodeField(offeritem.getTypeName()));
        contentvalues.put("showTime", encodeField(offeritem.getSourceName()));
        contentvalues.put("waitTime", encodeField(offeritem.getDownloadUrl()));
        contentvalues.put("signinalready", encodeField(String.valueOf(offeritem.getDoneCount())));
        contentvalues.put("signinnum", encodeField(String.valueOf(offeritem.getMaxCount())));
        contentvalues.put("signinscore", encodeField(offeritem.getScore()));
        return contentvalues;
    }

    /**
     * Creates the helper for file offers_solretix.db at schema version 13 on first use. A Context
     * passed on later calls is ignored once the helper exists.
     */
    static OfferDatabase getInstance(Context context)
    {
        if(dbHelper == null)
            dbHelper = new OfferDbHelper(context, "offers_solretix.db", null, 13);
        if(instance == null)
            instance = new OfferDatabase();
        return instance;
    }

    // Stored values are encrypted with the database name as key; a value that cannot be decrypted reads as "".
    private static String readField(String s)
    {
        String decoded = AdCipher.decrypt(s, "offers_solretix.db");
        // A null result becomes "". In the readers, Integer.parseInt or Long.parseLong on "" then
        // throws, and the surrounding catch ends the loop.
        if(decoded == null)
            decoded = "";
        return decoded;
    }

    /**
     * Does nothing for a null item. SQLiteDatabase.insert reports a conflict on an existing id by
     * returning -1 rather than throwing, so re-inserting an offer leaves the old row; updateSignIn
     * rewrites it instead.
     */
    public static void insertSignIn(Context context, OfferItem offeritem)
    {
        if(offeritem != null)
        {
            // Opened outside the try, so a failure to open the database reaches the caller instead
            // of being swallowed.
            SQLiteDatabase sqlitedatabase = getInstance(context).openDatabase();
            try
            {
                sqlitedatabase.insert("sign_in_table", null, toValuesInstalled(offeritem));
            }
            catch(Exception exception) { }
            finally
            {
                if(sqlitedatabase != null)
                    sqlitedatabase.close();
            }
        }
    }

    /**
     * Appends one row per call with no duplicate check. A null triple throws inside the try and is
     * only printed.
     */
    public static void insertPackage(Context context, OfferTriple offertriple)
    {
        SQLiteDatabase sqlitedatabase;
        sqlitedatabase = null;
        try
        {
            sqlitedatabase = getInstance(context).openDatabase();
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("appname", encodeField(offertriple.getAppName()));
            contentvalues.put("appPackage", encodeField(offertriple.getPackageName()));
            contentvalues.put("open_time", encodeField(offertriple.getOpenTime()));
            sqlitedatabase.insert("tabel_package", null, contentvalues);
            contentvalues.clear();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(sqlitedatabase != null)
                sqlitedatabase.close();
        }
    }

    /**
     * Changes only alarm_alreadyshow and alarm_nowDate on the row whose stored name equals the
     * encrypted packName; with no such row nothing is written.
     */
    public static void updateAlarm(Context context, AlarmInfo alarminfo)
    {
        SQLiteDatabase sqlitedatabase;
        sqlitedatabase = null;
        try
        {
            sqlitedatabase = getInstance(context).openDatabase();
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("alarm_alreadyshow", encodeField(alarminfo.alreadyShow));
            contentvalues.put("alarm_nowDate", encodeField(alarminfo.nowDate));
            sqlitedatabase.update("table_alarm", contentvalues, String.format("%s = '%s'",
                "alarm_packname", encodeField(alarminfo.packName)), null);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(sqlitedatabase != null)
                sqlitedatabase.close();
        }
    }

    /**
     * Deletes by encrypted id through a bound argument; an unknown id deletes nothing and errors
     * are ignored.
     */
    public static void deleteSignIn(Context context, String id)
    {
        SQLiteDatabase sqlitedatabase = getInstance(context).openDatabase();
        try
        {
            sqlitedatabase.delete("sign_in_table", "id=?", new String[] {
                encodeField(id)
            });
        }
        catch(Exception exception) { }
        finally
        {
            if(sqlitedatabase != null)
                sqlitedatabase.close();
        }
    }

    /**
     * Sets the encrypted status of one AdInfoMore row. For example, a status of "DOWNLOADED" makes
     * the row findable by getDownloadedAd, and "INSTALLED" keeps it through the per-package
     * deletes in pruneAdInfo.
     */
    public static final void updateAdStatus(Context context, String id, String status)
    {
        SQLiteDatabase sqlitedatabase = null;
        ContentValues contentvalues = new ContentValues();
        try
        {
            sqlitedatabase = getInstance(context).openDatabase();
            contentvalues.clear();
            contentvalues.put("status", encodeField(status));
            sqlitedatabase.update("AdInfoMore", contentvalues, String.format("%s = '%s'",
                "id", encodeField(id)), null);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(sqlitedatabase != null)
                sqlitedatabase.close();
        }
    }

    /**
     * Removes sign-in rows whose package is not in the given list of plain package names. With a
     * list of ["a"] and rows for "a" and "b", only the "b" rows are deleted.
     */
    public static void deleteSignInNotIn(Context context, ArrayList packageNames)
    {
        Cursor cursor = null;
        SQLiteDatabase sqlitedatabase = getInstance(context).openDatabase();
        try
        {
            cursor = sqlitedatabase.query("sign_in_table", new String[] {
                "remarks"
            }, null, null, null, null, null);
            if(cursor != null && cursor.getCount() != 0)
            {
                cursor.moveToFirst();
                // The row count is read from the cursor each pass, and the cursor was loaded
                // before any delete ran here, so the loop walks the rows as they were at query
                // time.
                for(int i = 0; i < cursor.getCount(); i++)
                {
                    // the list holds plain package names, the table the encrypted ones
                    if(!packageNames.contains(readField(cursor.getString(0))))
                        sqlitedatabase.delete("sign_in_table", "remarks=?", new String[] {
                            cursor.getString(0)
                        });
                    cursor.moveToNext();
                }
            }
            if(cursor != null)
                cursor.close();
        }
        catch(Exception exception) { }
        finally
        {
            if(cursor != null)
                cursor.close();
            if(sqlitedatabase != null)
                sqlitedatabase.close();
        }
    }

    /**
     * Upserts the given offers into AdInfoMore in one connection; a null or empty list returns
     * without opening the database.
     */
    static void saveAdInfoList(Context context, List offers, int i)
    {
        SQLiteDatabase sqlitedatabase = null;
        if(offers != null && offers.size() != 0)
        {
            StringBuilder stringbuilder = new StringBuilder();
            for(Iterator iterator = offers.iterator(); iterator.hasNext();)
            {
                OfferItem offeritem = (OfferItem)iterator.next();
                // Each id is encrypted and quoted so that it matches the stored key inside the IN
                // list.
                stringbuilder.append("'").append(encodeField(offeritem.getId())).append("',");
            }
            // Drops the trailing comma, so two offers give "'x','y'". The empty case was excluded
            // above, so the builder always has at least three characters here.
            String ids = stringbuilder.toString().substring(0, -1 + stringbuilder.length());
            try
            {
                sqlitedatabase = getInstance(context).openDatabase();
                Cursor cursor = sqlitedatabase.query("AdInfoMore", new String[] {
                    "id"
                }, "id in (" + ids + ")", null, null, null, null);
                // ids already stored are updated, the others inserted
                HashMap storedIds = new HashMap();
                if(cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    do
                        storedIds.put(cursor.getString(cursor.getColumnIndex("id")), Integer.valueOf(0));
                    while(cursor.moveToNext());
                }
                cursor.close();
                Iterator iterator = offers.iterator();
                while(iterator.hasNext())
                {
                    OfferItem offeritem = (OfferItem)iterator.next();
                    ContentValues contentvalues = toValuesNotInstalled(offeritem);
                    // An id found by the IN query is updated in place and any other id is
                    // inserted. If offers x and y arrive and only x is stored, x is updated and y
                    // is inserted.
                    if(storedIds.containsKey(encodeField(offeritem.getId())))
                        sqlitedatabase.update("AdInfoMore", contentvalues, String.format("%s = '%s'",
                            "id", encodeField(offeritem.getId())), null);
                    else
                        sqlitedatabase.insert("AdInfoMore", null, contentvalues);
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            finally
            {
                if(sqlitedatabase != null)
                    sqlitedatabase.close();
            }
        }
    }

    /**
     * Builds a sign_in_table row with status INSTALLED and lastsignintime set to the current time
     * in milliseconds. It leaves out pn, showNum, showTime and waitTime, which that table does not
     * have.
     */
    private static ContentValues toValuesInstalled(OfferItem offeritem)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("id", encodeField(offeritem.getId()));
        contentvalues.put("clickeffectContent", encodeField(offeritem.getCategory()));
        contentvalues.put("styleTitle", encodeField(offeritem.getName()));
        contentvalues.put("styleText", encodeField(offeritem.getDescription()));
        contentvalues.put("stylePicUrl", encodeField(offeritem.getIconUrl()));
        contentvalues.put("desc", encodeField(offeritem.getTag()));
        contentvalues.put("scores", encodeField(offeritem.getReward()));
        contentvalues.put("status", encodeField("INSTALLED"));
        contentvalues.put("randomCode", encodeField(offeritem.getImageName()));
        contentvalues.put("remarks", encodeField(offeritem.getPackageName()));
        contentvalues.put("lastsignintime", encodeField(String.valueOf(System.currentTimeMillis())));
        contentvalues.put("signinalready", encodeField(String.valueOf(offeritem.getDoneCount())));
        contentvalues.put("signinnum", encodeField(String.valueOf(offeritem.getMaxCount())));
        contentvalues.put("signinscore", encodeField(offeritem.getScore()));
        contentvalues.put("score_prolong", encodeField(offeritem.getDetailUrl()));
        return contentvalues;
    }

    /**
     * Looks for AdInfoMore rows whose package and status match the encrypted package name and
     * "DOWNLOADED". It returns the first row read, or null when no row matched or the first row
     * failed to parse.
     */
    public static OfferItem getDownloadedAd(Context context, String packageName)
    {
        ArrayList offers;
        SQLiteDatabase sqlitedatabase;
        Cursor cursor;
        offers = new ArrayList();
        sqlitedatabase = null;
        cursor = null;
        try
        {
            sqlitedatabase = getInstance(context).openDatabase();
            cursor = sqlitedatabase.query("AdInfoMore", null, String.format("%s = '%s' AND %s = '%s'",
                "remarks", encodeField(packageName), "status", encodeField("DOWNLOADED")), null, null, null, null);
            if(cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                do
                {
                    OfferItem offeritem = new OfferItem();
                    offeritem.setId(readField(cursor.getString(cursor.getColumnIndexOrThrow("id"))));
                    offeritem.setCategory(readField(cursor.getString(cursor.getColumnIndexOrThrow("clickeffectContent"))));
                    offeritem.setName(readField(cursor.getString(cursor.getColumnIndexOrThrow("styleTitle"))));
                    offeritem.setDescription(readField(cursor.getString(cursor.getColumnIndexOrThrow("styleText"))));
                    offeritem.setIconUrl(readField(cursor.getString(cursor.getColumnIndexOrThrow("stylePicUrl"))));
                    offeritem.setTag(readField(cursor.getString(cursor.getColumnIndexOrThrow("desc"))));
                    offeritem.setReward(readField(cursor.getString(cursor.getColumnIndexOrThrow("scores"))));
                    offeritem.setStatus(readField(cursor.getString(cursor.getColumnIndexOrThrow("status"))));
                    // randomCode was filled from the image name on write but is read back here as
                    // the banner URL.
                    offeritem.setBannerUrl(readField(cursor.getString(cursor.getColumnIndexOrThrow("randomCode"))));
                    offeritem.setPackageName(readField(cursor.getString(cursor.getColumnIndexOrThrow("remarks"))));
                    offeritem.setDetailUrl(readField(cursor.getString(cursor.getColumnIndexOrThrow("score_prolong"))));
                    offeritem.setTypeName(readField(cursor.getString(cursor.getColumnIndexOrThrow("showNum"))));
                    offeritem.setSourceName(readField(cursor.getString(cursor.getColumnIndexOrThrow("showTime"))));
                    offeritem.setDownloadUrl(readField(cursor.getString(cursor.getColumnIndexOrThrow("waitTime"))));
                    offeritem.setScore(readField(cursor.getString(cursor.getColumnIndexOrThrow("signinscore"))));
                    // A non-numeric count throws and ends the loop in the catch. Rows already
                    // added are kept, so the result is the first good row or null.
                    offeritem.setMaxCount(Integer.parseInt(readField(cursor.getString(cursor.getColumnIndexOrThrow("signinnum")))));
                    offeritem.setDoneCount(Integer.parseInt(readField(cursor.getString(cursor.getColumnIndexOrThrow("signinalready")))));
                    offers.add(offeritem);
                } while(cursor.moveToNext());
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(cursor != null)
                cursor.close();
            if(sqlitedatabase != null)
                sqlitedatabase.close();
        }
        if(offers.size() == 0)
            return null;
        else
            return (OfferItem)offers.get(0);
    }

    // Empty values are stored as a single space.
    private static String encodeField(String s)
    {
        if(StringUtils.isEmpty(s))
            s = " ";
        // Uses the same key as readField. The lookups in this class compare freshly encrypted
        // values with stored ones, so they only match while encryption gives the same output for
        // the same input and key.
        return AdCipher.encrypt(s, "offers_solretix.db");
    }

    /**
     * Reads every sign-in row, including lastsignintime as the sign time. A row still holding the
     * default "0" gives a sign time of 0.
     */
    static ArrayList getSignInList(Context context)
    {
        ArrayList offers;
        SQLiteDatabase sqlitedatabase;
        Cursor cursor;
        offers = new ArrayList();
        // Opened outside the try, so an open failure propagates instead of returning an empty
        // list.
        sqlitedatabase = getInstance(context).openDatabase();
        cursor = null;
        try
        {
            cursor = sqlitedatabase.query("sign_in_table", null, null, null, null, null, null);
            if(cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                do
                {
                    OfferItem offeritem = new OfferItem();
                    offeritem.setId(readField(cursor.getString(cursor.getColumnIndexOrThrow("id"))));
                    offeritem.setCategory(readField(cursor.getString(cursor.getColumnIndexOrThrow("clickeffectContent"))));
                    offeritem.setName(readField(cursor.getString(cursor.getColumnIndexOrThrow("styleTitle"))));
                    offeritem.setDescription(readField(cursor.getString(cursor.getColumnIndexOrThrow("styleText"))));
                    offeritem.setIconUrl(readField(cursor.getString(cursor.getColumnIndexOrThrow("stylePicUrl"))));
                    offeritem.setTag(readField(cursor.getString(cursor.getColumnIndexOrThrow("desc"))));
                    offeritem.setReward(readField(cursor.getString(cursor.getColumnIndexOrThrow("scores"))));
                    offeritem.setStatus(readField(cursor.getString(cursor.getColumnIndexOrThrow("status"))));
                    offeritem.setBannerUrl(readField(cursor.getString(cursor.getColumnIndexOrThrow("randomCode"))));
                    offeritem.setPackageName(readField(cursor.getString(cursor.getColumnIndexOrThrow("remarks"))));
                    offeritem.setDetailUrl(readField(cursor.getString(cursor.getColumnIndexOrThrow("score_prolong"))));
                    offeritem.setScore(readField(cursor.getString(cursor.getColumnIndexOrThrow("signinscore"))));
                    offeritem.setMaxCount(Integer.parseInt(readField(cursor.getString(cursor.getColumnIndexOrThrow("signinnum")))));
                    offeritem.setDoneCount(Integer.parseInt(readField(cursor.getString(cursor.getColumnIndexOrThrow("signinalready")))));
                    // A time value that does not parse as a long ends the loop, and only the
                    // earlier rows are returned.
                    offeritem.setSignTime(Long.parseLong(readField(cursor.getString(cursor.getColumnIndexOrThrow("lastsignintime")))));
                    offers.add(offeritem);
                } while(cursor.moveToNext());
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(cursor != null)
                cursor.close();
            if(sqlitedatabase != null)
                sqlitedatabase.close();
        }
        return offers;
    }

    /**
     * Rewrites the whole row matched by the encrypted id. Because toValuesInstalled stamps the
     * current time, each update also moves lastsignintime forward.
     */
    public static void updateSignIn(Context context, OfferItem offeritem)
    {
        if(offeritem != null)
        {
            SQLiteDatabase sqlitedatabase = getInstance(context).openDatabase();
            try
            {
                sqlitedatabase.update("sign_in_table", toValuesInstalled(offeritem), String.format("%s = '%s'",
                    "id", encodeField(offeritem.getId())), null);
            }
            catch(Exception exception) { }
            finally
            {
                if(sqlitedatabase != null)
                    sqlitedatabase.close();
            }
        }
    }

    /**
     * First deletes every offer flagged by markAddScore. Then, for each package name, it checks
     * for rows that are not INSTALLED. If at least one exists, it deletes all rows for that
     * package, so a package with one INSTALLED and one DOWNLOADED row loses both.
     */
    public static void pruneAdInfo(Context context, ArrayList packageNames)
    {
        Cursor cursor;
        SQLiteDatabase sqlitedatabase;
        cursor = null;
        sqlitedatabase = getInstance(context).openDatabase();
        try
        {
            sqlitedatabase.delete("AdInfoMore", "addscore=?", new String[] {
                encodeField("1")
            });
            // Each cursor opened in the loop is closed at the end of its pass; the finally only
            // closes the last one if an exception cut a pass short.
            cursor = null;
            for(int i = 0; i < packageNames.size(); i++)
            {
                String packageName = (String)packageNames.get(i);
                // offers for this package that are not installed are removed
                cursor = sqlitedatabase.query("AdInfoMore", null, String.format("%s = '%s' And %s != '%s'",
                    "remarks", encodeField(packageName), "status", encodeField("INSTALLED")), null, null, null, null);
                // The query only decides whether to delete; the delete then matches on package
                // alone, not on status.
                if(cursor != null && cursor.getCount() != 0)
                    sqlitedatabase.delete("AdInfoMore", "remarks=?", new String[] {
                        encodeField(packageName)
                    });
                if(cursor != null)
                    cursor.close();
            }
        }
        catch(Exception exception) { }
        finally
        {
            if(cursor != null)
                cursor.close();
            if(sqlitedatabase != null)
                sqlitedatabase.close();
        }
    }

    /**
     * Reads every stored package row, duplicates included. If an exception occurs, the rows
     * collected so far are returned, and the finally block still closes the cursor and database
     * before that return completes.
     */
    public static ArrayList getPackageList(Context context)
    {
        ArrayList packages;
        SQLiteDatabase sqlitedatabase;
        Cursor cursor;
        packages = new ArrayList();
        sqlitedatabase = null;
        cursor = null;
        try
        {
            sqlitedatabase = getInstance(context).openDatabase();
            cursor = sqlitedatabase.query("tabel_package", null, null, null, null, null, null);
            if(cursor != null && cursor.getCount() != 0)
            {
                cursor.moveToFirst();
                do
                {
                    OfferTriple offertriple = new OfferTriple();
                    offertriple.setAppName(readField(cursor.getString(cursor.getColumnIndex("appname"))));
                    offertriple.setPackageName(readField(cursor.getString(cursor.getColumnIndex("appPackage"))));
                    offertriple.setOpenTime(readField(cursor.getString(cursor.getColumnIndex("open_time"))));
                    packages.add(offertriple);
                } while(cursor.moveToNext());
            }
        }
        catch(Exception exception)
        {
            return packages;
        }
        finally
        {
            if(cursor != null)
                cursor.close();
            if(sqlitedatabase != null)
                sqlitedatabase.close();
        }
        return packages;
    }

    /**
     * Saves alarm settings for one offer's package, inserting a new row or overwriting an existing
     * one. Display count, show time and wait time come from the type name, source name and
     * download URL fields.
     */
    public static void saveAlarm(Context context, OfferItem offeritem)
    {
        SQLiteDatabase sqlitedatabase = null;
        StringBuilder stringbuilder = new StringBuilder();
        // Builds a one-entry quoted IN list; the trailing comma is stripped below.
        stringbuilder.append("'").append(encodeField(offeritem.getPackageName())).append("',");
        String packageNames = stringbuilder.toString();
        // The string always holds at least the two quotes and the comma, so this check passes and
        // the substring only removes the comma.
        if(StringUtils.isNotEmpty(packageNames))
        {
            try
            {
                packageNames = packageNames.substring(0, packageNames.length() - 1);
            }
            catch(Exception exception)
            {
                packageNames = null;
            }
        }
        // Only reachable as null if the substring threw, in which case nothing is saved.
        if(packageNames == null)
            return;
        try
        {
            sqlitedatabase = getInstance(context).openDatabase();
            Cursor cursor = sqlitedatabase.query("table_alarm", new String[] {
                "alarm_packname"
            }, "alarm_packname in (" + packageNames + ")", null, null, null, null);
            HashMap storedNames = new HashMap();
            if(cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                do
                    storedNames.put(cursor.getString(cursor.getColumnIndex("alarm_packname")), Integer.valueOf(0));
                while(cursor.moveToNext());
            }
            // Called without a null check; the query path above does not expect a null cursor.
            cursor.close();
            // the lookup connection is closed and a new one opened for the write
            sqlitedatabase.close();
            sqlitedatabase = getInstance(context).openDatabase();
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("alarm_packname", encodeField(offeritem.getPackageName()));
            contentvalues.put("alarm_shownum", encodeField(offeritem.getTypeName()));
            contentvalues.put("alarm_showtime", encodeField(offeritem.getSourceName()));
            contentvalues.put("alarm_waitTime", encodeField(offeritem.getDownloadUrl()));
            // Each save resets the alarm's date to the encrypted space and its already-shown count
            // to the encrypted "0", restarting its display tracking.
            contentvalues.put("alarm_nowDate", defaultText);
            contentvalues.put("alarm_alreadyshow", defaultZero);
            // The stored names are encrypted, so the package is encrypted again before the lookup.
            // When it is absent a row is inserted; otherwise the update matches rows on the
            // encrypted alarm key.
            if(!storedNames.containsKey(encodeField(offeritem.getPackageName())))
                sqlitedatabase.insert("table_alarm", null, contentvalues);
            else
                sqlitedatabase.update("table_alarm", contentvalues, String.format("%s = '%s'",
                    "alarm_packname", encodeField(offeritem.getAlarmKey())), null);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(sqlitedatabase != null)
                sqlitedatabase.close();
        }
    }

    /**
     * Sets addscore to the encrypted "1" on one AdInfoMore row, which makes the next pruneAdInfo
     * call delete that row.
     */
    public static final void markAddScore(Context context, String id)
    {
        SQLiteDatabase sqlitedatabase = null;
        ContentValues contentvalues = new ContentValues();
        try
        {
            sqlitedatabase = getInstance(context).openDatabase();
            contentvalues.clear();
            contentvalues.put("addscore", encodeField("1"));
            sqlitedatabase.update("AdInfoMore", contentvalues, String.format("%s = '%s'",
                "id", encodeField(id)), null);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(sqlitedatabase != null)
                sqlitedatabase.close();
        }
    }

    /**
     * Returns one AlarmInfo per table_alarm row, with every field decrypted as a string; parsing
     * the counts and times is left to the caller.
     */
    public static ArrayList getAlarmList(Context context)
    {
        ArrayList alarms;
        SQLiteDatabase sqlitedatabase;
        Cursor cursor;
        cursor = null;
        alarms = new ArrayList();
        sqlitedatabase = null;
        try
        {
            sqlitedatabase = getInstance(context).openDatabase();
            // The plain rawQuery returns the same rows as query would; there is no filter or
            // ordering, so rows come back in SQLite's storage order.
            cursor = sqlitedatabase.rawQuery(String.format("select * from %s ",
                "table_alarm"), null);
            if(cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                do
                {
                    AlarmInfo alarminfo = new AlarmInfo();
                    alarminfo.packName = readField(cursor.getString(cursor.getColumnIndexOrThrow("alarm_packname")));
                    alarminfo.showNum = readField(cursor.getString(cursor.getColumnIndexOrThrow("alarm_shownum")));
                    alarminfo.alreadyShow = readField(cursor.getString(cursor.getColumnIndexOrThrow("alarm_alreadyshow")));
                    alarminfo.showTime = readField(cursor.getString(cursor.getColumnIndexOrThrow("alarm_showtime")));
                    alarminfo.waitTime = readField(cursor.getString(cursor.getColumnIndexOrThrow("alarm_waitTime")));
                    alarminfo.nowDate = readField(cursor.getString(cursor.getColumnIndexOrThrow("alarm_nowDate")));
                    alarms.add(alarminfo);
                } while(cursor.moveToNext());
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(cursor != null)
                cursor.close();
            if(sqlitedatabase != null)
                sqlitedatabase.close();
        }
        return alarms;
    }

    // Deletes all rows of the given table.
    public static void dropTable(Context context, String table)
    {
        SQLiteDatabase sqlitedatabase = null;
        try
        {
            sqlitedatabase = getInstance(context).openDatabase();
            // A null WHERE clause removes all rows but keeps the table, so later inserts need no
            // re-creation. The table name is used as given.
            sqlitedatabase.delete(table, null, null);
        }
        catch(Exception exception) { }
        finally
        {
            if(sqlitedatabase != null)
                sqlitedatabase.close();
        }
    }

    /**
     * Requires getInstance to have run so that dbHelper exists; every static method calls it
     * first. SQLiteOpenHelper creates or upgrades the file on first open and reopens it after a
     * caller's close, so each call here yields a usable writable connection.
     */
    SQLiteDatabase openDatabase()
    {
        database = dbHelper.getWritableDatabase();
        return database;
    }
}
