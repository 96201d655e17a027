package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * QuoteHandler, BanWordHandler, SettingsCommandHandler and RepeatPrefixHandler
 * are gated by a switch whose name is hidden (""), off by default. Hidden command words stay
 * hidden: a hidden startsWith("") matches every line, so the owner's lines also run those branches.
 */
public class HiddenSwitchHandlersTest extends ModuleTest {

    private void hiddenSwitchOn() {
        store.putLong(GROUP, "", "", 1);
    }

    @Test
    public void allFourStaySilentWhileTheHiddenSwitchIsOff() throws Throwable {
        store.putLong(GROUP, "", "违规", 1);
        store.putLong(GROUP, "swich", "", 1);
        store.putLong(GROUP, "", "艾特文字回复", 1);
        store.putString(GROUP + "/atcl", "", "shutUp", "10分钟");
        say(OWNER, "历史上的今天");
        say(OWNER, "设置文字回复语你好");
        say(OWNER, "开启违禁词撤回");
        say(OWNER, "ab@30003");
        say(MEMBER, "@10000 在吗");
        say(MEMBER, "这是违规的话");
        assertEquals("[]", host.actions.toString());
    }

    @Test
    public void quoteAnswersTodayInHistoryFromTheWebForTheOwnerOnly() throws Throwable {
        hiddenSwitchOn();
        LocalDate today = LocalDate.now();
        String head = "历史上的今天（" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日）\n1、";
        say(OWNER, "历史上的今天");
        assertTrue(sent("text").stream().anyMatch(t -> t.startsWith(head)));
        host.actions.clear();
        // the menu-limit check reads the hidden switch too, so members are turned away
        say(MEMBER, "历史上的今天");
        assertFalse(sent("text").stream().anyMatch(t -> t.startsWith(head)));
    }

    @Test
    public void atMentionOfTheAccountRepliesAndMutesAsStored() throws Throwable {
        hiddenSwitchOn();
        say(OWNER, "设置文字回复语你好");
        assertTrue(sent("text").contains("设置成功 回复内容:\n你好"));
        say(OWNER, "设置艾特禁言时间10分钟");
        assertEquals("设置成功 当前设置的禁言时间为:\n10分钟", lastText());
        store.putLong(GROUP, "", "艾特文字回复", 1);
        host.actions.clear();

        say(MEMBER, "@10000 在吗");
        // the hidden image command (startsWith "") stores each owner line from its 7th character
        // under the same hidden key as the text reply, so the last one is what comes back
        assertEquals("[text [10001] 时间10分钟, voice [10001] 时间10分钟, image [10001] 时间10分钟, mute [10001] 20002 600s]",
                host.actions.toString());
        assertEquals(600, host.member(GROUP, MEMBER).mutedSeconds);
    }

    @Test
    public void banWordCommandsStoreAndAnswerAndAWordMutesTheMember() throws Throwable {
        hiddenSwitchOn();
        String[][] commands = {
                {"开启违禁词撤回", "违禁词撤回已开启", "1"},
                {"开启违禁词禁言", "违禁词禁言已开启", "0"},
                {"开启违禁词撤回", "违禁词撤回已开启", "1"},
                {"关闭违禁词踢出", "违禁词踢出已关闭", "0"},
                {"开启违禁词撤回", "违禁词撤回已开启", "1"},
                {"开启违禁词踢出", "违禁词踢出已开启", "0"},
                {"开启违禁词撤回", "违禁词撤回已开启", "1"},
        };
        for (String[] c : commands) {
            host.actions.clear();
            say(OWNER, c[0]);
            assertTrue(c[0], sent("text").contains(c[1]));
            // the three switches share one hidden key: each 开启 stores 1, then its hidden twin 0
            assertEquals(c[0], Long.parseLong(c[2]), store.getLong(GROUP, "swich", ""));
        }
        say(OWNER, "关闭违禁词禁言"); // its command word is hidden
        assertFalse(sent("text").contains("违禁词禁言已关闭"));
        host.actions.clear();
        say(OWNER, "设置禁言时间 10分钟");
        assertTrue(sent("text").contains("违禁词禁言时间已设置为10分钟"));
        assertEquals(600, store.getLong(GROUP, "time", ""));

        store.putLong(GROUP, "", "违规", 1);
        host.actions.clear();
        say(MEMBER, "这是违规的话");
        // mute and notice; the kick branch repeats the mute's condition, and the recall's host
        // method names are hidden, so it fails inside its own catch, which logs the error
        assertEquals("[mute [10001] 20002 600s, text [10001] @小明 您触发了违禁词600]", host.actions.toString());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.ERROR && l.throwable != null));
    }

    @Test
    public void repeatPrefixSendsWhatItsCodeBuildsForTheOwner() throws Throwable {
        hiddenSwitchOn();
        String line = "ab@30003";
        say(OWNER, line);
        // each hidden prefix sends the line from a fixed position unless an @ is there, then each mention
        List<String> expected = new ArrayList<>();
        for (int cut : new int[]{3, 2, 1, 1, 2, 4, 2, 1, 2, 3, 3, 2, 3, 2, 3}) {
            if (line.charAt(cut) != '@') {
                expected.add(line.substring(cut));
            }
            expected.add(OTHER);
        }
        List<String> images = sent("image");
        assertEquals(expected, images.subList(images.size() - expected.size(), images.size()));
        host.actions.clear();
        say(MEMBER, line);
        assertEquals("[]", host.actions.toString());
    }
}
