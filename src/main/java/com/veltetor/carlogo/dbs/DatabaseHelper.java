/*
 * Prepares the app's SQLite database by copying a prebuilt file out of the APK assets instead of
 * creating tables. initDatabase opens the existing file, copies it in when the file is missing or
 * cannot be opened, and copies it again when the db_version string resource is higher than the
 * version stored in the file. copyDatabase then stamps that resource version into the new copy, so
 * the next run sees a match. An optional UpgradeListener is called before and after such a recopy.
 */
package com.veltetor.carlogo.dbs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltetor.carlogo.R;
import com.veltetor.carlogo.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String ASSET_DB_PATH = "db";
    private static final String DATABASE_NAME = "QuizDB.db";
    /**
     * Parsed from the db_version string resource, the same value passed to the superclass; a
     * non-numeric value makes the constructor throw NumberFormatException.
     */
    private Integer DATABASE_VERSION;
    private final Context context;
    private String assetPath;
    private String dbPath;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, Integer.valueOf(context.getResources()
                .getString(R.string.db_version)));
        DATABASE_VERSION = Integer.valueOf(context.getResources().getString(R.string.db_version));
        this.context = context;
        // Resolves to "db/QuizDB.db" inside the assets; dbPath is the databases directory under
        // the app's data dir.
        this.assetPath = ASSET_DB_PATH + "/" + DATABASE_NAME;
        this.dbPath = context.getApplicationInfo().dataDir + "/databases";
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Do nothing here, the database is copied from the assets in initDatabase
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Returns true only when a database ended up open and was then closed; any exception is logged
     * and yields false. Example: a file storing version 3 with resource version 4 gets preUpgrade,
     * close, a recopy and postUpgrade; a file storing 4 is kept as it is.
     */
    public boolean initDatabase(UpgradeListener listener) {

        boolean dbInitiated = false;

        try {
            SQLiteDatabase db = null;
            File dbFile = new File(dbPath + "/" + DATABASE_NAME);
            if (dbFile.exists()) {
                db = returnDatabase();
            }

            // Null here means the file was absent or would not open read-write, so a fresh copy is
            // made.
            if (db == null) {
                db = copyDatabase();
            } else if (DATABASE_VERSION > db.getVersion()) {
                if (listener != null) {
                    listener.preUpgrade(db);
                }

                try {
                    // The old handle is closed before the file is replaced by a new copy; a
                    // failure to close is only logged.
                    db.close();
                } catch (Exception exception) {
                    LogUtils.e("dbver > getvers - close", exception);
                }

                db = copyDatabase();
                if (listener != null) {
                    listener.postUpgrade(db);
                }
            }

            if (db != null) {
                db.close();
                dbInitiated = true;
            }

        } catch (Exception e) {
            LogUtils.e("error init db", e);
        }

        return dbInitiated;

    }

    /**
     * Returns an open database that the caller must close, or null when the copy throws
     * IOException or the copied file will not open.
     */
    public SQLiteDatabase copyDatabase() {
        try {
            DBUtils.copyDatabaseFromAssets(context, assetPath, dbPath, DATABASE_NAME);
        } catch (IOException e) {
            LogUtils.e("Error copy DB", e);
            return null;
        }

        SQLiteDatabase db = returnDatabase();
        if (db == null)
            return null;

        try {
            db.beginTransaction();
            // Stamping DATABASE_VERSION makes initDatabase's version comparison treat this copy as
            // current.
            db.setVersion(DATABASE_VERSION);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return db;
    }

    /**
     * Opens the database file in read-write mode.
     *
     * @return the opened database, or null if it could not be opened.
     */
    private SQLiteDatabase returnDatabase() {
        SQLiteDatabase db;

        try {
            db = SQLiteDatabase.openDatabase(dbPath + "/" +  DATABASE_NAME,
                    null, SQLiteDatabase.OPEN_READWRITE);
            LogUtils.i("successfully opened database " + DATABASE_NAME);
        } catch (SQLiteException e) {
            LogUtils.w("could not open database " + DATABASE_NAME +
                    " - " + e.getMessage());
            return null;
        }


        return db;
    }


    public interface UpgradeListener {
        void preUpgrade(SQLiteDatabase db);

        void postUpgrade(SQLiteDatabase db);
    }

}
