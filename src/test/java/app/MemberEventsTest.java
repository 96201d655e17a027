package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Welcome, quit tip and quit blacklist, join verification. */
public class MemberEventsTest extends ModuleTest {

    /** The module's own threads (join checks, timers) end within the test, so none reads the next test's storage. */
    @Test
    public void welcomeFillsItsTextAndMutesTheNewcomer() throws Throwable {
        // a delegate needs the 设置入群欢迎 permission
        say(OWNER, "添加代管20002");
        say(MEMBER, "开启入群欢迎");
        assertEquals("添加成功\n已将:20002添加为代管", lastText());
        switchOn("代管权限开关", "设置入群欢迎");
        say(MEMBER, "开启入群欢迎");
        assertEquals("入群欢迎开启成功", lastText());
        say(OWNER, "设置入群欢迎词欢迎[name]([user])来到[group]");
        say(OWNER, "查看入群欢迎词");
        assertEquals("当前入群欢迎词为:\n欢迎[name]([user])来到[group]", lastText());
        say(OWNER, "开启入群禁言");
        say(OWNER, "设置入群禁言时间六十");
        assertEquals("设置失败，请输入纯数字形式", lastText());
        say(OWNER, "设置入群禁言时间60");
        assertEquals("设置成功,当前入群禁言时间为:60 秒", lastText());
        host.actions.clear();
        host.addMember(GROUP, "40004", "小刚", 12);
        host.memberJoined(GROUP, "40004");
        assertEquals(Arrays.asList("欢迎小刚(40004)来到10001", "40004被禁言:60 秒"), sent("text"));
        assertEquals(60, host.member(GROUP, "40004").mutedSeconds);

        say(OWNER, "关闭入群欢迎");
        say(OWNER, "关闭入群禁言");
        host.actions.clear();
        host.memberJoined(GROUP, "50005");
        assertTrue(host.actions.isEmpty());
    }

    @Test
    public void quitTipAndQuitBlacklist() throws Throwable {
        say(OWNER, "开启退群提示");
        say(OWNER, "设置退群提示词再见[name]([user])");
        say(OWNER, "查看退群提示词");
        assertEquals("再见[name]([user])", lastText());
        say(OWNER, "开启退群拉黑");
        host.actions.clear();
        host.memberQuit(GROUP, MEMBER);
        assertEquals(Arrays.asList("再见小明(20002)", "账号:20002已加入本群黑名单"), sent("text"));
        // the quit blacklist is the one the join check reads
        host.memberJoined(GROUP, MEMBER);
        assertTrue(waitFor("账号:20002\n已自动踢出本群"));
        assertNull(host.member(GROUP, MEMBER));

        say(OWNER, "关闭退群提示");
        say(OWNER, "关闭退群拉黑");
        host.actions.clear();
        host.memberQuit(GROUP, OTHER);
        assertTrue(host.actions.isEmpty());
    }

    @Test
    public void verificationCodeRightWrongAndTimeout() throws Throwable {
        say(OWNER, "开启进群验证");
        say(OWNER, "设置验证时间两秒");
        assertEquals("设置失败，请输入数字", lastText());
        say(OWNER, "设置验证时间2");
        assertEquals("设置成功,时间设置为:2秒", lastText());
        host.memberJoined(GROUP, "40004");
        Matcher code = Pattern.compile("@\\[40004] 您需要在 2 秒内发送验证码→ (\\d{4}) ←  否则将被移除本群").matcher(lastText());
        assertTrue(code.matches());
        say("40004", "0000");
        assertTrue(waitFor("@[40004] 验证失败，请重新输入"));
        say("40004", code.group(1));
        assertTrue(waitFor("@[40004] 验证成功,欢迎加入本群"));

        host.memberJoined(GROUP, "50005");
        assertTrue(waitFor("kick [10001] 50005"));
        assertEquals(Arrays.asList("50005"), sent("kick"));
        assertEquals("@[50005] 超时未完成验证，已执行踢出", lastText());
        assertNotNull(host.member(GROUP, "40004"));
    }

    @Test
    public void aMemberWhoJoinsAgainGetsTheWholeNewTime() throws Throwable {
        say(OWNER, "开启进群验证");
        say(OWNER, "设置验证时间2");
        host.memberJoined(GROUP, "40004");
        Thread.sleep(1000);
        host.memberQuit(GROUP, "40004");
        host.memberJoined(GROUP, "40004");
        Matcher code = Pattern.compile("@\\[40004] 您需要在 2 秒内发送验证码→ (\\d{4}) ←  否则将被移除本群").matcher(lastText());
        assertTrue(code.matches());
        Thread.sleep(1500); // the first join's time is up
        say("40004", code.group(1));
        assertTrue(waitFor("@[40004] 验证成功,欢迎加入本群"));
        assertTrue(sent("kick").isEmpty());
    }

    @Test
    public void levelModeKicksBelowTheLevelAndTheWhitelistSkips() throws Throwable {
        say(OWNER, "开启进群验证");
        say(OWNER, "切换等级验证");
        say(OWNER, "设置验证等级15");
        assertEquals("设置成功,进群最低等级为:15级", lastText());
        say(OWNER, "添加验证白名单60006&70007");
        say(OWNER, "移除验证白名单70007");
        say(OWNER, "查看本群验证白名单");
        assertEquals("本群验证白名单有:\n60006\n", lastText());
        host.actions.clear();
        host.addMember(GROUP, "40004", "小刚", 12);
        host.memberJoined(GROUP, "40004");
        host.addMember(GROUP, "50005", "老王", 15);
        host.memberJoined(GROUP, "50005");
        host.memberJoined(GROUP, "60006");
        host.memberJoined(GROUP, "70007");
        assertEquals(Arrays.asList("40004", "70007"), sent("kick"));
        assertEquals("@[40004] 检测到您的等级为:12 级\n最低进群等级为:15 级\n您已被移出本群", sent("text").get(0));
    }
}
