package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The module as the host loads it, a message reaching the handlers, member events, menus, encoding. */
public class StartTest extends ModuleTest {

    @Test
    public void theEntryHandsMessagesAndMemberEventsToTheHandlers() throws Throwable {
        say(MEMBER, "菜单");
        assertTrue(lastText().contains("[e]图片系统[e]音乐系统[e]词条系统"));

        say(OWNER, "开启入群欢迎");
        say(OWNER, "开启退群提示");
        say(OWNER, "拉黑40004");
        // Cleared so that the replies to the owner's setup commands are not taken for answers to
        // the events below.
        host.actions.clear();

        host.memberJoined(GROUP, "50005");
        assertTrue(lastText().contains("QQ号：50005"));
        host.memberJoined(GROUP, "40004");
        // ChatHost.kick adds " (blocked)" only when asked to block, so a detail of exactly 40004
        // also shows the kick came without a block.
        assertEquals("40004", await("kick", 3000));
        host.memberQuit(GROUP, OTHER);
        assertTrue(lastText().contains("名称：小红"));
    }

    @Test
    public void oneHandlersFailureDoesNotStopTheOthers() throws Throwable {
        // 看动漫 with no reachable page fails inside its handler; the auto reply after it still fires
        say(OWNER, "添加精确回复看动漫broken|收到");
        say(MEMBER, "看动漫broken");
        assertEquals("收到", lastText());
    }

    @Test
    public void menusAnswerTheirText() throws Throwable {
        say(MEMBER, "第二菜单");
        assertTrue(lastText().startsWith("[e]配置设置[e]娱乐系统[e]加密系统"));
        say(MEMBER, "加密系统");
        assertTrue(lastText().contains("[e]MD5加密+内容"));
    }

    @Test
    public void encodeAndDecode() throws Throwable {
        say(MEMBER, "base64加密你好");
        // 你好 is six UTF-8 bytes, E4 BD A0 E5 A5 BD, which Base64 writes as the eight characters
        // 5L2g5aW9.
        assertEquals("加密结果:\n------------\n5L2g5aW9", lastText());
        say(MEMBER, "base64解密5L2g5aW9");
        assertEquals("解密结果:\n------------\n你好", lastText());
        say(MEMBER, "MD5加密abc");
        // The well-known MD5 of "abc".
        assertTrue(lastText().contains("900150983cd24fb0d6963f7d28e17f72"));
        say(MEMBER, "UR加密a b");
        // Form encoding turns the space into a plus.
        assertEquals("加密结果:\n------------\na+b", lastText());
        // Undecodable input must add no action at all, not even an error reply.
        int before = host.actions.size();
        say(MEMBER, "base64解密%%%");
        assertEquals(before, host.actions.size());
    }
}
