/*
 * Converts between durations with Chinese units and seconds, using the parallel UNITS and SECONDS
 * tables with the largest unit first; parts caps how many units formatDuration prints.
 */
package app.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Durations such as 10分钟, 2小时, 30秒, 1天 (or 1天2小时) to seconds and back. */
public class DurationParser {
    private static final Pattern PART = Pattern.compile("(\\d+)(天|小时|分钟|秒)?");
    private static final String[] UNITS = {"天", "小时", "分钟", "秒"};
    private static final long[] SECONDS = {86400, 3600, 60, 1};

    /** How many units formatDuration shows at most, the largest first. */
    public final int parts;

    public DurationParser(int parts) {
        this.parts = parts;
    }

    /** Seconds; a bare number counts as seconds. Throws on text that is no duration. */
    public long parseDuration(String text) {
        String s = text.trim();
        Matcher m = PART.matcher(s);
        long total = 0;
        int end = 0;
        // Each piece must start exactly where the previous one ended. So 1天2小时 gives 86400 + 7200
        // = 93600, while a space or other text between pieces stops the loop and fails the length
        // check.
        while (end < s.length() && m.find(end) && m.start() == end) {
            // A number too long for a long throws NumberFormatException, itself an
            // IllegalArgumentException.
            long n = Long.parseLong(m.group(1));
            String unit = m.group(2);
            for (int i = 0; i < UNITS.length; i++) {
                if (UNITS[i].equals(unit == null ? "秒" : unit)) {
                    total += n * SECONDS[i];
                }
            }
            end = m.end();
        }
        if (s.isEmpty() || end != s.length()) {
            throw new IllegalArgumentException("not a duration: " + text);
        }
        return total;
    }

    public String formatDuration(long seconds) {
        StringBuilder sb = new StringBuilder();
        int shown = 0;
        // Units that come to zero are skipped and do not count against parts. With parts 2, 93784
        // seconds gives 1天2小时, and the remaining 3分钟4秒 are dropped, not rounded.
        for (int i = 0; i < UNITS.length && shown < parts; i++) {
            long n = seconds / SECONDS[i];
            if (n > 0) {
                sb.append(n).append(UNITS[i]);
                seconds -= n * SECONDS[i];
                shown++;
            }
        }
        // Zero or negative input, or parts of 0, prints 0秒.
        return sb.length() == 0 ? "0秒" : sb.toString();
    }

    /** Today as a number such as 20261216, which changes once a day. */
    public static int now() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }
}
