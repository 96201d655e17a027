/*
 * Holds one shared mutable list, visible to every caller through the static field.
 */
package app.command;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** The anime pushes that have been checked; nothing fills it yet, the 番剧推送 menu only reads it. */
public class CheckUtil {
    public static List<JSONObject> items = new ArrayList<>();
}
