// The start of the stand-in chat host: loads the module as the Xposed framework would, then
// plays a chat file, one line a message or event, and prints what the module asked the host to
// do. Android runs under Robolectric, with an ordinary activity so that dialogs have a window.
//
//   GROUP SENDER text          a group message; @NUMBER in the text mentions that member
//   join GROUP NUMBER [NICK LEVEL]   a member joins
//   quit GROUP NUMBER          a member leaves
//   mute GROUP NUMBER ADMIN SECONDS   ADMIN mutes a member (0 lifts the mute)
//   member GROUP NUMBER NICK LEVEL   a member already in the group
//   wait SECONDS               let time pass
//   store PATH SECTION KEY VALUE    a value in the module's files on the device (TL_ing/PATH.ini)
//   web down PATH | web up [PATH]   the web stand-in answers PATH as a down upstream, or again normally
//   # ...                      a comment
package stubs.host;

import android.app.Activity;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubs.web.WebStandIn;

public class ChatFile {
    public static final String ACCOUNT = "10000";
    public static final int VERSION = 3700;
    private static final Pattern AT = Pattern.compile("@(\\d+)");

    public static void main(String[] args) {
        System.setProperty("chat.file", args[0]);
        WebStandIn.start();
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    public static class Session {
        @Test
        public void play() throws Throwable {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ChatHost host = new ChatHost(ACCOUNT, VERSION, activity);
            host.loadModules();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("chat.file")), StandardCharsets.UTF_8)) {
                ChatFile.play(host, line);
            }
        }
    }

    /** Plays one line of a chat file, then lets the module's own threads and the UI settle. */
    public static void play(ChatHost host, String line) throws Throwable {
        line = line.trim();
        if (line.isEmpty()) {
            return;
        }
        System.out.println(line.startsWith("#") ? line : "> " + line);
        String[] p = line.split(" ", 3);
        switch (p[0]) {
            case "#":
                return;
            case "join": {
                String[] j = line.split(" ");
                if (j.length > 4) {
                    host.addMember(j[1], j[2], j[3], Integer.parseInt(j[4]));
                }
                host.memberJoined(j[1], j[2]);
                break;
            }
            case "quit":
                host.memberQuit(p[1], p[2]);
                break;
            case "mute": {
                String[] m = line.split(" ");
                host.memberMuted(m[1], m[2], m[3], Long.parseLong(m[4]));
                break;
            }
            case "member": {
                String[] m = line.split(" ");
                host.addMember(m[1], m[2], m[3], Integer.parseInt(m[4]));
                return;
            }
            case "wait":
                settle(host, Long.parseLong(p[1]) * 1000);
                return;
            case "store": {
                String[] v = line.split(" ", 5);
                java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "TL_ing/" + v[1] + ".ini");
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), ("[" + v[2] + "]\n" + v[3] + "=" + v[4] + "\n").getBytes(StandardCharsets.UTF_8),
                        java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
                return;
            }
            case "web":
                System.out.println("  " + new String(new java.net.URL("http://web-standin.test/" + p[1] + "?path="
                        + (p.length > 2 ? p[2] : "")).openStream().readAllBytes(), StandardCharsets.UTF_8));
                return;
            default:
                if (line.startsWith("#")) {
                    return;
                }
                List<String> at = new ArrayList<>();
                Matcher m = AT.matcher(p[2]);
                while (m.find()) {
                    at.add(m.group(1));
                }
                host.receiveGroupMessage(new ChatHost.ChatMessage(p[0], p[1], p[2], at, System.currentTimeMillis() / 1000));
        }
        settle(host, 0);
    }

    /** Waits at least minMillis, then until no new action came for a while (at most 10 s more). */
    public static void settle(ChatHost host, long minMillis) throws InterruptedException {
        long start = System.currentTimeMillis();
        long quietSince = start;
        int seen = host.actions.size();
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            long now = System.currentTimeMillis();
            if (host.actions.size() != seen) {
                seen = host.actions.size();
                quietSince = now;
            }
            if (now - start >= minMillis && (now - quietSince >= 400 || now - start >= minMillis + 10000)) {
                return;
            }
            Thread.sleep(50);
        }
    }
}
