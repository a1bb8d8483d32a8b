package app.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import app.network.api.UserSession;
import com.zaldetra.global.telrerio.application.FcaApplication;

/**
 * App-wide settings read by the screens: stub (offline demo) mode, the image resolution used
 * for partner images, whether the notification history is offered and the last data update time.
 * Kept in the app preferences; written in Java so its isX() getters read both as calls and properties.
 */
public class SettingsHelper {

    private static final String PREFS_NAME = "settings_helper";
    private static final String KEY_STUB_MODE = "stub_mode";
    private static final String KEY_HISTORY_DISABLED = "history_disabled";
    private static final String KEY_LAST_UPDATE_TIME = "last_update_time";

    private final Context context;
    private final SharedPreferences preferences;

    public SettingsHelper(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** True while the app runs on the bundled stub data (demo mode). */
    public boolean isEnabled() {
        return preferences.getBoolean(KEY_STUB_MODE, false);
    }

    public void setStubMode(boolean enabled) {
        preferences.edit().putBoolean(KEY_STUB_MODE, enabled).apply();
    }

    /** True when the current session is signed in. */
    public boolean isAuthenticated() {
        UserSession session = FcaApplication.Companion.getSettings();
        return session != null && session.isAuthenticated();
    }

    /** True on high density screens, where the large partner images are loaded. */
    public boolean isHighResolution() {
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }

    /** The format put into the {format} token of partner image URLs. */
    public String imageBaseUrl() {
        return FcaApplication.Companion.appConfig().imageFormat();
    }

    public boolean isHistoryDisabled() {
        return preferences.getBoolean(KEY_HISTORY_DISABLED, false);
    }

    public void setHistoryDisabled(boolean disabled) {
        preferences.edit().putBoolean(KEY_HISTORY_DISABLED, disabled).apply();
    }

    /** Time (ms) of the last data update, used as the base of the cached dynamic ranges. */
    public long getLastUpdateTime() {
        return preferences.getLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis());
    }

    public void setLastUpdateTime(long time) {
        preferences.edit().putLong(KEY_LAST_UPDATE_TIME, time).apply();
    }
}
