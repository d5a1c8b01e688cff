/*
 * Checks the level select list. Each group header is followed by its levels, one line each with
 * score, photos answered out of five, and whether the level is unlocked. Another test updates the
 * database to check when the next level unlocks, and a third checks that a level's start button
 * opens the game with that level's id and name.
 */
package com.veltetor.carlogo.fragments;

import com.veltetor.carlogo.QuizTestBase;
import com.veltetor.carlogo.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ListFragmentLevelSelectTest extends QuizTestBase {

    @Test
    public void listShowsGroupsAndTheirLevels() throws Exception {
        startApp();
        assertEquals("Europe\n"
                + "Level 1 | Score: 0 / Photos: 0/5 | true\n"
                + "Level 2 | Score: 0 / Photos: 0/5 | false\n"
                + "World\n"
                + "Level 3 | Score: 0 / Photos: 0/5 | true\n"
                + "Level 4 | Score: 0 / Photos: 0/5 | false\n", showLevels());
    }

    @Test
    public void levelUnlocksAtSixtyPercentRightAbove() throws Exception {
        startApp();
        // With 2 right and 1 wrong, level 2 stays locked even though two of three answers were
        // right; with 3 right out of the five photos it unlocks.
        execSQL("update levels set right = 2, wrong = 1 where _id = 1");
        assertTrue(showLevels().contains("Level 1 | Score: 2 / Photos: 3/5 | true\nLevel 2 | Score: 0 / Photos: 0/5 | false\n"));
        execSQL("update levels set right = 3, wrong = 0 where _id = 1");
        assertTrue(showLevels().contains("Level 2 | Score: 0 / Photos: 0/5 | true\n"));
    }

    @Test
    public void startOpensTheGameForThatLevel() throws Exception {
        startApp();
        showLevels();
        // Group headers take rows too (Europe 0, Level 1 1, Level 2 2, World 3), so row 4 is Level
        // 3.
        levelRows.get(4).findViewById(R.id.btnStart).performClick();
        idle();
        assertTrue(currentFragment() instanceof GameFragment);
        assertEquals(3, currentFragment().getArguments().getInt(GameFragment.LEVEL_ID));
        assertEquals("Level 3", currentFragment().getArguments().getString(GameFragment.LEVEL_NAME));
    }
}
