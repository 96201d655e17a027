package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import app.time.DurationParser;

/** The durations the mute command reads and shows (禁言QQ 10分钟). */
public class DurationParserTest {
    private final DurationParser parser = new DurationParser(2);

    @Test
    public void unitsAddUpAndFormatWithTheLargestTwoParts() {
        assertEquals(600, parser.parseDuration("10分钟"));
        assertEquals(7200, parser.parseDuration("2小时"));
        assertEquals(30, parser.parseDuration("30秒"));
        assertEquals(86400, parser.parseDuration("1天"));
        assertEquals(93630, parser.parseDuration("1天2小时30"));
        assertEquals("1天2小时", parser.formatDuration(93630));
        assertEquals("30秒", parser.formatDuration(30));
        assertEquals("0秒", parser.formatDuration(0));
    }

    @Test
    public void textThatIsNoDurationIsRefused() {
        for (String bad : new String[]{"", "十分钟", "10分", "分钟", "10分钟x"}) {
            try {
                parser.parseDuration(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
