package format;

public final class TextWrapper {
    public static String wrap(String before, String text, String after) {
        return before + text + after;
    }
}
