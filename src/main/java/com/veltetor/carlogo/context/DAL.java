/*
 * Reads and writes quiz levels and assets, mostly through the app's content provider and otherwise
 * straight on a SQLiteDatabase. Level progress and question building go through the
 * ContentResolver, so init must supply a Context first. getAssetsForUpgrade and applyProgress work
 * on a database handed in by the caller and copy asset states from one set of rows to another,
 * with applyProgress also recomputing each level's right and wrong counters. Every method that
 * queries or updates, except applyProgress, catches any exception and logs it, so callers see
 * zeros, null or nothing changed instead of a throw.
 */
package com.veltetor.carlogo.context;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.veltetor.carlogo.dbs.QuizContent;
import com.veltetor.carlogo.dbs.QuizContent.Assets;
import com.veltetor.carlogo.dbs.QuizContent.Levels;
import com.veltetor.carlogo.helpers.Question;
import com.veltetor.carlogo.helpers.pojos.Asset;
import com.veltetor.carlogo.helpers.pojos.AssetState;
import com.veltetor.carlogo.utils.LogUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class DAL {

    /**
     * Null until init runs. Resolver-based methods called before then throw inside their try
     * blocks, and the catch only logs the error.
     */
    private Context context;

    public DAL() {
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * A null cursor counts as empty, so callers can treat a failed query and a query with no rows
     * the same way.
     */
    private boolean emptyCursor(Cursor cursor) {
        return cursor == null || cursor.getCount() < 1;
    }

    private void closeCursor(Cursor cursor) {
        if (!(cursor == null || cursor.isClosed())) {
            cursor.close();
        }
    }

    /**
     * The row is picked by the id appended to the levels URI, so no selection is passed. vals
     * needs only the columns being changed.
     */
    public void updateLevel(ContentValues vals, int levelID) {
        try {
            this.context.getContentResolver().update(ContentUris.withAppendedId(Levels.CONTENT_URI, levelID), vals, null, null);
        } catch (Exception ex) {
            LogUtils.e("updateLevelWithId", ex);
        }
    }

    public void updateAsset(ContentValues vals, int assetID) {
        try {
            this.context.getContentResolver().update(ContentUris.withAppendedId(Assets.CONTENT_URI, assetID), vals, null, null);
        } catch (Exception ex) {
            LogUtils.e("updateAssetsWithId", ex);
        }
    }

    /**
     * Changes every asset of the level in one call, with the level id passed as a bound selection
     * argument instead of being written into the SQL.
     */
    public void updateAssetsForLevelID(ContentValues vals, int levelID) {
        try {
            this.context.getContentResolver().update(Assets.CONTENT_URI, vals, Assets.Columns.LEVEL_ID.getName() + " = ?", new String[]{String.valueOf(levelID)});
        } catch (Exception ex) {
            LogUtils.e("updateAssetsWithId", ex);
        }
    }

    // Returns {right count, wrong count, total assets} for the level.
    public int[] getLevelInfo(int levelID) {
        Cursor mCursor = null;
        int[] levelInfo = new int[3];
        try {
            // The full SQL text goes in the projection-less selection slot of the raw-query URI.
            // Because of the inner join and the group by on level id, a level with no assets
            // returns no row and the array stays {0, 0, 0}. For example, a level with 20 assets, 5
            // marked right and 2 wrong, gives {5, 2, 20}.
            mCursor = this.context.getContentResolver().query(QuizContent.RAW_QUERY_URI,
                    null,
                    MessageFormat.format("select {0}.{1}, {0}.{2}, count({3}.{4}) as {5} from {0} inner join {3} on {3}.{6} = {0}.{7} where {0}.{7} = {8} group by {3}.{6}", Levels.TABLE_NAME,
                            Levels.Columns.RIGHT.getName(),
                            Levels.Columns.WRONG.getName(),
                            Assets.TABLE_NAME,
                            Assets.Columns.ID.getName(),
                            "total_assets",
                            Assets.Columns.LEVEL_ID.getName(),
                            Levels.Columns.ID.getName(), levelID),
                    null,
                    null);
            // The array keeps its zeros when the query yields no row.
            if (!emptyCursor(mCursor) && mCursor.moveToFirst()) {
                levelInfo[0] = mCursor.getInt(mCursor.getColumnIndex(Levels.Columns.RIGHT.getName()));
                levelInfo[1] = mCursor.getInt(mCursor.getColumnIndex(Levels.Columns.WRONG.getName()));
                levelInfo[2] = mCursor.getInt(mCursor.getColumnIndex("total_assets"));
            }
        } catch (Exception ex) {
            LogUtils.e("updateServerChanges", ex);
        } finally {
            closeCursor(mCursor);
        }
        return levelInfo;
    }

    /**
     * Picks one random asset of the level whose state is still NONE as the right answer. It then
     * adds up to four other assets of the same type as wrong answers. It returns null when no such
     * asset is left, when no other asset shares its type, or on any exception.
     */
    public Question getNextQuestion(Integer levelID) {
        Cursor mCursor = null;
        try {
            // The sort-order string also carries LIMIT 1, so at most one randomly ordered row
            // comes back.
            mCursor = this.context.getContentResolver().query(Assets.CONTENT_URI, new String[]{Assets.Columns.ID.getName(),
                            Assets.Columns.NAME.getName(),
                            Assets.Columns.TYPE.getName()},
                    MessageFormat.format("{0}={1} and {2}={3}", Assets.Columns.LEVEL_ID.getName(),
                            levelID,
                            Assets.Columns.STATE.getName(),
                            AssetState.NONE.getId()),
                    null,
                    "RANDOM() LIMIT 1");
            // No unanswered asset remains in this level.
            if (emptyCursor(mCursor) || !mCursor.moveToFirst()) {
                closeCursor(mCursor);
                return null;
            }
            final Question question = new Question();
            question.addRightAnswer(mCursor.getInt(mCursor.getColumnIndex(Assets.Columns.ID.getName())), mCursor.getString(mCursor.getColumnIndex(Assets.Columns.NAME.getName())));
            // The type is read before the cursor is closed, because the second query needs it to
            // pick answers of the same kind.
            int type = mCursor.getInt(mCursor.getColumnIndex(Assets.Columns.TYPE.getName()));
            closeCursor(mCursor);
            // Wrong answers: other assets of the same type in the same level
            mCursor = this.context.getContentResolver().query(Assets.CONTENT_URI, new String[]{Assets.Columns.NAME.getName()}, MessageFormat.format("{0}={1} and {2}={3} and {4}!={5}", Assets.Columns.LEVEL_ID.getName(), levelID, Assets.Columns.TYPE.getName(), type, Assets.Columns.ID.getName(), String.valueOf(question.getAssetID())), null, "RANDOM() LIMIT 4");
            // At least one row is here, and LIMIT 4 caps it, so the question gets one to four
            // wrong answers. The finally block closes the cursor after the return value is fixed.
            if (!emptyCursor(mCursor)) {
                while (mCursor.moveToNext()) {
                    question.addWrongAnswer(mCursor.getString(mCursor.getColumnIndex(Levels.Columns.NAME.getName())));
                }
                return question;
            }
            // The level still has an unanswered asset, but nothing of the same type exists to
            // offer as a wrong choice.
            closeCursor(mCursor);
            return null;
        } catch (Exception ex) {
            LogUtils.e("updateServerChanges", ex);
        } finally {
            closeCursor(mCursor);
        }
        closeCursor(mCursor);
        return null;
    }

    /**
     * Collects the id and state of every asset whose state is not NONE, reading the given database
     * directly. It returns null instead of an empty list when no such asset exists or the query
     * fails, so callers must check for null.
     */
    public ArrayList<Asset> getAssetsForUpgrade(SQLiteDatabase db) {
        ArrayList<Asset> assets = null;
        Cursor mCursor = null;
        try {
            mCursor = db.rawQuery(MessageFormat.format("select {0}, {1} from {2} where {3} != {4}", Assets.Columns.ID.getName(),
                            Assets.Columns.STATE.getName(),
                            Assets.TABLE_NAME,
                            Assets.Columns.STATE.getName(),
                            AssetState.NONE.getId()),
                    null);
            // With no rows, assets stays null.
            if (!emptyCursor(mCursor)) {
                assets = new ArrayList<>();
                while (mCursor.moveToNext()) {
                    assets.add(new Asset(mCursor.getInt(mCursor.getColumnIndex(Assets.Columns.ID.getName())), mCursor.getInt(mCursor.getColumnIndex(Assets.Columns.STATE.getName()))));
                }
                if (assets.size() == 0) {
                    closeCursor(mCursor);
                    return null;
                }
                closeCursor(mCursor);
            }
        } catch (Exception ex) {
            LogUtils.e("getAssetsForUpgrade", ex);
        } finally {
            closeCursor(mCursor);
        }
        return assets;
    }

    /**
     * Writes each asset's state back by id, then recomputes every level's right and wrong columns
     * from those states. assetList must not be null.
     */
    public void applyProgress(SQLiteDatabase db, ArrayList<Asset> assetList) {
        // Compiled once and re-bound for each asset, so the SQL is parsed only once however long
        // the list is.
        SQLiteStatement statement = db.compileStatement("UPDATE assets set " + Assets.Columns.STATE.getName() + " = ? where " + Assets.Columns.ID.getName() + " = ?");
        // All row updates commit together instead of one commit per row. If an execute throws,
        // setTransactionSuccessful is skipped and the exception reaches the caller.
        db.beginTransaction();
        Iterator<Asset> it = assetList.iterator();
        while (it.hasNext()) {
            Asset asset = it.next();
            statement.clearBindings();
            statement.bindLong(1, asset.state);
            statement.bindLong(2, asset.id);
            statement.execute();
        }
        // The recount below runs after this commit, outside the transaction. A level whose assets
        // are RIGHT, RIGHT and WRONG ends with right = 2 and wrong = 1. A level with no assets
        // gets 0 and 0, because count(*) over no rows is 0.
        db.setTransactionSuccessful();
        db.endTransaction();
        statement.close();
        // Recount right and wrong answers per level from the asset states
        db.execSQL(MessageFormat.format("update {0} set {1} = (select count(*) from {2} where {2}.{3} = {4} and {0}.{5} = {2}.{6}), {7} = (select count(*) from {2} where {2}.{3} = {8} and {0}.{5} = {2}.{6})", Levels.TABLE_NAME, Levels.Columns.RIGHT.getName(), Assets.TABLE_NAME, Assets.Columns.STATE.getName(), AssetState.RIGHT.getId(), Levels.Columns.ID.getName(), Assets.Columns.LEVEL_ID.getName(), Levels.Columns.WRONG.getName(), AssetState.WRONG.getId()));
    }
}
