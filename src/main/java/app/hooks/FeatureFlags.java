/*
 * Wraps the context's private feature_flags preferences in a Helper that saves one switch together
 * with its description and code.
 */
package app.hooks;

import android.content.Context;
import android.content.SharedPreferences;

/** The module screen's switch: whether the module's feature is on, and where that is saved. */
public class FeatureFlags {
    public static boolean active;
    public final Helper helper;

    public FeatureFlags(Context context) {
        this.helper = new Helper(context.getSharedPreferences("feature_flags", Context.MODE_PRIVATE));
    }

    public static class Helper {
        public final SharedPreferences prefs;

        public Helper(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /** Saves the value under the key, with the key's description and code beside it. */
        public void save(String key, String description, String code, Boolean value) {
            // The three entries go in one edit that apply writes in the background; a null value
            // throws on unboxing before anything is saved.
            prefs.edit().putBoolean(key, value)
                    .putString(key + ".description", description)
                    .putString(key + ".code", code)
                    .apply();
        }
    }
}
