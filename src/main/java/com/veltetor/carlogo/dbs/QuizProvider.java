package com.veltetor.carlogo.dbs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.veltetor.carlogo.dbs.QuizContent.Assets;
import com.veltetor.carlogo.dbs.QuizContent.Groups;
import com.veltetor.carlogo.dbs.QuizContent.Levels;

/**
 * Serves the groups, levels and assets tables, and raw SQL sent to QuizContent.RAW_QUERY_URI with
 * the whole statement as the selection and its arguments as the selectionArgs.
 */
public class QuizProvider extends ContentProvider {

    public static final String AUTHORITY = "com.veltetor.carlogo.provider";

    // A table's directory URI has an odd code and its item URI (/#) the even one after it; the
    // arrays below are indexed by code.
    private static final int RAW_QUERY = 0;
    /**
     * Index 0 is RAW_QUERY, which has no table or type.
     */
    private static final String[] TABLES = {null, Groups.TABLE_NAME, Groups.TABLE_NAME,
            Levels.TABLE_NAME, Levels.TABLE_NAME, Assets.TABLE_NAME, Assets.TABLE_NAME};
    private static final String[] TYPES = {null, Groups.TYPE_DIR_TYPE, Groups.TYPE_ELEM_TYPE,
            Levels.TYPE_DIR_TYPE, Levels.TYPE_ELEM_TYPE, Assets.TYPE_DIR_TYPE, Assets.TYPE_ELEM_TYPE};
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, QuizContent.RAW_QUERY, RAW_QUERY);
        // Codes come out as 1 groups, 2 groups/#, 3 levels, 4 levels/#, 5 assets, 6 assets/#. A
        // table added to both arrays as a pair gets the next two codes.
        for (int code = 1; code < TABLES.length; code += 2) {
            uriMatcher.addURI(AUTHORITY, TABLES[code], code);
            uriMatcher.addURI(AUTHORITY, TABLES[code] + "/#", code + 1);
        }
    }

    private DatabaseHelper dbHelper;

    /**
     * No disk work here, because the database file may not exist yet.
     */
    @Override
    public boolean onCreate() {
        // The database is opened on first use, once the splash has copied it from the assets.
        return true;
    }

    /**
     * The helper is made on first use and then reused for later calls.
     */
    private SQLiteDatabase getDatabase() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(getContext());
        }
        return dbHelper.getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = uriMatcher.match(uri);
        // The selection is the whole SQL statement. Projection and sortOrder are ignored.
        if (code == RAW_QUERY) {
            return getDatabase().rawQuery(selection, selectionArgs);
        }
        // An unmatched URI gives NO_MATCH (-1), so indexing TABLES throws
        // ArrayIndexOutOfBoundsException. The same applies in update and getType.
        return getDatabase().query(TABLES[code], projection, getWhere(code, selection),
                getWhereArgs(uri, code, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = uriMatcher.match(uri);
        return getDatabase().update(TABLES[code], values, getWhere(code, selection),
                getWhereArgs(uri, code, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return TYPES[uriMatcher.match(uri)];
    }

    // An item URI adds its id to the selection as a parameter.
    private static String getWhere(int code, String selection) {
        // The id clause goes last, and its argument is appended last, so the placeholders and
        // arguments stay in the same order. Example: levels/7 with "group_id = ?" and {"2"}
        // becomes "(group_id = ?) AND (_id = ?)" with {"2", "7"}.
        return code % 2 == 0 ? DatabaseUtils.concatenateWhere(selection, BaseColumns._ID + " = ?") : selection;
    }

    private static String[] getWhereArgs(Uri uri, int code, String[] selectionArgs) {
        return code % 2 == 0 ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only query and update are served; any insert or delete throws.
        throw new UnsupportedOperationException("insert " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete " + uri);
    }
}
