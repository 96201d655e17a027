package app.util;

import java.util.Random;

public final class RandomUtil {
    private static final Random RANDOM = new Random();

    /** A whole number from min to max, both included. */
    public static int randomInRange(int max, int min) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
