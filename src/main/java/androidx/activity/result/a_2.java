package androidx.activity.result;

public final class a_2 {
    /** A builder that starts with the text. */
    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }
}
