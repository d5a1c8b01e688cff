/*
 * Robolectric tests of DispatcherActivity's navigation: the main menu buttons start store and mail
 * intents or open levels, back walks game to levels to menu and then quits, and the quit dialog's
 * buttons decide whether the activity finishes.
 */
package com.veltetor.carlogo;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.Button;

import com.veltetor.carlogo.fragments.GameFragment;
import com.veltetor.carlogo.fragments.ListFragmentLevelSelect;
import com.veltetor.carlogo.fragments.MainMenuFragment;
import com.veltetor.carlogo.helpers.pojos.Screen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DispatcherActivityTest extends QuizTestBase {

    @Test
    public void mainMenuOpensLevelsStorePageAndMail() {
        startApp();
        activity.findViewById(R.id.btnRate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store URI carries the app's own package name.
        assertEquals("market://details?id=com.veltetor.carlogo", rate.getDataString());
        activity.findViewById(R.id.btnFeedback).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:", feedback.getDataString());
        activity.findViewById(R.id.btnPlay).performClick();
        idle();
        assertTrue(currentFragment() instanceof ListFragmentLevelSelect);
    }

    @Test
    public void backGoesGameLevelsMenuThenQuits() {
        startApp();
        // The start counted towards the promo "open" dialog
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("times_opened", 0));
        // Showing GAME directly sets the current screen, so the back chain starts there without
        // passing through levels.
        showScreen(Screen.GAME);
        assertTrue(currentFragment() instanceof GameFragment);
        activity.onBackPressed();
        idle();
        assertTrue(currentFragment() instanceof ListFragmentLevelSelect);
        activity.onBackPressed();
        idle();
        assertTrue(currentFragment() instanceof MainMenuFragment);
        // No idle needed: with a fresh close count the quit dialog is not due, so finish runs at
        // once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitDialogYesFinishesAndNoStays() {
        startApp();
        // No dismisses the dialog but leaves the activity running.
        assertTrue(quitDialog(R.id.online_add_no));
        assertFalse(activity.isFinishing());
        assertTrue(quitDialog(R.id.online_add_yes));
        assertTrue(activity.isFinishing());
    }

    /** Leaves the main menu when the quit dialog is due; answers it with the button given. */
    private boolean quitDialog(int button) {
        // Commit stores the close count before the press, so the quit dialog is due on this back
        // press from the main menu.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("times_closed", 3).commit();
        activity.onBackPressed();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("cgames0");
        ((Button) dialog.getDialog().findViewById(button)).performClick();
        idle();
        // A dialog that is gone or hidden counts as answered.
        return dialog.getDialog() == null || !dialog.getDialog().isShowing();
    }
}
