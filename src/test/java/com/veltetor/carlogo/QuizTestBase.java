/*
 * Shared Robolectric base for the app tests. launch builds DispatcherActivity with AsyncTask work
 * held in a paused executor, so the splash's database init waits. finishInit then runs it, and
 * startApp does both. launch must come first, since it sets executor, controller and activity for
 * every helper. Other helpers idle the main looper, show screens, describe the level list and read
 * or write the copied QuizDB.db directly.
 */
package com.veltetor.carlogo;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetor.carlogo.helpers.pojos.Screen;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does and runs the splash's database init, for the tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestBase {

    /**
     * Holds background AsyncTask work until runAll, so tests choose when the splash's init runs.
     */
    protected PausedExecutorService executor;
    protected DispatcherActivity activity;
    /**
     * Kept so tests can recreate the activity.
     */
    protected ActivityController<DispatcherActivity> controller;

    /** Creates, starts and resumes the launcher activity; the splash's init waits in executor. */
    protected DispatcherActivity launch() {
        executor = new PausedExecutorService();
        // Must come before buildActivity so the splash's task lands in this executor and not a
        // real thread.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        controller = Robolectric.buildActivity(DispatcherActivity.class);
        // setup drives the activity through create, start and resume, so onCreate has already
        // shown the splash.
        activity = controller.setup().get();
        return activity;
    }

    /** Launches the app and lets the splash's init finish. */
    protected DispatcherActivity startApp() {
        launch();
        finishInit();
        return activity;
    }

    protected void finishInit() {
        // Runs the queued background work; idle then delivers its results posted to the main
        // looper.
        executor.runAll();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Moves the paused main looper's clock forward, running posts that fall due within millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Filled by describeLevels in list order, headers included, so tests can click a row by
     * position.
     */
    protected final List<View> levelRows = new ArrayList<>();

    protected String showLevels() throws InterruptedException {
        showScreen(Screen.LEVELS);
        return describeLevels();
    }

    /** Describes each row of the level list shown: a header's group, or "title | score | startable". */
    protected String describeLevels() throws InterruptedException {
        ListView list = activity.findViewById(android.R.id.list);
        // The list's loader queries on a background thread
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        ListAdapter adapter = list.getAdapter();
        StringBuilder text = new StringBuilder();
        levelRows.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            levelRows.add(row);
            // Disabled positions are the section headers, which are plain TextViews.
            if (adapter.isEnabled(i)) {
                text.append(((TextView) row.findViewById(R.id.textViewLevelTitle)).getText()).append(" | ")
                        .append(((TextView) row.findViewById(R.id.textViewLevelScore)).getText()).append(" | ")
                        .append(row.findViewById(R.id.btnStart).isEnabled());
            } else {
                text.append(((TextView) row).getText());
            }
            text.append('\n');
        }
        return text.toString();
    }

    protected Fragment currentFragment() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    protected void showScreen(Screen screen) {
        // The null bundle suits every screen but GAME; idle commits the replace transaction.
        activity.showScreen(screen, null);
        idle();
    }

    protected static SQLiteDatabase openDatabase() {
        // Each helper opens and closes its own connection to the file the app uses.
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("QuizDB.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    protected static void execSQL(String sql, Object... args) {
        SQLiteDatabase db = openDatabase();
        try {
            db.execSQL(sql, args);
        } finally {
            db.close();
        }
    }

    /** The first value of the first row that the query returns. */
    protected static String queryValue(String sql) {
        SQLiteDatabase db = openDatabase();
        try {
            // stringForQuery throws when the query returns no row.
            return android.database.DatabaseUtils.stringForQuery(db, sql, null);
        } finally {
            db.close();
        }
    }
}
