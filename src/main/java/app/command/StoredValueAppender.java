/*
 * Appends the stored int, 0 when missing or not numeric, and returns the builder's full text.
 */
package app.command;

import app.store.SettingsStore;

public final class StoredValueAppender {
    /** Appends the stored number to the text. */
    public static String append(SettingsStore store, String path, String section, String key, StringBuilder text) {
        return text.append(store.getInt(path, section, key)).toString();
    }
}
