package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 个人信息 / 查看@ and the titles, read from and stored in <group>/GameDic. */
public class GameProfileTest extends ModuleTest {
    private static final String DIC = GROUP + "/GameDic";
    private static final String REFUSED = "你还没得到这个成就呢\n努力努力再来吧";

    @Test
    public void profileShowsTheStoredStatsAndTheBadge() throws Throwable {
        store.putLong(DIC, MEMBER, "金币", 1234);
        store.putLong(DIC, MEMBER, "签到总天数", 7);
        store.putLong(DIC, MEMBER, "随机卡", 2);
        store.putLong(DIC, MEMBER, "当前佩戴称号", 3);
        say(MEMBER, "个人信息");
        assertEquals("@20002\n[你的金币]:1234\n[你的经验]:0\n[炸弹数量]:0\n[闷砖数量]:0\n[签到累计]:7\n[金币卡]:0"
                + "\n[经验卡]:0\n[禁言卡]:0\n[解禁卡]:0\n[随机卡]:2\n[当前称号]:打劫狂魔", lastText());
        assertEquals(1, sent("image").size());
        assertTrue(sent("image").get(0).contains("3080809243"));   // the third badge

        say(OTHER, "查看@" + MEMBER);
        assertTrue(lastText().startsWith("查看的人:30003\n[他的金币]:1234\n"));
        assertTrue(lastText().endsWith("[随机卡]:2\n[当前称号]:打劫狂魔"));
        assertEquals(2, sent("image").size());

        // the edges of the badge range: title 7 has one, level titles (8-14) and none (0) have none
        store.putLong(DIC, MEMBER, "当前佩戴称号", 7);
        say(MEMBER, "个人信息");
        assertTrue(sent("image").get(2).contains("2472523071"));
        store.putLong(DIC, MEMBER, "当前佩戴称号", 8);
        say(MEMBER, "个人信息");
        assertTrue(lastText().endsWith("[当前称号]:菜鸟"));
        say(OTHER, "个人信息");
        assertTrue(lastText().endsWith("[当前称号]:无"));
        assertEquals(3, sent("image").size());
    }

    @Test
    public void titlesShowProgressAndAreWornAtTheirThreshold() throws Throwable {
        store.putLong(DIC, MEMBER, "图片发送数量", 120);
        store.putLong(DIC, MEMBER, "打劫成功次数", 150);
        store.putLong(DIC, MEMBER, "打劫失败次数", 60);
        store.putLong(DIC, MEMBER, "数字猜出次数", 9);
        say(MEMBER, "成就称号");
        assertEquals("@20002 \n刷图帝:120/500\n群内色批:0/50\n打劫狂魔:210/200\n成语百科:0/40\n走哪哪炸:0/100"
                + "\n闷砖磁铁:0/100\n至强第六感:9/40", lastText());
        store.putLong(DIC, MEMBER, "经验", 3000);
        say(MEMBER, "等级称号");
        assertEquals("@20002 \n菜鸟:3000/1000\n新手:3000/2000\n入门:3000/5000\n一般:3000/10000\n大佬:3000/50000"
                + "\n巨佬:3000/100000\n萌新:3000/1000000", lastText());

        // each title: one below its threshold is refused and nothing is stored; at it, its number is stored
        String[][] titles = {{"刷图帝", "图片发送数量", "500"}, {"群内色批", "强奸成功次数", "50"},
                {"打劫狂魔", "打劫成功次数", "200"}, {"成语百科", "接龙成功次数", "40"}, {"走哪哪炸", "被炸次数", "100"},
                {"闷砖磁铁", "被砸次数", "100"}, {"至强第六感", "数字猜出次数", "40"}, {"菜鸟", "经验", "1000"},
                {"新手", "经验", "2000"}, {"入门", "经验", "5000"}, {"一般", "经验", "10000"}, {"大佬", "经验", "50000"},
                {"巨佬", "经验", "100000"}, {"萌新", "经验", "1000000"}};
        for (int i = 0; i < titles.length; i++) {
            String[] t = titles[i];
            int threshold = Integer.parseInt(t[2]);
            store.putLong(DIC, OTHER, "打劫失败次数", 0);
            store.putLong(DIC, OTHER, t[1], threshold - 1);
            store.putLong(DIC, OTHER, "当前佩戴称号", 0);
            say(OTHER, "佩戴称号" + t[0]);
            assertEquals(t[0], REFUSED, lastText());
            assertEquals(t[0], 0, store.getInt(DIC, OTHER, "当前佩戴称号"));
            store.putLong(DIC, OTHER, t[1], threshold);
            say(OTHER, "佩戴称号" + t[0]);
            assertEquals("成功佩戴" + t[0] + "称号", lastText());
            assertEquals(t[0], i + 1, store.getInt(DIC, OTHER, "当前佩戴称号"));
        }
        // robberies count won and lost ones together
        store.putLong(DIC, OTHER, "打劫成功次数", 150);
        store.putLong(DIC, OTHER, "打劫失败次数", 50);
        say(OTHER, "佩戴称号打劫狂魔");
        assertEquals(3, store.getInt(DIC, OTHER, "当前佩戴称号"));
        say(OTHER, "个人信息");
        assertTrue(lastText().endsWith("[当前称号]:打劫狂魔"));
        assertTrue(sent("image").get(0).contains("3080809243"));
    }
}
