/*
 * Reads group switches from SettingsStore, where the group id is the file path, and falls back to
 * defaultSettings for switches never stored. account must name the group before buildSettingsView
 * runs. buildSettingsView must run before show, since show takes its view and title from the last
 * build. Every flip is saved at once, so the dialog's button only closes it.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import java.util.LinkedHashMap;

import app.store.SettingsStore;

/**
 * The group switches. Each is stored in the group's file, under its section (功能开关 or 代管权限开关);
 * one never stored reads as its default, and a key no default names is off. With an activity it
 * also builds the dialog that shows and changes one section's switches for one group.
 */
public class SettingsDialog {
    public final Activity activity;
    /** The group whose switches the dialog shows. */
    public String account;
    public AlertDialog dialog;
    private final SettingsStore store = new SettingsStore();
    private View view;
    private String section;

    public SettingsDialog() {
        this(null);
    }

    public SettingsDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean isEnabled(String groupId, String key, String section) {
        // Only a stored 1 counts as on: 0, 2 or text such as yes reads as off, while an empty or
        // missing entry takes the default.
        if (store.getString(groupId, section, key).isEmpty()) {
            // A key the section does not list, or an unknown section, gives null here, which
            // Boolean.TRUE.equals treats as off.
            return Boolean.TRUE.equals(defaultSettings(section).get(key));
        }
        return store.getLong(groupId, section, key) == 1;
    }

    /** The switches the handlers check, in the order the dialog lists them, with their defaults. */
    public LinkedHashMap<String, Boolean> defaultSettings(String section) {
        // Builds a fresh map on each call, so callers may change it freely.
        LinkedHashMap<String, Boolean> defaults = new LinkedHashMap<>();
        if (section.equals("功能开关")) {
            for (String system : new String[]{"菜单", "图片系统", "查询系统", "接口系统", "视频系统", "休闲系统", "娱乐系统", "群管系统", "自动回复"}) {
                defaults.put(system, true);
            }
            defaults.put("菜单限制", false);
        } else if (section.equals("代管权限开关")) {
            for (String permission : new String[]{"无视菜单限制", "设置头衔", "黑名单设置", "踢人", "禁言解禁", "全体禁言解禁", "上下管理",
                    "设置入群欢迎", "设置退群提示", "设置进群验证", "设置禁言处理", "设置自动回复"}) {
                defaults.put(permission, false);
            }
        }
        return defaults;
    }

    /** One labelled switch per key of the section, showing this group's value and saving each change. */
    public View buildSettingsView(final String section) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final String key : defaultSettings(section).keySet()) {
            Switch toggle = new Switch(activity);
            toggle.setText(key);
            toggle.setChecked(isEnabled(account, key, section));
            // account is read when the switch flips, not when it is built, so changing account
            // afterwards sends later flips to the new group's file.
            toggle.setOnCheckedChangeListener((button, on) -> store.putLong(account, section, key, on ? 1 : 0));
            list.addView(toggle);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        this.view = scroll;
        this.section = section;
        return scroll;
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity).setTitle(section).setView(view).setPositiveButton("确定", null).show();
    }
}
