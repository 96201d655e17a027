/*
 * Plain holder of one auto-reply rule; all fields start null.
 */
package app.model;

/** One auto-reply rule: key is the group, value the trigger, label the reply. */
public class Settings {
    public String key;
    public String value;
    public String label;
}
