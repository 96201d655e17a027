/*
 * Checks the leisure searches and hero lists: a listing command stores a list for its sender, and
 * a bare number from the same member within 60 seconds picks an entry and answers with its
 * details, image, card or voice. Expected links are built with WebCommandsTest.seed over the same
 * key strings, so each assertion pins one specific entry. Picks outside the list, from another
 * member or after the window must send nothing, which assertNoAnswer checks by counting host
 * actions rather than by reading a reply.
 */
package app;

import static app.WebCommandsTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;

import app.command.CommandHandler;

/**
 * Leisure searches and hero lists: a listing, then a digit from the same member within 60 s picks
 * an entry of it (one digit for the searches, one to three for the hero lists).
 */
public class SearchAndPickTest extends ModuleTest {
    /**
     * Base of the expected comic, fiction, video and card links.
     */
    private static final String SITE = "http://203.0.113.10:90";

    /**
     * Any action at all, not only text, makes the count differ; the sent text serves as the
     * failure message.
     */
    private void assertNoAnswer(String sender, String text) throws Throwable {
        int before = host.actions.size();
        say(sender, text);
        assertEquals(text, before, host.actions.size());
    }

    @Test
    public void eachSearchListsAndADigitPicksFromIt() throws Throwable {
        say(MEMBER, "看动漫海贼王");
        assertTrue(lastText().startsWith("1、海贼王 第1季\n2、海贼王 第2季\n"));
        say(MEMBER, "2");
        // The image key joins a source prefix, the query and the picked number.
        String poster = "https://www.agemys.cc/img/" + seed("age海贼王2") + ".jpg";
        assertTrue(lastText().startsWith("[e]名称: 海贼王 第2季\n[e]图片：" + poster + "\n[e]类型:冒险\n"));
        // The detail link ends in digits whose value is not fixed, so only their form is matched.
        assertTrue(lastText().matches("(?s).*\n\\[e]简介:海贼王 第2季讲述了一段关于海贼王的故事。\n\\[e]地址：https://www\\.agemys\\.cc/detail/\\d+"));
        say(MEMBER, "看漫画一人之下");
        assertTrue(lastText().endsWith("3、一人之下第3部\n提示:请直接发送序号即可"));
        say(MEMBER, "1");
        String cover = SITE + "/img/" + seed("comic一人之下1") + ".jpg";
        assertEquals("名称: 一人之下\n图片：" + cover + "\n地址：" + SITE + "/comic/" + seed("一人之下") + "/1", lastText());
        say(MEMBER, "看小说三体");
        say(MEMBER, "3");
        assertTrue(lastText().endsWith("\n地址：" + SITE + "/fiction/" + seed("三体") + "/3"));
        say(MEMBER, "看b站原神");
        say(MEMBER, "2");
        String still = SITE + "/img/" + seed("bili原神2") + ".jpg";
        assertEquals("名称: 原神\n图片：" + still + "\n地址：" + SITE + "/video/BV" + seed("原神2"), lastText());
        // Images in the order they were sent; the fixed third one comes from the fiction pick.
        assertEquals(List.of(poster, cover, "http://gchat.qpic.cn/gchatpic_new/1234567890/123456789-1234567890-00000000000000000000000000000000/0?term=2", still), sent("image"));
        say(MEMBER, "看快手做饭");
        say(MEMBER, "1");
        assertTrue(lastText().startsWith("标题:做饭 第1个视频\n用户:快手用户"));
        assertTrue(lastText().endsWith("\n视频链接:http://xiaobai.klizi.cn/video/" + seed("ks做饭1") + ".mp4\n封面链接:http://xiaobai.klizi.cn/img/" + seed("ks做饭1") + ".jpg"));
    }

    @Test
    public void leisureLookupsAnswerAndAnEmptyQueryIsPrompted() throws Throwable {
        say(MEMBER, "星座白羊座");
        assertTrue(lastText().startsWith("白羊座今日运势\n综合运势："));
        say(MEMBER, "腾讯视频庆余年");
        // The card joins the name, a fixed tag, the image and the play link with " | ".
        assertEquals(List.of("庆余年 | —— TL_ing —— | " + SITE + "/img/" + seed("txss庆余年") + ".jpg | " + SITE + "/play/" + seed("庆余年")), sent("card"));
        say(MEMBER, "QQ估价123456");
        say(MEMBER, "估价@30003");
        // The number may be given plain or after @.
        assertEquals(List.of("https://c.51240.com/temp/qqjiazhi/123456.jpg", "https://c.51240.com/temp/qqjiazhi/30003.jpg"), sent("image"));
        say(MEMBER, "看动漫");
        assertEquals("请输入要搜索的动漫名称", lastText());
        say(MEMBER, "看动漫empty");
        assertEquals("未在AGE动漫中找到empty", lastText());
    }

    @Test
    public void heroListsAndPicks() throws Throwable {
        LocalDate today = LocalDate.now();
        say(OTHER, "王者英雄列表");
        assertTrue(lastText().startsWith("[e]1、孙悟空\n[e]2、貂蝉\n[e]3、李白\n"));
        say(OTHER, "3");
        assertEquals("英雄:李白\n图片:https://hero-data.example/img/" + seed("hero2") + ".jpg\n攻略地址:https://hero-data.example/guide/102", lastText());
        // Each news command paired with the tag its titles carry; a pick after the loop applies
        // only to the last listing, 公告.
        String[][] news = {{"热门新闻", "热门"}, {"王者新闻", "新闻"}, {"王者活动", "活动"}, {"王者赛事", "赛事"}, {"王者优化", "优化"}, {"王者公告", "公告"}};
        for (String[] n : news) {
            say(OTHER, n[0]);
            assertTrue(n[0], lastText().startsWith("[e]1、【" + n[1] + "】第1条：版本资讯\n[e]2、【" + n[1] + "】第2条"));
        }
        say(OTHER, "2");
        assertEquals("标题:【公告】第2条：版本资讯\n图片:https://hero-data.example/img/" + seed("news公告1") + ".jpg\n时间:" + today.minusDays(1)
                + "\n新闻地址:https://hero-data.example/news/" + seed("公告") + "/2", lastText());
        // The season number is the current year minus 1990.
        String season = "S" + (today.getYear() - 1990) + "赛季";
        say(OTHER, "王者赛季");
        assertTrue(lastText().startsWith("[e]1、" + season + "\n时间:"));
        say(OTHER, "1");
        // Each match shows two names, a score and today at 19:00, and the total is 2 to 4 matches.
        assertTrue(lastText().matches(season + "\n\n\\[e]1、\n\\S+ VS \\S+\n比分:\\d : \\d\n时间:" + today + " 19:00\n(?s).*\n\n本赛季一共有:[234]场比赛"));
        say(OTHER, "英雄语音李白");
        assertEquals("英雄:李白\n[e]1、李白台词1\n[e]2、李白台词2\n[e]3、李白台词3\n", lastText());
        say(OTHER, "2");
        assertEquals(List.of("https://hero-voice.example/voice/" + seed("voice李白2") + ".mp3"), sent("voice"));
    }

    @Test
    public void aPickCountsWithin60SecondsOfItsListingAndIsDroppedAfter() throws Throwable {
        // Seconds, the unit sayAt takes, so t + 60 is exactly one minute later.
        long t = System.currentTimeMillis() / 1000;
        sayAt(MEMBER, "看漫画一人之下", t);
        sayAt(OTHER, "王者英雄列表", t);
        // A pick exactly 60 seconds after its listing still counts.
        sayAt(MEMBER, "1", t + 60);
        assertTrue(lastText().startsWith("名称: 一人之下\n"));
        sayAt(OTHER, "1", t + 60);
        assertTrue(lastText().startsWith("英雄:孙悟空\n"));
        int before = host.actions.size();
        sayAt(MEMBER, "2", t + 61);
        sayAt(OTHER, "2", t + 61);
        // dropped, not only refused: even a digit dated back inside the window finds nothing
        sayAt(MEMBER, "2", t + 1);
        sayAt(OTHER, "2", t + 1);
        assertEquals(before, host.actions.size());
    }

    @Test
    public void aPickOutsideTheListGetsNoEntry() throws Throwable {
        say(MEMBER, "看动漫海贼王"); // two or three entries
        assertNoAnswer(MEMBER, "9");
        // Called directly with 0 and 9, the handler only has to return without throwing.
        new CommandHandler().handle(message(MEMBER, "0"));
        new CommandHandler().handle(message(MEMBER, "9"));
        say(MEMBER, "看漫画一人之下"); // three entries; a fourth has none of the markers the cut needs
        assertNoAnswer(MEMBER, "4");
        say(MEMBER, "看快手做饭");
        say(MEMBER, "4");
        // An out-of-range 快手 pick answers 接口失效 instead of staying silent.
        assertEquals("接口失效", lastText());
        assertNoAnswer(OTHER, "1"); // another member's list is not theirs to pick from

        say(OTHER, "王者英雄列表"); // seven heroes
        // Zero, all zeros, past the seven heroes, four digits, and a non-digit are all ignored.
        for (String outside : new String[]{"0", "000", "8", "0001", "1a"}) {
            assertNoAnswer(OTHER, outside);
        }
        // Leading zeros are accepted within three digits, so 007 picks the seventh hero.
        say(OTHER, "007");
        assertTrue(lastText().startsWith("英雄:后羿\n"));
        say(OTHER, "英雄语音貂蝉"); // three clips
        assertNoAnswer(OTHER, "4");
        say(OTHER, "03");
        assertEquals(List.of("https://hero-voice.example/voice/" + seed("voice貂蝉3") + ".mp3"), sent("voice"));
    }

    @Test
    public void aSearchPageThatFailsToLoadAnswersTheFailureText() throws Throwable {
        // Makes the search path fail; the finally block restores it even if say throws.
        WebCommandsTest.web("down?path=/search");
        try {
            say(MEMBER, "看动漫海贼王");
        } finally {
            WebCommandsTest.web("up");
        }
        assertEquals(List.of("接口失效"), sent("text"));
    }

    @Test
    public void aVoiceListThatFailsAnswersItsFailureText() throws Throwable {
        say(OTHER, "英雄语音");
        say(OTHER, "英雄语音broken");
        // An empty name and a failing name get the same text.
        assertEquals(List.of("格式错误或者接口失效", "格式错误或者接口失效"), sent("text"));
    }
}
