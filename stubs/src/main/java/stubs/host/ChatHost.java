// Stand-in for the chat app that the module is loaded into (the host, which can't be had here).
// A plain chat host: groups, members with nicknames and levels, its own number and version. It
// loads the module as the Xposed framework would, delivers group messages and member events
// through its hookable methods, and records and prints every send and admin action it is asked
// for, keeping what they change.
package stubs.host;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class ChatHost {
    public static final String PACKAGE = "stubs.host";
    private static volatile ChatHost runtime;

    public final String account;
    public final int versionCode;
    public final Activity activity;
    public final Map<String, Map<String, Member>> groups = new LinkedHashMap<>();
    public final Map<String, Boolean> mutedAll = new HashMap<>();
    public final List<Action> actions = new CopyOnWriteArrayList<>();

    public static class Member {
        public final String uin;
        public String nickname;
        public int level;
        public long mutedSeconds;
        public boolean admin;
        public String title = "";

        Member(String uin, String nickname, int level) {
            this.uin = uin;
            this.nickname = nickname;
            this.level = level;
        }
    }

    /** One thing the module asked the host to do. */
    public static class Action {
        public final String kind;
        public final String group;
        public final String detail;

        Action(String kind, String group, String detail) {
            this.kind = kind;
            this.group = group;
            this.detail = detail;
        }

        @Override
        public String toString() {
            return kind + " [" + group + "] " + detail;
        }
    }

    /** The host's own object for one incoming group message. */
    public static class ChatMessage {
        public final String groupUin;
        public final String senderUin;
        public final String text;
        public final ArrayList<String> atUins;
        public final long time;

        public ChatMessage(String groupUin, String senderUin, String text, List<String> atUins, long time) {
            this.groupUin = groupUin;
            this.senderUin = senderUin;
            this.text = text;
            this.atUins = new ArrayList<>(atUins);
            this.time = time;
        }
    }

    public ChatHost(String account, int versionCode, Activity activity) {
        this.account = account;
        this.versionCode = versionCode;
        this.activity = activity;
        runtime = this;
        XposedBridge.unhookAll();
    }

    public static ChatHost getRuntime() {
        return runtime;
    }

    /** Loads every entry class that the module names in assets/xposed_init, as the framework does. */
    public void loadModules() throws Throwable {
        ClassLoader loader = ChatHost.class.getClassLoader();
        InputStream in = loader.getResourceAsStream("assets/xposed_init");
        if (in == null) {
            throw new IllegalStateException("no assets/xposed_init on the class path");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                IXposedHookLoadPackage entry = (IXposedHookLoadPackage) Class.forName(line, true, loader).getDeclaredConstructor().newInstance();
                entry.handleLoadPackage(new XC_LoadPackage.LoadPackageParam(PACKAGE, loader));
            }
        }
    }

    public Member addMember(String group, String uin, String nickname, int level) {
        Member m = new Member(uin, nickname, level);
        members(group).put(uin, m);
        return m;
    }

    public Member member(String group, String uin) {
        return members(group).get(uin);
    }

    private synchronized Map<String, Member> members(String group) {
        return groups.computeIfAbsent(group, g -> new LinkedHashMap<>());
    }

    private void record(String kind, String group, String detail) {
        Action a = new Action(kind, group, detail);
        actions.add(a);
        System.out.println(("  < " + a).replace("\n", "\n    "));
    }

    // ---- hookable: the events the host delivers ----

    public void receiveGroupMessage(ChatMessage message) throws Throwable {
        if (member(message.groupUin, message.senderUin) == null) {
            addMember(message.groupUin, message.senderUin, "member" + message.senderUin, 1);
        }
        XposedBridge.invoke(this, "receiveGroupMessage", new Object[]{message}, () -> null);
    }

    public void memberJoined(String group, String uin) throws Throwable {
        XposedBridge.invoke(this, "memberJoined", new Object[]{group, uin}, () -> {
            if (member(group, uin) == null) {
                addMember(group, uin, "member" + uin, 1);
            }
            return null;
        });
    }

    public void memberQuit(String group, String uin) throws Throwable {
        XposedBridge.invoke(this, "memberQuit", new Object[]{group, uin}, () -> members(group).remove(uin));
    }

    /** A member's mute changed: muted by the operator for so many seconds, or lifted (0). */
    public void memberMuted(String group, String uin, String operator, long seconds) throws Throwable {
        XposedBridge.invoke(this, "memberMuted", new Object[]{group, uin, operator, seconds}, () -> {
            Member m = member(group, uin);
            if (m != null) {
                m.mutedSeconds = seconds;
            }
            return null;
        });
    }

    // ---- what the module asks of the host ----

    public int getVersionCode() {
        return versionCode;
    }

    public String getAccount() {
        return account;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public void sendText(String group, String text, String[] atUins) {
        record("text", group, (atUins.length == 0 ? "" : "@" + Arrays.toString(atUins) + " ") + text);
    }

    public void sendImage(String group, String image) {
        record("image", group, image);
    }

    public void sendVoice(String group, String url) {
        record("voice", group, url);
    }

    public void sendVideo(String group, String path) {
        record("video", group, path);
    }

    public void sendCard(String group, String title, String summary, String image, String url) {
        record("card", group, title + " | " + summary + " | " + image + " | " + url);
    }

    public String getNickname(String group, String uin) {
        Member m = member(group, uin);
        return m == null ? uin : m.nickname;
    }

    /** The user's nickname in the first group that has the user. */
    public String getNickname(String uin) {
        for (String group : new ArrayList<>(groups.keySet())) {
            Member m = member(group, uin);
            if (m != null) {
                return m.nickname;
            }
        }
        return uin;
    }

    /** The member's level in the first group that has it, or -1. */
    public int getLevel(String uin) {
        for (String group : new ArrayList<>(groups.keySet())) {
            Member m = member(group, uin);
            if (m != null) {
                return m.level;
            }
        }
        return -1;
    }

    /** The account itself mutes the member; 0 seconds lifts the mute. */
    public void mute(String group, String uin, long seconds) throws Throwable {
        record("mute", group, uin + " " + seconds + "s");
        memberMuted(group, uin, account, seconds);
    }

    public void kick(String group, String uin, boolean block) {
        members(group).remove(uin);
        record("kick", group, uin + (block ? " (blocked)" : ""));
    }

    public void refreshMembers(String group) {
        record("refresh", group, members(group).size() + " members");
    }

    public void like(String uin, int count) {
        record("like", "-", uin + " x" + count);
    }

    public void setTitle(String group, String uin, String title) {
        Member m = member(group, uin);
        if (m != null) {
            m.title = title;
        }
        record("title", group, uin + " " + title);
    }

    public void muteAll(String group, boolean on) {
        mutedAll.put(group, on);
        record("muteAll", group, String.valueOf(on));
    }

    public void setAdmin(String group, String uin, boolean on) {
        Member m = member(group, uin);
        if (m != null) {
            m.admin = on;
        }
        record("admin", group, uin + " " + on);
    }

    public ArrayList<HashMap<String, String>> getGroups() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (String group : new ArrayList<>(groups.keySet())) {
            HashMap<String, String> entry = new HashMap<>();
            entry.put("Group_uin", group);
            list.add(entry);
        }
        return list;
    }

    public ArrayList<HashMap<String, Object>> getMembers(String group) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (Member m : new ArrayList<>(members(group).values())) {
            HashMap<String, Object> entry = new HashMap<>();
            entry.put("Group_User", m.uin);
            list.add(entry);
        }
        return list;
    }
}
