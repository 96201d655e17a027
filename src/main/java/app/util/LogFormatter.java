package app.util;

public final class LogFormatter {
    /** A builder holding the text and then the label, for the next number to be appended to. */
    public static StringBuilder format(String text, String label) {
        return new StringBuilder(text).append(label);
    }
}
