/*
 * The owner's 设置代管权限 shows an AlertDialog on the host's activity with one Switch per delegate
 * permission, in KEYS order, each checked from the group's 代管权限开关 section. Clicking a switch
 * stores 1 for its key, after which a delegate's command under that permission works.
 * Robolectric's ShadowAlertDialog supplies the latest dialog, and a delegate gets none.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The owner's 设置代管权限 opens the delegate-permission dialog over the host's activity. */
public class SettingsDialogTest extends ModuleTest {
    private static final String SECTION = "代管权限开关";
    private static final String[] KEYS = {"无视菜单限制", "设置头衔", "黑名单设置", "踢人", "禁言解禁", "全体禁言解禁",
            "上下管理", "设置入群欢迎", "设置退群提示", "设置进群验证", "设置禁言处理", "设置自动回复"};

    @Test
    public void theOwnersCommandOpensTheDialogAndAToggleLetsADelegateKick() throws Throwable {
        // Exactly one key is preset, so the loop can check that only 设置头衔 starts checked.
        store.putLong(GROUP, SECTION, "设置头衔", 1);
        say(OWNER, "添加代管" + MEMBER);
        say(MEMBER, "踢出" + OTHER);
        // 踢人 is not granted yet, so the delegate's kick sends nothing.
        assertTrue(sent("kick").isEmpty());

        say(OWNER, "设置代管权限");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        ViewGroup list = findList((ViewGroup) dialog.getWindow().getDecorView());
        assertEquals(KEYS.length, list.getChildCount());
        for (int i = 0; i < KEYS.length; i++) {
            Switch toggle = (Switch) list.getChildAt(i);
            assertEquals(KEYS[i], toggle.getText().toString());
            assertEquals(KEYS[i].equals("设置头衔"), toggle.isChecked());
        }

        ((Switch) list.getChildAt(3)).performClick();
        // Runs pending work so the store write is visible before it is read.
        idle();
        assertEquals(1, store.getLong(GROUP, SECTION, "踢人"));
        say(MEMBER, "查看代管权限");
        assertTrue(lastText().contains("[e]踢人:开\n[e]禁言解禁:关"));
        say(MEMBER, "踢出" + OTHER);
        // Waits up to 3000 for a kick action and returns its target.
        assertEquals(OTHER, await("kick", 3000));
        assertEquals("QQ" + OTHER + "已被踢出", lastText());
    }

    @Test
    public void aDelegateCannotOpenTheDialog() throws Throwable {
        say(OWNER, "添加代管" + MEMBER);
        say(MEMBER, "设置代管权限");
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    /**
     * Depth first: returns the first group that has a Switch as a direct child, or null if there
     * is none.
     */
    private static ViewGroup findList(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Switch) {
                return root;
            }
            if (root.getChildAt(i) instanceof ViewGroup) {
                ViewGroup found = findList((ViewGroup) root.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
