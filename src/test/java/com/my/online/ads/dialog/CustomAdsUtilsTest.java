/*
 * Robolectric tests of CustomAdsUtils.showAdd and AdDialogFragment: when each dialog type shows,
 * how the disable box and an offline network stop it, how the page's WebView routes links, and
 * that an open dialog survives recreation. Each test starts the app and then wipes the default
 * preferences, so counters start from zero.
 */
package com.my.online.ads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.my.online.ads.R;
import com.veltetor.carlogo.QuizTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomAdsUtilsTest extends QuizTestBase {

    /**
     * Links on this same host stay in the WebView; any other host goes to the browser.
     */
    private static final String PAGE = "http://localhost/promo.html";

    private void startWithNewPreferences() {
        startApp();
        // commit writes at once, clearing the open count that startApp's own promo request stored.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
    }

    private List<Boolean> show(int dialog, int times) {
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            // Recurrence is 2 on every call; idle runs the fragment transaction so the next call
            // sees the dialog state.
            shown.add(CustomAdsUtils.showAdd(activity, dialog, PAGE, "app", "Promo", 2));
            idle();
        }
        return shown;
    }

    private AdDialogFragment latestDialog() {
        // Null once the dialog was dismissed or never shown.
        return (AdDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("cgames0");
    }

    @Test
    public void welcomeShowsOnceOpenAndCloseEveryNthTimeUntilDisabled() {
        startWithNewPreferences();
        // The welcome dialog shows on the first call only.
        assertEquals(Arrays.asList(true, false), show(AdDialogFragment.DIALOG_WELCOME, 2));
        for (int dialog : new int[]{AdDialogFragment.DIALOG_OPEN, AdDialogFragment.DIALOG_CLOSE}) {
            // With recurrence 2 the pattern is two skipped calls, then one shown: true on the
            // third and sixth.
            assertEquals(Arrays.asList(false, false, true, false, false, true), show(dialog, 6));
            ((CheckBox) latestDialog().getDialog().findViewById(R.id.online_add_disable)).setChecked(true);
            assertEquals(Arrays.asList(false, false, false), show(dialog, 3));
        }
    }

    @Test
    public void nothingShowsOffline() {
        startWithNewPreferences();
        // A null active network counts as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(Arrays.asList(false, false, false), show(AdDialogFragment.DIALOG_WELCOME, 3));
        assertNull(latestDialog());
    }

    @Test
    public void pageKeepsItsOwnLinksSendsOthersToTheBrowserAndOpensTheStore() {
        startWithNewPreferences();
        show(AdDialogFragment.DIALOG_WELCOME, 1);
        WebView webView = latestDialog().getDialog().findViewById(R.id.online_add_webview);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A same-host link loads in the WebView itself and returns true without starting any
        // activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost/more.html"));
        assertEquals("http://localhost/more.html", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Another host's link is handled too, but by an ACTION_VIEW intent for the browser.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/game"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/game", browser.getDataString());

        ((AdDialogFragment.CustomJavaScriptInterface) shadowOf(webView).getJavascriptInterface("WebViewInterface")).launchMarket("com.example.game");
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());

        latestDialog().getDialog().findViewById(R.id.online_add_close).performClick();
        idle();
        assertNull(latestDialog());
        // Close only dismisses the dialog; unlike the quit dialog's Yes, it never finishes the
        // activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void openDialogKeepsItsTypeTitleAndPageWhenTheActivityIsRecreated() {
        startWithNewPreferences();
        // The third open call is the one that shows, by the pattern asserted above.
        show(AdDialogFragment.DIALOG_OPEN, 3);
        // The restored dialog must rebuild its type, title and page from what it saved.
        activity = controller.recreate().get();
        idle();
        Dialog dialog = latestDialog().getDialog();
        // The open dialog type shows the disable box.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.online_add_disable).getVisibility());
        assertEquals("Promo", ((TextView) dialog.findViewById(R.id.online_add_title)).getText().toString());
        assertEquals(PAGE, shadowOf((WebView) dialog.findViewById(R.id.online_add_webview)).getLastLoadedUrl());
    }
}
