package appcontext;

import android.content.Context;

/**
 * The application context, set once at start (MyApplication, MainActivity, the receivers), for
 * code that has no Context of its own.
 */
public final class AppContextHolder {
    public static Context appContext;

    private AppContextHolder() {
    }
}
