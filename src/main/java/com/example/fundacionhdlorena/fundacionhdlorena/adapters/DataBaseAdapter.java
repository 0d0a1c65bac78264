/*
 * Keeps the signed-in player locally in a one-table SQLite database managed through
 * SQLiteOpenHelper. Registration writes the user row with addUser; other code checks userExist and
 * reads the row back with getUser, for example to get the API token that GameHandler appends to
 * every request. Android creates or upgrades the schema on the first call to getReadableDatabase
 * or getWritableDatabase, not in the constructor.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.fundacionhdlorena.fundacionhdlorena.objects.UserObject;

public class DataBaseAdapter extends SQLiteOpenHelper {

    public static final String DB_NAME = "super1al5";
    /**
     * Raising this number makes Android call onUpgrade, passing the version already on disk as
     * oldVersion.
     */
    public static final int DB_VERSION = 2;

    public static final String TABLE_USERS = "users";
    public static final String USERS_KEY_ID = "id";
    public static final String USERS_KEY_AVATAR = "avatar";
    public static final String USERS_KEY_NAME = "name";
    public static final String USERS_KEY_USERNAME = "username";
    public static final String USERS_KEY_TOKEN = "token";

    /**
     * id is the primary key, so a second addUser with the same id is rejected by insert, which
     * returns -1, rather than replacing the row.
     */
    public static final String CREATE_TABLE_USERS = "CREATE TABLE " + TABLE_USERS + "(" + USERS_KEY_ID + " INT PRIMARY KEY," + USERS_KEY_AVATAR + " INT,"
            + USERS_KEY_NAME + " TEXT," + USERS_KEY_USERNAME + " TEXT," + USERS_KEY_TOKEN + " TEXT)";

    public DataBaseAdapter(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_USERS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 had no users table
        switch (oldVersion) {
            // With no other case, an old version other than 1 reaches no branch and its schema is
            // left as it is.
            case 1:
                db.execSQL(CREATE_TABLE_USERS);
        }
    }

    public boolean userExist() {
        SQLiteDatabase reader = this.getReadableDatabase();
        Cursor cursor = reader.rawQuery("SELECT * FROM " + TABLE_USERS, null);
        // moveToFirst is true only when at least one row exists, so any row counts as a stored
        // user; the cursor is closed on both paths.
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    public void addUser(UserObject userObject) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(USERS_KEY_ID, userObject.getId());
        contentValues.put(USERS_KEY_AVATAR, userObject.getAvatar());
        contentValues.put(USERS_KEY_NAME, userObject.getName());
        contentValues.put(USERS_KEY_USERNAME, userObject.getUsername());
        contentValues.put(USERS_KEY_TOKEN, userObject.getToken());
        SQLiteDatabase writable = this.getWritableDatabase();
        writable.insert(TABLE_USERS, null, contentValues);
    }

    /**
     * Builds the user from whichever row the query returns first and ignores any further rows.
     * Column indexes are looked up by name, so the SELECT * column order does not matter. The
     * password is neither stored nor restored.
     */
    public UserObject getUser() {
        SQLiteDatabase readable = this.getReadableDatabase();
        Cursor cursor = readable.rawQuery("SELECT * FROM " + TABLE_USERS, null);
        cursor.moveToFirst();
        UserObject userObject = new UserObject();
        userObject.setId(cursor.getInt(cursor.getColumnIndex(USERS_KEY_ID)));
        userObject.setAvatar(cursor.getInt(cursor.getColumnIndex(USERS_KEY_AVATAR)));
        userObject.setName(cursor.getString(cursor.getColumnIndex(USERS_KEY_NAME)));
        userObject.setUsername(cursor.getString(cursor.getColumnIndex(USERS_KEY_USERNAME)));
        userObject.setToken(cursor.getString(cursor.getColumnIndex(USERS_KEY_TOKEN)));
        cursor.close();
        return userObject;
    }
}
