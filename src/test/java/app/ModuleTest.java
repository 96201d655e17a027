package app;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.brivonex.BrivoNexHandler;
import app.command.AutoReplyCommand;
import app.command.CommandHandler;
import app.hooks.MessageHook;
import app.store.SettingsStore;
import stubs.host.ChatHost;

/**
 * Loads the module into the stand-in host as the Xposed framework would, with one group of three
 * (the account itself, 20002 and 30003), and talks to it through the host's hooked methods.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleTest {
    protected static final String GROUP = "10001";
    protected static final String OWNER = "10000";
    protected static final String MEMBER = "20002";
    protected static final String OTHER = "30003";
    private static final Pattern AT = Pattern.compile("@(\\d+)");

    protected ChatHost host;
    protected Activity activity;
    protected final SettingsStore store = new SettingsStore();

    @Before
    public void loadModule() throws Throwable {
        // the handlers' static state lives as long as the host process; each test starts a new one
        AutoReplyCommand.exactRules.clear();
        AutoReplyCommand.vagueRules.clear();
        AutoReplyCommand.rulesLoaded.clear();
        CommandHandler.sessions.clear();
        BrivoNexHandler.pendingSessions.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new ChatHost(OWNER, 3700, activity);
        host.addMember(GROUP, OWNER, "机器人", 50);
        host.addMember(GROUP, MEMBER, "小明", 20);
        host.addMember(GROUP, OTHER, "小红", 3);
        host.loadModules();
    }

    /**
     * The module's own threads (join checks, kicks, verification timers) may still read the store;
     * Robolectric fixes the storage folder on its first use, so they end before the next test.
     */
    @After
    public void letTheModuleThreadsEnd() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Thread-")) {
                t.join(5000);
            }
        }
    }

    /** A group message now; @NUMBER in the text mentions that member. */
    protected void say(String sender, String text) throws Throwable {
        sayAt(sender, text, System.currentTimeMillis() / 1000);
    }

    protected void sayAt(String sender, String text, long seconds) throws Throwable {
        sayIn(GROUP, sender, text, seconds);
    }

    protected void sayIn(String group, String sender, String text, long seconds) throws Throwable {
        List<String> at = new ArrayList<>();
        Matcher m = AT.matcher(text);
        while (m.find()) {
            at.add(m.group(1));
        }
        host.receiveGroupMessage(new ChatHost.ChatMessage(group, sender, text, at, seconds));
        idle();
    }

    /** A message in GROUP as the hook hands it to each handler, for calling one handler alone. */
    protected MessageHook.Message message(String sender, String text) {
        MessageHook.Message message = new MessageHook.Message();
        message.groupId = GROUP;
        message.keyword = sender;
        message.content = text;
        message.tags = new ArrayList<>();
        message.timestamp = System.currentTimeMillis() / 1000;
        return message;
    }

    protected void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The details of every action of that kind so far, oldest first. */
    protected List<String> sent(String kind) {
        List<String> out = new ArrayList<>();
        for (ChatHost.Action a : host.actions) {
            if (a.kind.equals(kind)) {
                out.add(a.detail);
            }
        }
        return out;
    }

    /** The last text the module sent, or null. */
    protected String lastText() {
        List<String> texts = sent("text");
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /** Waits for the module's own threads until an action of that kind has come, or the time is up. */
    protected String await(String kind, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            List<String> got = sent(kind);
            if (!got.isEmpty()) {
                return got.get(got.size() - 1);
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Waits for the module's own threads until an action whose text holds the part has come (at most 4 s). */
    protected boolean waitFor(String part) throws InterruptedException {
        for (int i = 0; i < 200 && !host.actions.toString().contains(part); i++) {
            Thread.sleep(20);
        }
        return host.actions.toString().contains(part);
    }

    protected void switchOn(String section, String key) {
        store.putLong(GROUP, section, key, 1);
    }
}
