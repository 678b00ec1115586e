/*
 * Stores offline data in one SQLite file with four tables: pins with notes and codes, saved
 * locations, user names with a password column, and gallery entries looked up by a pin value. A
 * caller builds the object with a Context, calls open() before any other method, and calls close()
 * when done. Every data method uses the writable handle that open() stores. Single-row methods
 * address rows by numeric _id, while per-user and search methods filter text columns through bound
 * arguments. The fetch methods return Cursors that the caller owns and must close.
 */
package com.lanvavia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class OfflineDb {

    /**
     * Column names for the vpins table. KEY_LON maps to the column "lng", so code must use the
     * constant rather than a literal "lon".
     */
    public static final String KEY_USER = "user";
    public static final String KEY_TAG = "tag";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LON = "lng";
    public static final String KEY_DATE = "date";
    public static final String KEY_ROWID = "_id";
    public static final String KEY_VNOTE ="vnote";
    public static final String KEY_VCODE ="vcode";

    /**
     * Column names for the locations table carry an "l" suffix so they stay distinct from the
     * vpins constants. KEY_ROWIDL still names the same "_id" column.
     */
    public static final String KEY_USERL = "userl";
    public static final String KEY_TAGL = "tagl";
    public static final String KEY_LATL = "latl";
    public static final String KEY_LONL = "lngl";
    public static final String KEY_DATEL = "datel";
    public static final String KEY_CODEL = "codel";
    public static final String KEY_ROWIDL = "_id";

    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWD = "passwd";
    public static final String KEY_ROWIDU = "_id";

    /**
     * Columns of the gallery table. fetchGalUri filters on galvid.
     */
    public static final String KEY_GALID = "_id";
    public static final String KEY_GALVID = "galvid";
    public static final String KEY_GALURI = "galuri";
    public static final String KEY_GALCPTION = "galcaption";

    private static final String TAG = "OfflineDb";

    private static final String DATABASE_NAME = "offlinevpins.db";
    private static final String DATABASE_TABLE1 = "vpins";
    private static final String DATABASE_TABLE2 = "locations";
    private static final String DATABASE_TABLE3 = "users";
    private static final String DATABASE_TABLE4 = "gallery";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs, and the
     * gallery step there is keyed to 16.
     */
    private static final int DATABASE_VERSION = 16;

    /**
     * Every column except _id is NOT NULL, so inserting null for any of them makes
     * SQLiteDatabase.insert return -1 instead of throwing.
     */
    private static final String DATABASE_CREATE =
            "create table vpins (_id integer primary key autoincrement, "
                    + "user text not null, tag text not null, vnote text not null, lat text not null, lng text not null, vcode text not null, date text not null);";

    private static final String DATABASE_CREATE_LOCS =
            "create table locations (_id integer primary key autoincrement, "
                    + "userl text not null, tagl text not null, latl text not null, lngl text not null, codel text not null, datel text not null);";

    private static final String DATABASE_CREATE_USERS =
            "create table users (_id integer primary key autoincrement, "
                    + "username text not null, passwd text not null);";

    private static final String DATABASE_CREATE_GAL =
            "create table gallery (_id integer primary key autoincrement, "
                    + "galvid text not null, galuri text not null, galcaption text not null);";

    /**
     * Kept only so open() can build the helper.
     */
    private final Context mCtx;

    private DatabaseHelper mDbHelper;
    /**
     * Null until open() runs, so calling any data method first throws NullPointerException.
     */
    private SQLiteDatabase mDb;
    private SQLiteDatabase mDb1;
    /**
     * Creates the file with all four tables on first use and adds the gallery table when an older
     * file is upgraded.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Runs only when the file does not exist yet. A fresh install therefore gets all four
            // tables at version 16, and onUpgrade never runs for it.
            db.execSQL(DATABASE_CREATE);
            db.execSQL(DATABASE_CREATE_LOCS);
            db.execSQL(DATABASE_CREATE_USERS);
            db.execSQL(DATABASE_CREATE_GAL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Older schemas lack the gallery table
            if(oldVersion < 16) {
                db.execSQL(DATABASE_CREATE_GAL);
            }
        }
    }

    /**
     * No database work happens here; the file is opened lazily by open().
     */
    public OfflineDb(Context ctx) {
        this.mCtx = ctx;
    }


    /**
     * getWritableDatabase is what triggers onCreate or onUpgrade on first use. Returning this lets
     * callers chain new OfflineDb(ctx).open().
     */
    public OfflineDb open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        mDb1 = mDbHelper.getReadableDatabase();
        return this;
    }

    /**
     * Closes the database the helper opened. Calling it before open() throws NullPointerException
     * because mDbHelper is still null.
     */
    public void close() {
        mDbHelper.close();
    }




    /**
     * Returns the new _id, or -1 if the insert fails, for instance when any argument is null.
     */
    public long createVpin(String userid, String tagid, String vnote,String latid, String lonid,String vcode,String date) {


        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_USER, userid);
        initialValues.put(KEY_TAG, tagid);
        initialValues.put(KEY_VNOTE, vnote);
        initialValues.put(KEY_LAT, latid);
        initialValues.put(KEY_LON, lonid);
        initialValues.put(KEY_VCODE, vcode);
        initialValues.put(KEY_DATE, date);
        return mDb.insert(DATABASE_TABLE1, null, initialValues);
    }


    /**
     * The numeric id is concatenated into the clause. The method returns true only when at least
     * one row was removed.
     */
    public boolean deleteVpin(long rowId) {

        return mDb.delete(DATABASE_TABLE1, KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * Filtering on _id yields at most one row. The cursor is moved to that row so the caller can
     * read columns straight away. With no match, the cursor is simply empty. The userl column is
     * not selected.
     */
    public Cursor fetchLoc(long rowId) throws SQLException {

        Cursor mCursor =

                mDb.query(true, DATABASE_TABLE2, new String[] {
                                KEY_ROWIDL,
                                KEY_TAGL,
                                KEY_LATL, KEY_LONL,
                                KEY_CODEL, KEY_DATEL
                        }, KEY_ROWIDL + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Same single-row pattern as fetchLoc, but vnote and user are not in the projection. A caller
     * that needs the note must use fetchAllVpins or fetchAllVpinsUser.
     */
    public Cursor fetchVpin(long rowId) throws SQLException {

        Cursor mCursor =

                mDb.query(true, DATABASE_TABLE1, new String[] {
                                KEY_ROWID,
                                KEY_TAG,
                                KEY_LAT, KEY_LON, KEY_VCODE,
                                KEY_DATE
                        }, KEY_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }


    /**
     * Sorting by _id descending gives newest first, because autoincrement ids only grow.
     */
    public Cursor fetchAllVpins() {

        return mDb.query(DATABASE_TABLE1, new String[] {KEY_ROWID, KEY_TAG, KEY_VNOTE, KEY_LAT, KEY_LON, KEY_VCODE, KEY_DATE}, null, null, null, null, "_id DESC");
    }



    /**
     * LIKE with the bare user id compares case-insensitively for ASCII letters, so "ann" also
     * matches "Ann". A % or _ in the id acts as a wildcard.
     */
    public Cursor fetchAllVpinsUser(String userid) {
        String where = KEY_USER + " LIKE ? ";
        String[] whereArgs = {userid};
        return mDb.query(DATABASE_TABLE1, new String[] {KEY_ROWID, KEY_TAG,KEY_VNOTE, KEY_LAT, KEY_LON,KEY_VCODE,KEY_DATE},where,whereArgs, null, null, "_id DESC");
    }



    /**
     * Overwrites all six editable columns together and leaves the user column as it was. Returns
     * true only if the row exists.
     */
    public boolean updateVpins(long rowId, String tag, String vnote, String lat, String lng, String vcode, String date) {
        ContentValues args = new ContentValues();
        args.put(KEY_TAG, tag);
        args.put(KEY_VNOTE, vnote);
        args.put(KEY_LAT, lat);
        args.put(KEY_LON, lng);
        args.put(KEY_VCODE, vcode);
        args.put(KEY_DATE, date);
        return mDb.update(DATABASE_TABLE1, args, KEY_ROWID + "=" + rowId, null) > 0;
    }



    /**
     * Returns the new _id, or -1 on failure.
     */
    public long createLoc(String userl, String tagl, String lat, String lng, String code, String date) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_USERL, userl);
        initialValues.put(KEY_TAGL, tagl);
        initialValues.put(KEY_LATL, lat);
        initialValues.put(KEY_LONL, lng);
        initialValues.put(KEY_CODEL, code);
        initialValues.put(KEY_DATEL, date);
        return mDb.insert(DATABASE_TABLE2, null, initialValues);
    }


    /**
     * KEY_ROWID and KEY_ROWIDL are the same "_id" text, so this clause targets the locations row.
     */
    public boolean deleteLoc(long rowId) {

        return mDb.delete(DATABASE_TABLE2, KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * Removes the user's rows from the first three tables by exact match. Gallery rows stay, since
     * they carry no user column. A null userLog becomes the text "null" through String.valueOf and
     * matches only rows stored with that text.
     */
    public void deleteUserData(String userLog){
        String[] whereArgs = {String.valueOf(userLog)};
        mDb.delete(DATABASE_TABLE1, KEY_USER + "= ?", whereArgs);
        mDb.delete(DATABASE_TABLE2, KEY_USERL + "= ?", whereArgs);
        mDb.delete(DATABASE_TABLE3, KEY_USERNAME + "= ?", whereArgs);
        return;
    }

    public Cursor fetchAllLocs() {

        return mDb.query(DATABASE_TABLE2, new String[] {KEY_ROWIDL, KEY_TAGL, KEY_LATL, KEY_LONL, KEY_CODEL,KEY_DATEL}, null, null, null, null, "_id DESC");
    }


    public Cursor fetchAllLocsUser(String user) {
        String where = KEY_USERL + " LIKE ? ";
        String[] whereArgs = {user};
        return mDb.query(DATABASE_TABLE2, new String[] {KEY_ROWIDL, KEY_TAGL, KEY_LATL, KEY_LONL, KEY_CODEL,KEY_DATEL},where,whereArgs, null, null, "_id DESC");
    }

    /**
     * The user is matched without wildcards, while the tag is wrapped in % to match as a
     * substring; for example, "park" matches "Central Park". SELECT * returns every column,
     * including userl, unlike the query() variants.
     */
    public Cursor fetchAllLocsQueryUser(String user,String tag) {
        String where = KEY_USERL + " LIKE ?  AND " + KEY_TAGL + " LIKE ?";
        String[] whereArgs = {user, "%" + tag + "%"};
        String cwQuery = "SELECT * FROM "+DATABASE_TABLE2+" WHERE "+ where +" ORDER BY "+KEY_ROWIDL+" DESC";
        Cursor cursor = mDb.rawQuery( cwQuery, whereArgs );
        return cursor;
    }

    /**
     * The same tag substring search as above, but across all users.
     */
    public Cursor fetchAllLocsQueryUser1(String tag) {
        String where = KEY_TAGL + " LIKE ? ";
        String[] whereArgs = {"%" + tag + "%"};
        String cwQuery = "SELECT * FROM "+DATABASE_TABLE2+" WHERE "+ where +" ORDER BY "+KEY_ROWIDL+" DESC";
        Cursor cursor = mDb.rawQuery( cwQuery, whereArgs );

        return cursor;
    }

    /**
     * The same substring search through query(). Its projection omits userl.
     */
    public Cursor fetchAllLocsQuery(String query) {
        String where =  KEY_TAGL + " LIKE ? ";
        String[] whereArgs = {"%" + query + "%"};
        return mDb.query(DATABASE_TABLE2, new String[] {KEY_ROWIDL, KEY_TAGL, KEY_LATL, KEY_LONL, KEY_CODEL,KEY_DATEL},where,whereArgs, null, null, "_id DESC");
    }

    /**
     * Returns false when no row has this _id.
     */
    public boolean updateLocs(long rowId, String tagl, String latl, String lngl,String codel,String datel) {
        ContentValues args = new ContentValues();
        args.put(KEY_TAGL, tagl);
        args.put(KEY_LATL, latl);
        args.put(KEY_LONL, lngl);
        args.put(KEY_CODEL, codel);
        args.put(KEY_DATEL, datel);
        return mDb.update(DATABASE_TABLE2, args, KEY_ROWIDL + "=" + rowId, null) > 0;
    }

    /**
     * Stores an empty password to satisfy NOT NULL. updateUserPass can set it later using the id
     * from fetchUserId.
     */
    public long createUser(String user) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_USERNAME, user);
        initialValues.put(KEY_PASSWD, "");
        return mDb.insert(DATABASE_TABLE3, null, initialValues);
    }

    /**
     * Usernames are not unique, so calling this twice with one name adds a second row.
     */
    public long createUserPass(String user, String pass) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_USERNAME, user);
        initialValues.put(KEY_PASSWD, pass);
        return mDb.insert(DATABASE_TABLE3, null, initialValues);
    }

    /**
     * Uses exact equality, so it may return several rows if the name was inserted more than once.
     * The cursor is returned unmoved.
     */
    public Cursor fetchUserPass(String user) {

        String where = KEY_USERNAME + " = ? ";
        String[] whereArgs = {user};
        return mDb.query(DATABASE_TABLE3, new String[] {KEY_PASSWD},where,whereArgs, null, null,null);
    }

    /**
     * Uses LIKE, so the match is case-insensitive for ASCII, unlike the exact match in
     * fetchUserPass.
     */
    public Cursor fetchUserId(String user) {

        String where = KEY_USERNAME + " LIKE ? ";
        String[] whereArgs = {user};
        return mDb.query(DATABASE_TABLE3, new String[] {KEY_ROWIDU},where,whereArgs, null, null,null);
    }

    /**
     * Returns true only if a users row with this _id exists.
     */
    public boolean updateUserPass(long rowId, String passwd) {
        ContentValues args = new ContentValues();
        args.put(KEY_PASSWD, passwd);
        return mDb.update(DATABASE_TABLE3, args, KEY_ROWIDU + "=" + rowId, null) > 0;
    }


    /**
     * A non-empty cursor means the name exists. Newest rows come first.
     */
    public Cursor checkUser(String userName) {

        String where = KEY_USERNAME + " LIKE ? ";
        String[] whereArgs = {userName};
        return mDb.query(DATABASE_TABLE3, new String[] {KEY_ROWIDU,KEY_USERNAME},where,whereArgs,
                null, null, "_id DESC");
    }

    public Cursor fetchAllUsers() {

        return mDb.query(DATABASE_TABLE3, new String[] {KEY_ROWIDU,KEY_USERNAME}, null, null,
                null, null, "_id DESC");
    }

    /**
     * Returns the new gallery _id, or -1 on failure.
     */
    public long newGalUri(String vid, String galuri, String caption) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_GALVID, vid);
        initialValues.put(KEY_GALURI, galuri);
        initialValues.put(KEY_GALCPTION, caption);
        return mDb.insert(DATABASE_TABLE4, null, initialValues);
    }

    /**
     * Returns only the id and URI. The caption stays unread, so callers wanting it need a
     * different query.
     */
    public Cursor fetchGalUri(String vpin) {
        String where = KEY_GALVID + " LIKE ? ";
        String[] whereArgs = {vpin};
        return mDb.query(DATABASE_TABLE4, new String[] {KEY_GALID, KEY_GALURI},where,whereArgs, null, null,null);
    }
}
