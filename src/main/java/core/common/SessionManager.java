/*
 * Stores three boolean flags in a private SharedPreferences file named "session". Each getter
 * defaults to false, and each setter writes with apply(), which returns before the write reaches
 * disk. getInstance returns null until init has run. BaseActivity calls init in every onCreate, so
 * the instance is replaced each time a screen starts.
 */
package core.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The flags that last across starts: guide and tooltip shown, guide checkbox. Kept in
 * SharedPreferences once init has been given a context.
 */
public class SessionManager {
    private static SessionManager instance;
    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context keeps the static instance from holding on to an activity.
        instance = new SessionManager(context.getApplicationContext());
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public boolean isGuideShown() {
        return prefs.getBoolean("guide_shown", false);
    }

    public void setGuideShown(boolean shown) {
        prefs.edit().putBoolean("guide_shown", shown).apply();
    }

    public boolean isToolTipShown() {
        return prefs.getBoolean("tooltip_shown", false);
    }

    public void setToolTipShown(boolean shown) {
        prefs.edit().putBoolean("tooltip_shown", shown).apply();
    }

    public boolean isPencilGuideChecked() {
        return prefs.getBoolean("guide_checked", false);
    }

    public void setPencilGuideChecked(boolean checked) {
        prefs.edit().putBoolean("guide_checked", checked).apply();
    }
}
