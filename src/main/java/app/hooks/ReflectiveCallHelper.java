/*
 * Every instance reads the one static runtime set by MainHook, so helpers are created freely per
 * call. Each method invokes a host method by name through XposedHelpers, which looks it up at run
 * time from the arguments' types.
 */
package app.hooks;

import de.robv.android.xposed.XposedHelpers;

/** Sends into the host's group chats and asks it for its own number, through its runtime object. */
public class ReflectiveCallHelper {
    /** The host's runtime object, kept by the module entry when the host loads it. */
    static volatile Object runtime;

    /** 0 where the caller sends, 1 where it asks; both reach the same runtime. */
    public final int kind;

    public ReflectiveCallHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Null until MainHook has stored the runtime.
     */
    public Object getRuntime() {
        return runtime;
    }

    /** The account's own number. */
    public String getAccount() {
        return (String) XposedHelpers.callMethod(runtime, "getAccount");
    }

    /** Sends text to the group, mentioning the numbers given. */
    public void postMessageParts(String groupId, String text, String... atList) {
        // The mentions travel to the host as one String array argument.
        XposedHelpers.callMethod(runtime, "sendText", groupId, text, atList);
    }

    /** Sends an image (a link or a file path). */
    public void sendImage(String groupId, String image) {
        XposedHelpers.callMethod(runtime, "sendImage", groupId, image);
    }

    /** Sends a voice clip. */
    public void sendVoice(String groupId, String url) {
        XposedHelpers.callMethod(runtime, "sendVoice", groupId, url);
    }

    /** Sends a video file. */
    public void sendVideo(String groupId, String path) {
        XposedHelpers.callMethod(runtime, "sendVideo", groupId, path);
    }

    /** Sends a link card; app names the sharing app and is not shown. */
    public void sendCard(String groupId, String[] app, String extra, int type, String image, String title, String summary, String url) {
        // The host receives title, summary, image and url in that order; extra and type are not
        // passed on.
        XposedHelpers.callMethod(runtime, "sendCard", groupId, title, summary, image, url);
    }
}
