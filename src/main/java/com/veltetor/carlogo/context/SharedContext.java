/*
 * Keeps one process-wide instance that owns a single Internet, SoundPlayer and DAL, and wraps
 * SharedPreferences for the mute flag and promote-time values. Each getInstance call points all
 * three helpers at the application context of the Context passed in. Every other method
 * dereferences baseContext, so getInstance must have run before any of them is used.
 */
package com.veltetor.carlogo.context;

import android.content.Context;

import com.veltetor.carlogo.R;
import com.veltetor.carlogo.utils.SharedPreferencesUtils;

public class SharedContext {

    private static SharedContext sharedContext;
    private Context baseContext;
    private Internet internet;
    private SoundPlayer soundPlayer;
    private DAL dal;

    private SharedContext() {
    }

    /**
     * The first call creates the helpers through initNew. Later calls only re-run init with the
     * new context, keeping the same helper objects.
     */
    public static SharedContext getInstance(Context context) {
        if (sharedContext == null) {
            sharedContext = new SharedContext();
            sharedContext.initNew(context);
        } else {
            sharedContext.init(context);
        }
        return sharedContext;
    }

    public DAL getDAL() {
        return this.dal;
    }

    public void init(Context context) {
        // The helpers get the application context too, so the singleton never keeps an Activity.
        this.baseContext = context.getApplicationContext();
        this.internet.init(this.baseContext);
        this.soundPlayer.init(this.baseContext);
        this.dal.init(this.baseContext);
    }

    /**
     * The helpers must exist before init, because init calls init on each of them.
     */
    public void initNew(Context context) {
        this.internet = new Internet();
        this.soundPlayer = new SoundPlayer();
        this.dal = new DAL();
        init(context);
    }

    public boolean isInternetAvailable() {
        return this.internet.isConnected();
    }

    public void playSound(int resID) {
        this.soundPlayer.play(resID);
    }

    public void stopSound() {
        this.soundPlayer.stop();
    }

    /**
     * True only when online and the time since the last recorded fetch exceeds the wait value,
     * which is parsed from a string resource as a long in milliseconds. For example, a last fetch
     * at 1,000,000, now at 1,600,000 and a wait of 500,000 gives 600,000 > 500,000, so true. The
     * stored value defaults to 0, so the first check while online is true.
     */
    public synchronized Boolean getPrmoteTimeFromServer() {
        if (!isInternetAvailable()) {
            return false;
        }
        return System.currentTimeMillis() - SharedPreferencesUtils.getLongPreference(this.baseContext.getResources().getString(R.string.KEY_LAST_TIME_GET_PROMOTE_TIME), 0L, this.baseContext) > Long.parseLong(this.baseContext.getResources().getString(R.string.max_time_wait_get_promote_time));
    }

    /**
     * Stamps the current time, so later checks return false until the wait has passed.
     */
    public synchronized void setPrmoteTimeFromServerAsGot() {
        SharedPreferencesUtils.setLongPreference(this.baseContext.getResources().getString(R.string.KEY_LAST_TIME_GET_PROMOTE_TIME), System.currentTimeMillis(), this.baseContext);
    }

    /**
     * Setting the stamp to 0 makes the next online check return true.
     */
    public synchronized void resetGetPrmoteTimeFromServer() {
        SharedPreferencesUtils.setLongPreference(this.baseContext.getResources().getString(R.string.KEY_LAST_TIME_GET_PROMOTE_TIME), 0L, this.baseContext);
    }

    public boolean isSoundMuted() {
        return SharedPreferencesUtils.getBooleanPreference(this.baseContext.getResources().getString(R.string.KEY_SOUND_MUTED), false, this.baseContext);
    }

    public void setSoundMuted(boolean isMuted) {
        SharedPreferencesUtils.setBooleanPreference(this.baseContext.getResources().getString(R.string.KEY_SOUND_MUTED), isMuted, this.baseContext);
    }

    public void setCrntPromoteTime(long crntTime) {
        SharedPreferencesUtils.setLongPreference(this.baseContext.getResources().getString(R.string.KEY_CRNT_PROMOTE_TIME), crntTime, this.baseContext);
    }

    public long getCrntPromoteTime() {
        return SharedPreferencesUtils.getLongPreference(this.baseContext.getResources().getString(R.string.KEY_CRNT_PROMOTE_TIME), 0L, this.baseContext);
    }

    /**
     * Uses the literal key "disable_open" rather than a string resource, unlike the other
     * preferences here.
     */
    public void enableCustomAds() {
        SharedPreferencesUtils.setBooleanPreference("disable_open", false, this.baseContext);
    }
}
