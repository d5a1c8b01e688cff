/*
 * Covers first-start setup on the splash screen. While the database is being copied, a progress
 * text is shown; once the copy finishes, the main menu opens. A failed copy shows an error and a
 * retry button, and leaving during setup runs it again on return. The last test rolls user_version
 * back to 0 and starts again: the database is replaced, but answer progress is kept.
 */
package com.veltetor.carlogo.fragments;

import android.view.View;
import android.widget.TextView;

import com.veltetor.carlogo.QuizTestBase;
import com.veltetor.carlogo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class SplashScreenFragmentTest extends QuizTestBase {

    @Test
    public void firstStartShowsInitThenCopiesDatabaseAndShowsMainMenu() {
        launch();
        TextView text = activity.findViewById(R.id.textViewInit);
        assertEquals(activity.getString(R.string.APP_INIT_IN_PROGRESS), text.getText().toString());
        // The retry button stays hidden while setup runs.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.btnRetryInit).getVisibility());

        finishInit();
        assertTrue(currentFragment() instanceof MainMenuFragment);
        // The copied database has user_version 1 and 20 assets, all unanswered.
        assertEquals("1", queryValue("pragma user_version"));
        assertEquals("20", queryValue("select count(*) from assets where state = 0"));
    }

    @Test
    public void failedInitShowsErrorAndRetryRunsItAgain() throws Exception {
        // A file where the databases folder belongs makes the copy fail
        File databases = RuntimeEnvironment.getApplication().getDatabasePath("QuizDB.db").getParentFile();
        // The directory is deleted first, and the asserted createNewFile proves a plain file now
        // takes its path.
        databases.delete();
        assertTrue(databases.createNewFile());
        startApp();
        TextView text = activity.findViewById(R.id.textViewInit);
        assertEquals(activity.getString(R.string.APP_INIT_ERROR), text.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRetryInit).getVisibility());

        // Removing the file lets the retried copy succeed.
        databases.delete();
        activity.findViewById(R.id.btnRetryInit).performClick();
        finishInit();
        assertTrue(currentFragment() instanceof MainMenuFragment);
    }

    @Test
    public void leavingDuringInitRunsItAgainOnReturn() {
        launch();
        controller.pause().stop();
        // Runs the queued background work while the activity is stopped. Setup must still run
        // again and reach the main menu after start and resume.
        executor.runAll();
        idle();

        controller.start().resume();
        finishInit();
        assertTrue(currentFragment() instanceof MainMenuFragment);
    }

    @Test
    public void upgradeReplacesDatabaseAndKeepsProgress() {
        startApp();
        execSQL("update assets set state = 1 where _id in (1, 2, 6)");
        execSQL("update assets set state = 2 where _id = 3");
        execSQL("update levels set name = 'old', right = 9, wrong = 9");
        // Version 0 is older than the 1 checked above, so the next startApp performs the upgrade.
        execSQL("pragma user_version = 0");

        startApp();
        assertEquals("1", queryValue("pragma user_version"));
        assertEquals("Level 1", queryValue("select name from levels where _id = 1"));
        assertEquals("1,1,2,0,0,1", queryValue("select group_concat(state) from (select state from assets where _id <= 6 order by _id)"));
        // The level name comes back from the new database, while the 9/9 counters are replaced by
        // counts matching the kept states. With level 1 holding assets 1–5 (states 1,1,2,0,0) this
        // gives 2/1, asset 6 in level 2 gives 1/0, and level 3 gives 0/0.
        assertEquals("2/1 1/0 0/0", queryValue("select group_concat(right || '/' || wrong, ' ') from (select * from levels where _id <= 3 order by _id)"));
    }
}
