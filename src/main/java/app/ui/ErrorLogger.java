/*
 * Logs the message and the exception's stack trace at error level under the tag.
 */
package app.ui;

import android.util.Log;

public final class ErrorLogger {
    public static void logError(Exception e, String tag, String message) {
        Log.e(tag, message, e);
    }
}
