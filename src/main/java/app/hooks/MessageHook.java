/*
 * Turns each group message the host receives into a Message by reading the host object's fields
 * reflectively. It then passes that one Message to every handler in list order on the calling
 * thread. Handlers share the same Message instance, so a change one makes is seen by those after
 * it.
 */
package app.hooks;

import java.util.ArrayList;
import java.util.List;

import app.handler.CommandHandler;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

/** The hook on the host's group message: every message goes to every handler in turn. */
public class MessageHook extends XC_MethodHook {
    /** One group message as the handlers read it. */
    public static class Message {
        public String groupId;
        /** The sender's number. */
        public String keyword;
        public String content;
        /** The numbers the message mentions. */
        public ArrayList<String> tags;
        /** Seconds. */
        public long timestamp;
        /** The host's own message object. */
        public Object payload;
    }

    public final List<CommandHandler> handlers;

    public MessageHook(List<CommandHandler> handlers) {
        this.handlers = handlers;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void afterHookedMethod(MethodHookParam param) {
        Object payload = param.args[0];
        Message message = new Message();
        message.groupId = (String) XposedHelpers.getObjectField(payload, "groupUin");
        message.keyword = (String) XposedHelpers.getObjectField(payload, "senderUin");
        message.content = (String) XposedHelpers.getObjectField(payload, "text");
        // The mention list is copied, so handlers that change tags leave the host's list alone.
        message.tags = new ArrayList<>((List<String>) XposedHelpers.getObjectField(payload, "atUins"));
        // Unboxing the time field means a null there throws before any handler runs.
        message.timestamp = (Long) XposedHelpers.getObjectField(payload, "time");
        message.payload = payload;
        dispatch(message);
    }

    /** One handler's failure is logged and does not stop the others. */
    public void dispatch(Message message) {
        // Every handler sees every message; none can stop the ones after it.
        for (CommandHandler handler : handlers) {
            try {
                handler.handle(message);
            } catch (Throwable t) {
                XposedBridge.log(t);
            }
        }
    }
}
