/*
 * Drives the game screen for level 1 through the activity and checks its results on the screen and
 * in the database. A level is opened with a bundle holding its id and name, and answers are tapped
 * by the current question's right position. The checks cover button backgrounds, the title's photo
 * count, the levels and assets rows, the end-of-level dialog, resuming after leaving, and the mute
 * setting. After each tap, idleFor(500) lets the next question appear, so anything checked between
 * the tap and that wait still sees the highlighted buttons.
 */
package com.veltetor.carlogo.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.carlogo.QuizTestBase;
import com.veltetor.carlogo.R;
import com.veltetor.carlogo.helpers.pojos.Screen;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameFragmentTest extends QuizTestBase {

    /**
     * BUTTONS and LABELS are index-aligned, and each index is the position that getPosOfRighAnswer
     * returns for the five answer slots.
     */
    private static final int[] BUTTONS = {R.id.answer01Button, R.id.answer02Button, R.id.answer03Button, R.id.answer04Button, R.id.answer05Button};
    private static final int[] LABELS = {R.id.answer01ButtonText, R.id.answer02ButtonText, R.id.answer03ButtonText, R.id.answer04ButtonText, R.id.answer05ButtonText};

    private void openLevel1() {
        Bundle bundle = new Bundle();
        bundle.putInt(GameFragment.LEVEL_ID, 1);
        bundle.putString(GameFragment.LEVEL_NAME, "Level 1");
        activity.showScreen(Screen.GAME, bundle);
        idle();
    }

    private GameFragment game() {
        return (GameFragment) currentFragment();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.levelTextView)).getText().toString();
    }

    /** Taps the right answer or the one after it; returns the asset id asked. */
    private int answer(boolean right) {
        int pos = game().crntQuestion.getPosOfRighAnswer();
        int assetID = game().crntQuestion.getAssetID();
        // A wrong tap takes the next slot with wrap-around, so it never hits the right one:
        // position 4 taps slot 0, and position 1 taps slot 2.
        activity.findViewById(BUTTONS[right ? pos : (pos + 1) % 5]).performClick();
        return assetID;
    }

    private int background(int index) {
        // getCreatedFromResId returns the drawable resource the button's background was made from,
        // so the highlight can be compared with R.drawable ids.
        return shadowOf(activity.findViewById(BUTTONS[index]).getBackground()).getCreatedFromResId();
    }

    @Test
    public void tapsAreShownStoredAndFollowedByTheNextQuestion() {
        startApp();
        openLevel1();
        assertEquals("Level 1 - Photos: 0/5", title());
        int pos = game().crntQuestion.getPosOfRighAnswer();
        List<String> labels = new ArrayList<>();
        for (int label : LABELS) {
            labels.add(((TextView) activity.findViewById(label)).getText().toString());
        }
        int asset = answer(true);
        // The label at the right position must be the asset's name in the database, and the answer
        // helper returns that asset's id.
        assertEquals(queryValue("select name from assets where _id = " + asset), labels.get(pos));
        assertEquals(5, labels.stream().distinct().filter(name -> !name.isEmpty()).count());
        assertEquals(R.drawable.answer_right, background(pos));
        assertEquals("1/0", queryValue("select right || '/' || wrong from levels where _id = 1"));
        assertEquals("1", queryValue("select state from assets where _id = " + asset));

        idleFor(500);
        assertEquals("Level 1 - Photos: 1/5", title());
        // After the 500 ms wait the tapped button returns to the default background, and the title
        // counts one answered photo.
        assertEquals(R.drawable.answer_bt_default, background(pos));
        pos = game().crntQuestion.getPosOfRighAnswer();
        asset = answer(false);
        assertEquals(R.drawable.answer_right, background(pos));
        // A wrong tap highlights both the right button and the tapped one.
        assertEquals(R.drawable.answer_wrong, background((pos + 1) % 5));
        assertEquals("1/1", queryValue("select right || '/' || wrong from levels where _id = 1"));
        assertEquals("2", queryValue("select state from assets where _id = " + asset));
        idleFor(500);
        assertEquals("Level 1 - Photos: 2/5", title());
    }

    /** Answers the rest of level 1, the first ones right. */
    private AlertDialog finishLevel(int right) {
        // Stops when crntQuestion becomes null at the level's end, and the cap of 10 rounds keeps
        // the loop finite. The first `right` rounds answer right and the rest answer wrong.
        for (int i = 0; i < 10 && game().crntQuestion != null; i++) {
            answer(i < right);
            idleFor(500);
        }
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void levelEndPassesAtSeventyFivePercentAndOkGoesBackToTheList() throws Exception {
        startApp();
        openLevel1();
        // With five photos in the level, 3 right answers pass, and the next test shows that 2
        // fail.
        AlertDialog dialog = finishLevel(3);
        assertEquals("Congratulations!", shadowOf(dialog).getTitle());
        assertEquals("You passed the level! Right answers: 3", shadowOf(dialog).getMessage());

        // Keeps the fragment before OK is tapped, because afterwards currentFragment returns the
        // level list. displayInterstitial is then called on the game, and InterstitialAd.show
        // makes the single "Ad" toast.
        GameFragment game = game();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        game.displayInterstitial();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        assertTrue(currentFragment() instanceof ListFragmentLevelSelect);
        assertTrue(describeLevels().contains("Level 1 | Score: 3 / Photos: 5/5 | true"));
    }

    @Test
    public void levelEndFailsBelowSeventyFivePercentAndStartAgainReplays() {
        startApp();
        openLevel1();
        AlertDialog dialog = finishLevel(2);
        assertEquals("You failed the level!", shadowOf(dialog).getTitle());
        assertEquals("You need at least 3 right answers to pass. Right answers: 2", shadowOf(dialog).getMessage());

        // Start again resets the level's counters to 0/0 and every asset state to 0, and the title
        // goes back to 0/5.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(500);
        assertEquals("0/0", queryValue("select right || '/' || wrong from levels where _id = 1"));
        assertEquals("0", queryValue("select sum(state) from assets where level_id = 1"));
        assertEquals("Level 1 - Photos: 0/5", title());
    }

    @Test
    public void leftLevelResumesWithTheUnansweredAssets() {
        startApp();
        openLevel1();
        int answered = answer(true);
        idleFor(500);
        // Leaves after one right answer. On reopening, the title must show 1/5, and only the 4
        // unanswered assets are asked, never the answered one.
        activity.onBackPressed();
        idle();
        openLevel1();
        assertEquals("Level 1 - Photos: 1/5", title());
        List<Integer> asked = new ArrayList<>();
        while (game().crntQuestion != null) {
            asked.add(answer(false));
            idleFor(500);
        }
        assertEquals(4, asked.size());
        assertFalse(asked.contains(answered));
    }

    @Test
    public void muteIsKeptAndSilencesTheTaps() {
        // A one-element array lets the lambda count MediaPlayer creations.
        int[] players = {0};
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
        startApp();
        openLevel1();
        ImageView sound = activity.findViewById(R.id.imgViewSoundState);
        assertEquals(R.drawable.mute, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // The icon starts as mute. One click turns it to unmute, and a tap then creates no player.
        sound.performClick();
        assertEquals(R.drawable.unmute, shadowOf(sound.getDrawable()).getCreatedFromResId());
        answer(true);
        assertEquals(0, players[0]);

        // Reopening the level keeps the unmute icon, so the setting is stored. Clicking again
        // turns sound back on, and the next tap creates exactly one player.
        openLevel1();
        sound = activity.findViewById(R.id.imgViewSoundState);
        assertEquals(R.drawable.unmute, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        answer(true);
        assertEquals(1, players[0]);
    }
}
