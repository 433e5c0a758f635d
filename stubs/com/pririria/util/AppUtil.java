/*
 * Stand-in for the EPUB reader library com.pririria, which no registry serves: keeps the config
 * that a book was last opened with in preferences.
 */
package com.pririria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pririria.Config;

public class AppUtil {

    private static final String CONFIG_FILE = "folioreader_config";
    private static final String KEY_ALLOWED_DIRECTION = "allowed_direction";

    /** Returns null before any config is saved. */
    public static Config getSavedConfig(Context context) {
        String allowedDirection = preferences(context).getString(KEY_ALLOWED_DIRECTION, null);
        if (allowedDirection == null)
            return null;
        return new Config().setAllowedDirection(Config.AllowedDirection.valueOf(allowedDirection));
    }

    public static void saveConfig(Context context, Config config) {
        preferences(context).edit()
                .putString(KEY_ALLOWED_DIRECTION, config.getAllowedDirection().name())
                .commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
    }
}
