/*
 * Returns the empty string for every data and key, reading neither.
 */
package app.codec;

/**
 * The module's hidden strings stay hidden: this decodes nothing, and every hidden string reads as
 * empty.
 */
public final class StringDecoder {
    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}
