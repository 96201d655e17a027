package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Group administration and the blacklist check on join. */
public class GroupAdminTest extends ModuleTest {

    /** The module's own threads (join checks, timers) end within the test, so none reads the next test's storage. */
    @Test
    public void titlesKicksAndClearScreenReachTheHost() throws Throwable {
        say(OWNER, "设置头衔20002 大佬");
        assertEquals("大佬", host.member(GROUP, MEMBER).title);
        assertEquals("已将20002的头衔设置为:大佬", lastText());
        say(OWNER, "设置头衔@30003 @10000 新人");
        assertEquals(Arrays.asList("20002 大佬", "30003 新人"), sent("title"));
        assertEquals("已将 30003\n的头衔设置为:新人", lastText());
        say(OWNER, "清屏");
        assertTrue(lastText().startsWith("-文字清屏-\n\n"));

        say(OWNER, "踢出abc");
        assertTrue(sent("kick").isEmpty());
        say(OWNER, "踢出30003");
        assertNull(host.member(GROUP, OTHER));
        assertEquals("QQ30003已被踢出", lastText());
        say(OWNER, "踢出@20002");
        assertEquals(Arrays.asList("30003", "20002"), sent("kick"));
        assertEquals("QQ:20002\n已被踢出", lastText());
    }

    @Test
    public void muteUnmuteMuteAllAndAdmins() throws Throwable {
        say(OWNER, "禁言20002 10分钟");
        assertEquals(600, host.member(GROUP, MEMBER).mutedSeconds);
        assertEquals("QQ20002已被禁言10分钟", lastText());
        say(OWNER, "禁言20002 十分钟");
        say(OWNER, "解禁20002");
        assertEquals(0, host.member(GROUP, MEMBER).mutedSeconds);
        assertEquals("QQ20002已被解除禁言", lastText());
        say(OWNER, "禁言@30003 1天2小时");
        say(OWNER, "解禁@30003");
        assertEquals(Arrays.asList("20002 600s", "20002 0s", "30003 93600s", "30003 0s"), sent("mute"));
        assertEquals("QQ30003\n已解除禁言", lastText());

        say(OWNER, "全禁");
        assertTrue(host.mutedAll.get(GROUP));
        say(OWNER, "全解");
        assertFalse(host.mutedAll.get(GROUP));
        assertEquals("已解除全体禁言", lastText());

        say(OWNER, "上管理20002");
        assertTrue(host.member(GROUP, MEMBER).admin);
        assertEquals("已将20002设置为管理员", lastText());
        say(OWNER, "下管理@20002");
        assertFalse(host.member(GROUP, MEMBER).admin);
        assertEquals("已取消20002\n的管理员", lastText());
    }

    @Test
    public void delegatesActOnlyWithTheirPermissionSwitch() throws Throwable {
        say(OTHER, "全禁");
        say(OWNER, "添加代管20002");
        assertEquals("添加成功\n已将:20002添加为代管", lastText());
        say(OWNER, "代管列表");
        assertEquals("群聊:10001\n当前代管有:\n昵称:小明\n账号:20002\n\n", lastText());
        say(MEMBER, "全禁");
        assertTrue(sent("muteAll").isEmpty());
        switchOn("代管权限开关", "全体禁言解禁");
        say(MEMBER, "全禁");
        assertEquals(Arrays.asList("true"), sent("muteAll"));
        say(MEMBER, "添加代管30003");
        say(OWNER, "删除代管@20002");
        assertEquals("删除成功\n已将:20002\n的代管权限删除", lastText());
        say(MEMBER, "全解");
        say(OTHER, "全解");
        assertEquals(1, sent("muteAll").size());

        // with the group-admin system switched off even the owner gets nothing
        store.putLong(GROUP, "功能开关", "群管系统", 0);
        int before = host.actions.size();
        say(OWNER, "全禁");
        assertEquals(before, host.actions.size());
    }

    @Test
    public void blacklistsListRemoveAndClear() throws Throwable {
        say(OWNER, "拉黑10000");
        say(OWNER, "拉黑30003");
        assertEquals("30003 (blocked)", sent("kick").get(0));
        assertEquals("QQ:30003已被拉黑", lastText());
        say(OWNER, "拉黑@40004 @10000");
        assertEquals("QQ:40004\n已被拉黑", lastText());
        say(OWNER, "本群黑名单列表");
        assertEquals("本群黑名单有:\n1、30003\n2、40004\n", lastText());
        say(OWNER, "移除黑名单30003");
        assertEquals("QQ:30003已取消本群黑名单", lastText());
        say(OWNER, "本群黑名单列表");
        assertEquals("本群黑名单有:\n1、40004\n", lastText());
        say(OWNER, "清空黑名单");
        say(OWNER, "本群黑名单列表");
        assertEquals("本群无黑名单人员哦", lastText());

        say(OWNER, "全局拉黑@60006 @10000");
        say(OWNER, "移除全局黑名单60006");
        say(OWNER, "全局黑名单列表");
        assertEquals("当前无全局黑名单人员哦", lastText());
        say(OWNER, "全局拉黑70007");
        say(OWNER, "清空全局黑名单");
        assertEquals("全局黑名单已经清空", lastText());
        say(OWNER, "全局黑名单列表");
        assertEquals("当前无全局黑名单人员哦", lastText());
        assertFalse(sent("kick").toString().contains("10000"));
    }

    @Test
    public void globalBlacklistKicksFromEveryGroupAndOnJoin() throws Throwable {
        host.addMember("10002", OWNER, "机器人", 50);
        host.addMember("10002", "50005", "小黑", 9);
        say(OWNER, "全局拉黑50005");
        assertEquals("QQ:50005已被全局拉黑", lastText());
        assertTrue(waitFor("kick [10002] 50005 (blocked)"));
        say(OWNER, "全局黑名单列表");
        assertEquals("全局黑名单有:\n1、50005\n", lastText());

        say(OWNER, "拉黑40004");
        host.actions.clear();
        host.memberJoined(GROUP, "50005");
        assertTrue(waitFor("账号:50005"));
        host.memberJoined(GROUP, "40004");
        assertTrue(waitFor("账号:40004"));
        assertEquals(Arrays.asList("50005", "40004"), sent("kick"));
        assertEquals(Arrays.asList("发现全局黑名单人员进入本群\n账号:50005\n已自动踢出本群",
                "发现黑名单人员进入本群\n账号:40004\n已自动踢出本群"), sent("text"));
    }

    @Test
    public void whoIsPeekingSendsACardThenTheResult() throws Throwable {
        say(OWNER, "谁在窥屏");
        assertTrue(sent("card").get(0).startsWith("窥屏检测 | 正在检测窥屏中 | https://api.example/api/kp.php?a=10001b"));
        assertEquals("窥屏检测结束：暂时没有人窥屏", lastText());
    }
}
