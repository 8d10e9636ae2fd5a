/*
 * Stores favorite player ids as rows of a single-column SQLite table. The public methods pass
 * straight to a private SQLiteOpenHelper that creates the table on first use. Each helper method
 * opens the database, does one insert, delete or query, and then closes the helper, so no
 * connection stays open between calls.
 */
package com.dortevio.android.gcmobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortevio.android.gcmobile.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to a database of player favorites.
 * 
 */
public class FavoritesDatabase {

    /**
     * Passed to SQLiteOpenHelper; a version above what a device already holds would route to
     * onUpgrade.
     */
    private static final String DATABASE_NAME = "golf_channel.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = "GC:FavoritesDatabase";

    private final FavoritesOpenHelper databaseOpenHelper;

    public FavoritesDatabase(Context context) {

        databaseOpenHelper = new FavoritesOpenHelper(context);
    }

    public void addPlayer(int playerId) {
        databaseOpenHelper.addPlayer(playerId);
    }

    public void deletePlayer(int playerId) {
        databaseOpenHelper.deletePlayer(playerId);
    }

    public List<Integer> getFavorites() {

        return databaseOpenHelper.getFavorites();
    }

    private static class FavoritesOpenHelper extends SQLiteOpenHelper {

        private static final String TABLE_NAME = "player_favorites";
        /**
         * The player id itself is the integer primary key, so each id can be stored at most once.
         */
        private static final String _ID = "_id";

        FavoritesOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.i(TAG, "FavoritesOpenHelper.onCreate()");

            // For example this builds CREATE TABLE player_favorites (_id INTEGER PRIMARY KEY);
            final String DATABASE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                    + " (" + _ID + " INTEGER PRIMARY KEY);";

            db.execSQL(DATABASE_CREATE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.w(TAG, "This should not be happening right now.");
        }

        public void addPlayer(int playerId) {
            ContentValues cv = new ContentValues();
            cv.put(_ID, playerId);
            // Adding an id that is already present violates the primary key; SQLiteDatabase.insert
            // logs the conflict and returns -1 rather than throwing, so the call has no effect.
            getWritableDatabase().insert(TABLE_NAME, null, cv);
            // Closing releases the database the helper opened; the next call to
            // getWritableDatabase or getReadableDatabase opens it again.
            close();
        }

        public void deletePlayer(int playerId) {
            // The id is bound as an argument rather than concatenated into the WHERE clause;
            // deleting an id that is absent removes nothing.
            String[] args = { Integer.toString(playerId) };
            getWritableDatabase().delete(TABLE_NAME, _ID + "=?", args);
            close();
        }

        public List<Integer> getFavorites() {
            Logger.i(TAG, "FavoritesOpenHelper.getFavorites()");
            List<Integer> faves = new ArrayList<Integer>();

            final String[] cols = new String[] { _ID };

            // No selection or ordering, so every stored id comes back in whatever order SQLite
            // returns the rows.
            Cursor cursor = getReadableDatabase().query(TABLE_NAME, cols,
                    null, null, null, null, null);

            while (cursor.moveToNext()) {
                // Column 0 is _id, the only column requested in cols.
                faves.add(cursor.getInt(0));
            }

            cursor.close();
            close();
            return faves;
        }
    }
}
