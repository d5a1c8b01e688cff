/*
 * Checks under Robolectric that SharedContext plays sounds through one MediaPlayer at a time. The
 * test registers the two raw sound resources with the shadow media player and records every player
 * created. It then plays the right sound and then the wrong sound, and checks that each player
 * starts on its own resource. Starting the second sound ends the first player, and stopSound ends
 * the second.
 */
package com.veltetor.carlogo.context;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;

import com.veltetor.carlogo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @Test
    public void soundsPlayOneAtATimeFromTheirRawResources() {
        Application app = RuntimeEnvironment.getApplication();
        List<DataSource> sources = new ArrayList<>();
        for (int raw : new int[]{R.raw.right, R.raw.wrong}) {
            // Builds the android.resource URI from the package name and the numeric raw id,
            // because the assertions compare each player's recorded data source against exactly
            // these sources.
            sources.add(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + raw)));
            // MediaInfo(300, 0) gives each source a 300 ms duration and no preparation delay, so
            // the shadow player knows the source and can start it at once.
            ShadowMediaPlayer.addMediaInfo(sources.get(sources.size() - 1), new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        List<MediaPlayer> players = new ArrayList<>();
        // The listener adds every MediaPlayer in creation order, so players.get(0) belongs to the
        // first playSound and players.get(1) to the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SharedContext sharedContext = SharedContext.getInstance(app);

        sharedContext.playSound(SoundPlayer.SOUND_RIGHT);
        assertEquals(sources.get(0), shadowOf(players.get(0)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        sharedContext.playSound(SoundPlayer.SOUND_WRONG);
        // The first player must already be in END when the second sound starts; this is what keeps
        // sounds from overlapping.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(sources.get(1), shadowOf(players.get(1)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());

        sharedContext.stopSound();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }
}
