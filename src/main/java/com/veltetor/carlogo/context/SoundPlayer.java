/*
 * Plays one of two bundled raw sounds, chosen by the SOUND_RIGHT or SOUND_WRONG key, through a new
 * MediaPlayer on each play call. Players that prepared are kept in mpSet so stop can release them,
 * and each one removes and releases itself when it finishes. A player that fails to prepare is
 * released at once. init must set the Context before play, because the resource URI is built from
 * it. isPlaying is set at play and cleared by stop, a failed prepare or completion.
 */
package com.veltetor.carlogo.context;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.util.SparseArrayCompat;

import com.veltetor.carlogo.R;
import com.veltetor.carlogo.utils.LogUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

public class SoundPlayer {
    public static final Integer SOUND_RIGHT = 0;
    public static final Integer SOUND_WRONG = 1;
    private Context context;
    private MediaPlayer mp;
    private HashSet<MediaPlayer> mpSet = new HashSet<>();
    /**
     * Maps the sound keys 0 and 1 to raw resource ids. play takes one of these keys, not a raw
     * resource id.
     */
    private SparseArrayCompat<Integer> soundMap = new SparseArrayCompat<>();
    /**
     * Holds the last key passed to play.
     */
    public int soundPlayingId = 0;

    public boolean isPlaying;

    public SoundPlayer() {
        this.soundMap.put(SOUND_RIGHT, R.raw.right);
        this.soundMap.put(SOUND_WRONG, R.raw.wrong);
    }

    public void init(Context context) {
        this.context = context;
    }

    public void stop() {
        Iterator<MediaPlayer> it = this.mpSet.iterator();
        while (it.hasNext()) {
            MediaPlayer mp = it.next();
            if (mp != null) {
                mp.stop();
                mp.reset();
                mp.release();
            }
        }
        this.isPlaying = false;
        this.mpSet.clear();
    }

    /**
     * Any earlier sound is stopped and all tracked players are released first, so only one sound
     * plays at a time.
     */
    public void play(int resID) {
        this.soundPlayingId = resID;
        if (this.mp != null) {
            try {
                stop();
                this.mp = null;
            } catch (IllegalStateException e) {
                LogUtils.e("mp play", e);
            }
        }
        this.isPlaying = true;
        this.mp = new MediaPlayer();
        try {
            this.mp.setDataSource(this.context, Uri.parse("android.resource://" + this.context.getPackageName() + "/" + String.valueOf(this.soundMap.get(resID))));
        } catch (IllegalArgumentException e) {
            LogUtils.e("mp IllegalArgumentException", e);
        } catch (SecurityException e) {
            LogUtils.e("mp SecurityException", e);
        } catch (IllegalStateException e) {
            LogUtils.e("mp IllegalStateException", e);
        } catch (IOException e) {
            LogUtils.e("mp IOException", e);
        }
        try {
            // If setDataSource failed, prepare throws and is logged. The player is then never
            // added to mpSet, so it is released below.
            prepareAndPlay();
        } catch (IllegalStateException e) {
            LogUtils.e("mp IllegalStateException", e);
        } catch (IOException e) {
            LogUtils.e("mp IOException", e);
        } catch (NullPointerException e) {
            LogUtils.e("mp NullPointerException", e);
        }
        // The player is in mpSet only if prepare succeeded, so this releases exactly the players
        // that failed.
        if (!this.mpSet.contains(this.mp)) {
            this.mp.release();
            this.isPlaying = false;
        }
    }

    /**
     * prepare blocks until the file is ready. The player joins mpSet only after prepare returns,
     * and before start, so stop can reach it once it may be playing.
     */
    private void prepareAndPlay() throws IOException {
        try {
            this.mp.prepare();
            this.mpSet.add(this.mp);
            this.mp.setLooping(false);
            this.mp.start();
        } catch (IllegalStateException e) {
            LogUtils.e("preapare play error", e);
        }
        // Release the player once playback finishes
        this.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    // Dropping the player from the set keeps a later stop from touching a player
                    // that has already been released.
                    SoundPlayer.this.mpSet.remove(mp);
                    SoundPlayer.this.isPlaying = false;
                    mp.stop();
                    mp.reset();
                    mp.release();
                } catch (IllegalStateException e) {
                    LogUtils.e("mp onCompletion", e);
                }
            }
        });
    }
}
