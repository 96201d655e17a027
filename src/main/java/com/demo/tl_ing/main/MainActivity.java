package com.demo.tl_ing.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Switch;

import app.hooks.FeatureFlags;
import app.hooks.SettingToggleListener;
import app.init.ConfigLoadTask;
import app.net.HttpClient;

/** The module's own screen: the module switch, and the version check run off the UI thread. */
public class MainActivity extends Activity {
    public static String latestVersion;
    public final HttpClient buffer = new HttpClient(4);
    public Switch toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toggle = new Switch(this);
        toggle.setText("启用模块");
        toggle.setChecked(FeatureFlags.active);
        toggle.setOnCheckedChangeListener(new SettingToggleListener(new FeatureFlags(this), this));
        setContentView(toggle);
        new Thread(new ConfigLoadTask(this)).start();
    }
}
