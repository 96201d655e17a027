/*
 * Covers two command sets: mute notices with auto-unmute, stored under the group's shutUp_listener
 * section with a whitelist, and exact and fuzzy auto replies. host.memberMuted raises a mute
 * event, and the notice fills in [name], [user], [admin] and [time]. Reply rules must survive
 * loadModule, and the owner's own messages trigger replies only while 开启接收回复内容 is on for that
 * group.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import app.command.AutoReplyCommand;
import app.command.ShutUpCommand;

/** Mute notice settings, the notice and the auto-unmute on a mute; auto replies. */
public class ShutUpAndAutoReplyTest extends ModuleTest {
    private static final String SHUT_UP = GROUP + "/shutUp_listener";

    @Test
    public void muteNoticeSettingsAndWhitelistAreStoredAndShown() throws Throwable {
        say(OWNER, "开启禁言提示");
        assertEquals("禁言提示开启成功", lastText());
        say(OWNER, "开启自动解禁");
        // Both switches are stored as 1 in the switch section and as 0 when turned off.
        assertEquals(1, store.getLong(SHUT_UP, "switch", "openshutUp_listener"));
        assertEquals(1, store.getLong(SHUT_UP, "switch", "openshutUp_listener_jie"));
        say(OWNER, "关闭禁言提示");
        say(OWNER, "关闭自动解禁");
        assertEquals("自动解禁已关闭", lastText());
        assertEquals(0, store.getLong(SHUT_UP, "switch", "openshutUp_listener"));
        assertEquals(0, store.getLong(SHUT_UP, "switch", "openshutUp_listener_jie"));

        say(OWNER, "查看禁言提示词");
        assertTrue(lastText().startsWith("当前禁言提示词为:\n您当前未设置禁言提示词"));
        say(OWNER, "设置禁言提示词[name]被禁言[time]");
        say(OWNER, "查看禁言提示词");
        assertEquals("当前禁言提示词为:\n[name]被禁言[time]", lastText());

        say(OWNER, "添加自动解禁白名单20002");
        assertEquals("已将20002添加到自动解禁白名单", lastText());
        // A non-number is not added, so the list later holds only 20002 and 30003.
        say(OWNER, "添加自动解禁白名单abc");
        say(OWNER, "添加自动解禁白名单@30003");
        // The @ form answers with a different layout than the plain number.
        assertEquals("已将\n30003\n添加到自动解禁白名单", lastText());
        say(OWNER, "查看自动解禁白名单");
        assertEquals("当前白名单有\n20002\n30003\n", lastText());
        say(OWNER, "移除自动解禁白名单20002");
        say(OWNER, "移除自动解禁白名单@30003");
        assertEquals("已将\n30003\n从白名单中移除", lastText());
        ShutUpCommand shutUp = new ShutUpCommand();
        shutUp.handle(message(OWNER, "添加自动解禁白名单")); // a bare command word does nothing
        shutUp.handle(message(OWNER, "移除自动解禁白名单"));
        say(OWNER, "查看自动解禁白名单");
        // An empty whitelist still answers with its header.
        assertEquals("当前白名单有\n", lastText());
    }

    @Test
    public void aMuteSendsTheNoticeAndAWhitelistedMemberIsUnmuted() throws Throwable {
        say(OWNER, "开启禁言提示");
        say(OWNER, "设置禁言提示词[name]([user])被[admin]禁言[time]");
        say(OWNER, "开启自动解禁");
        say(OWNER, "添加自动解禁白名单20002");
        host.actions.clear();
        // Arguments are group, muted member, muting member and seconds; OTHER is not whitelisted
        // and stays muted, and 3600 seconds is shown as 1小时.
        host.memberMuted(GROUP, OTHER, MEMBER, 3600);        // another admin mutes a member not listed
        assertEquals("小红(30003)被20002禁言1小时", lastText());
        assertEquals(3600, host.member(GROUP, OTHER).mutedSeconds);
        say(OWNER, "禁言20002 10分钟");
        assertTrue(sent("text").contains("小明(20002)被10000禁言10分钟"));
        // The whitelisted member is muted for 600 seconds and then unmuted with 0 seconds.
        assertEquals(Arrays.asList("20002 600s", "20002 0s"), sent("mute"));
        assertEquals(0, host.member(GROUP, MEMBER).mutedSeconds);

        // With 群管系统 switched off, a mute causes neither a notice nor an unmute.
        store.putLong(GROUP, "功能开关", "群管系统", 0);
        host.actions.clear();
        host.memberMuted(GROUP, MEMBER, OTHER, 60);
        assertTrue(host.actions.isEmpty());
        assertEquals(60, host.member(GROUP, MEMBER).mutedSeconds);
    }

    @Test
    public void exactAndFuzzyRepliesFireAndSurviveARestart() throws Throwable {
        say(OWNER, "添加精确回复你好|欢迎");
        assertEquals("添加成功\n触发语: \n你好\n回复语: 欢迎", lastText());
        say(OWNER, "添加模糊回复天气|晴");
        AutoReplyCommand replies = new AutoReplyCommand();
        replies.handle(message(OWNER, "添加精确回复你好")); // without | it is ignored
        replies.handle(message(OWNER, "添加模糊回复天气"));
        host.actions.clear();
        say(MEMBER, "你好");
        // An exact rule needs the whole text, so 你好呀 is silent, while a fuzzy rule fires when its
        // trigger is contained in the text.
        say(MEMBER, "你好呀");
        say(MEMBER, "今天天气");
        assertEquals(Arrays.asList("欢迎", "晴"), sent("text"));

        // Reloading rebuilds the rules from the store.
        loadModule();
        say(MEMBER, "你好");
        assertEquals("欢迎", lastText());
        say(OWNER, "查看模糊回复列表");
        assertEquals("触发语: 天气\n回复语: 晴\n\n", lastText());
        say(OWNER, "删除精确回复你好");
        assertEquals("删除成功", lastText());
        say(OWNER, "删除模糊回复雨");
        assertEquals("删除失败,未找到该触发语", lastText());
        say(OWNER, "查看精确回复列表");
        // An empty list answers with empty text.
        assertEquals("", lastText());
        host.actions.clear();
        // Only the fuzzy 天气 remains after the exact 你好 was deleted.
        say(MEMBER, "你好天气");
        assertEquals(Arrays.asList("晴"), sent("text"));
    }

    @Test
    public void eachGroupLoadsItsStoredRulesAndKeepsItsOwnReceiveSetting() throws Throwable {
        long now = System.currentTimeMillis() / 1000;
        // Rules are written straight into each group's store and are picked up without any add
        // command.
        store.writeValue(GROUP, "automatic_exact", "早", "早上好");
        store.writeValue("10002", "automatic_exact", "晚", "晚上好");
        host.addMember("10002", OWNER, "机器人", 50);
        host.addMember("10002", MEMBER, "小明", 20);
        say(MEMBER, "早");
        sayIn("10002", MEMBER, "晚", now);
        assertEquals(Arrays.asList("早上好", "晚上好"), sent("text"));
        // Receiving is switched on only in GROUP, so the owner's 晚 in 10002 stays silent.
        say(OWNER, "开启接收回复内容");
        host.actions.clear();
        sayIn("10002", OWNER, "晚", now);
        say(OWNER, "早");
        assertEquals(Arrays.asList("早上好"), sent("text"));
    }

    @Test
    public void theOwnerTriggersRepliesOnlyWhileReceivingIsOn() throws Throwable {
        say(OWNER, "添加精确回复早|早上好");
        say(OWNER, "早");
        // The owner's own 早 is silent while receiving is off, so the last text is still the add
        // reply.
        assertEquals("添加成功\n触发语: \n早\n回复语: 早上好", lastText());
        say(OWNER, "开启接收回复内容");
        say(OWNER, "早");
        assertEquals("早上好", lastText());

        loadModule();
        say(OWNER, "早");
        // The receive setting survives a reload.
        assertEquals("早上好", lastText());
        say(OWNER, "关闭接收回复内容");
        assertEquals("已关闭自己接收回复消息\n自己不再触发自动回复", lastText());
        say(OWNER, "早");
        assertEquals("已关闭自己接收回复消息\n自己不再触发自动回复", lastText());
    }
}
