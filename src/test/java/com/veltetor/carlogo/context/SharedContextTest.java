/*
 * Tests SharedContext's promote-time checks, which are due only online and only after the
 * configured wait since the last fetch or after a reset, and that enableCustomAds clears the promo
 * disable choice.
 */
package com.veltetor.carlogo.context;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.veltetor.carlogo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedContextTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built per test instance; Robolectric gives each test a fresh application and preferences.
     */
    private final SharedContext sharedContext = SharedContext.getInstance(app);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void promoteTimeIsDueOnlineOnceTheWaitHasPassed() {
        // Fresh preferences and a connected network make the fetch due.
        assertTrue(sharedContext.getPrmoteTimeFromServer());
        sharedContext.setPrmoteTimeFromServerAsGot();
        assertFalse(sharedContext.getPrmoteTimeFromServer());

        long wait = Long.parseLong(app.getString(R.string.max_time_wait_get_promote_time));
        // The last fetch is set 1 s further back than the wait, so the wait has passed and it is
        // due again.
        prefs.edit().putLong(app.getString(R.string.KEY_LAST_TIME_GET_PROMOTE_TIME), System.currentTimeMillis() - wait - 1000).commit();
        assertTrue(sharedContext.getPrmoteTimeFromServer());

        sharedContext.setPrmoteTimeFromServerAsGot();
        // A reset makes it due even just after it was marked as got.
        sharedContext.resetGetPrmoteTimeFromServer();
        assertTrue(sharedContext.getPrmoteTimeFromServer());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline it is never due, even after the reset.
        assertFalse(sharedContext.getPrmoteTimeFromServer());

        sharedContext.setCrntPromoteTime(42L);
        assertEquals(42L, sharedContext.getCrntPromoteTime());
    }

    @Test
    public void enableCustomAdsClearsThePromoDisableChoice() {
        // The stored choice to disable the open promo dialog.
        prefs.edit().putBoolean("disable_open", true).commit();
        sharedContext.enableCustomAds();
        assertFalse(prefs.getBoolean("disable_open", true));
    }
}
