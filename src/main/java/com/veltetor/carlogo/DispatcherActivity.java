/*
 * Shows every screen of the app as a fragment that replaces android.R.id.content, chosen by a
 * Screen value, and keeps the screen last shown in crntScreen. Back presses walk
 * crntScreen.getPrevScreen until it gives NONE. Then the quit promo dialog gets a chance to show,
 * or the activity finishes. RATE_APP and FEEDBACK start outside activities instead of replacing
 * the fragment. The open promo dialog is requested once, on a fresh start.
 */
package com.veltetor.carlogo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.my.online.ads.dialog.AdDialogFragment;
import com.my.online.ads.dialog.CustomAdsUtils;
import com.veltetor.carlogo.fragments.GameFragment;
import com.veltetor.carlogo.fragments.ListFragmentLevelSelect;
import com.veltetor.carlogo.fragments.MainMenuFragment;
import com.veltetor.carlogo.fragments.SplashScreenFragment;
import com.veltetor.carlogo.helpers.pojos.Screen;

/**
 * The one activity: shows each screen as a fragment in its content, walks back through
 * Screen.getPrevScreen, and hosts the promo dialogs.
 */
public class DispatcherActivity extends FragmentActivity implements AdDialogFragment.NoticeDialogListener {

    /**
     * Set only after a fragment replaces the content, so RATE_APP and FEEDBACK leave it on the
     * screen beneath them and back still works from there.
     */
    private Screen crntScreen = Screen.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the shown fragment and dialog itself, so
        // running this again would stack a second splash and request another open dialog.
        if (savedInstanceState == null) {
            showScreen(Screen.SPLASH, null);
            showPromoDialog(AdDialogFragment.DIALOG_OPEN);
        }
    }

    public void showScreen(Screen screen, Bundle bundle) {
        Fragment fragment;
        switch (screen) {
            case SPLASH:
                fragment = new SplashScreenFragment();
                break;
            case MAIN_MENU:
                fragment = new MainMenuFragment();
                break;
            case LEVELS:
                fragment = new ListFragmentLevelSelect();
                break;
            case GAME:
                fragment = new GameFragment();
                // Only GAME reads the bundle; every other screen ignores it, so callers pass null
                // for them.
                fragment.setArguments(bundle);
                break;
            case RATE_APP:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                return;
            case FEEDBACK:
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
                return;
            default:
                // NONE and any other unlisted value change nothing, not even crntScreen.
                return;
        }
        crntScreen = screen;
        // Nothing is put on the back stack, so back navigation rests wholly on onBackPressed and
        // crntScreen, not on the fragment manager.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Screen prevScreen = crntScreen.getPrevScreen();
        // For example, GAME goes back to LEVELS, then LEVELS to MAIN_MENU, whose previous screen
        // is NONE.
        if (prevScreen != Screen.NONE) {
            showScreen(prevScreen, null);
        } else if (!showPromoDialog(AdDialogFragment.DIALOG_CLOSE)) {
            finish();
        }
    }

    private boolean showPromoDialog(int dialog) {
        // Screen code picks only which dialog; the page, names and recurrence all come from
        // resources.
        return CustomAdsUtils.showAdd(this, dialog, getString(R.string.promo_url), getString(R.string.app_name),
                getString(R.string.promo_title), getResources().getInteger(R.integer.promo_recurrence));
    }

    // The quit dialog's Yes
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        finish();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    @Override
    public void onDialogNeutralClick(DialogFragment dialog) {
    }
}
