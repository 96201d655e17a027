package app.util;

public final class NameUtil {
    /** A QQ number is digits only. */
    public static boolean isValid(String qq) {
        return qq.matches("\\d+");
    }
}
