package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Switch;

import com.demo.tl_ing.main.MainActivity;
import com.google.android.material.chip.Chip;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.manifest.IntentFilterData;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.chip.ChipOutlineProvider;
import app.hooks.FeatureFlags;

/** The module's own screen, opened from its manifest's launcher entry, and the chip outline. */
@RunWith(RobolectricTestRunner.class)
public class ModuleScreenTest {

    @Test
    public void theLauncherScreenLoadsOffTheUiThreadAndItsSwitchSaves() throws Exception {
        // Robolectric's default (binary) resource mode installs a package only from a built APK, so
        // the manifest is read with Robolectric's own parser: MainActivity is the launcher
        URL file = getClass().getClassLoader().getResource("AndroidManifest.xml");
        AndroidManifest manifest = new AndroidManifest(Paths.get(file.toURI()), null, null);
        IntentFilterData filter = manifest.getActivityData(MainActivity.class.getName()).getIntentFilters().get(0);
        assertEquals(List.of(Intent.ACTION_MAIN), filter.getActions());
        assertEquals(List.of(Intent.CATEGORY_LAUNCHER), filter.getCategories());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(manifest.getPackageName(), MainActivity.class.getName());

        FeatureFlags.active = false;
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Throwable error = null;
        for (int i = 0; i < 250 && error == null; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
                if (item.type == Log.ERROR) {
                    error = item.throwable;
                }
            }
            Thread.sleep(20);
        }
        // the hidden URL fails inside ConfigLoadTask, on its own thread: onCreate is not on the stack
        assertTrue(error instanceof MalformedURLException);
        assertFalse(Arrays.toString(error.getStackTrace()).contains("onCreate"));

        Switch toggle = (Switch) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("启用模块", toggle.getText().toString());
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(FeatureFlags.active);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).getBoolean("", false));
        toggle.performClick();
        assertFalse(FeatureFlags.active);
        assertFalse(screen.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).getBoolean("", true));
    }

    @Test
    public void theChipOutlineIsItsDrawablesOrTransparent() {
        Chip chip = new Chip(RuntimeEnvironment.getApplication());
        ChipOutlineProvider provider = new ChipOutlineProvider(chip);
        Outline outline = new Outline();
        outline.setAlpha(1f);
        provider.getOutline(chip, outline);
        assertEquals(0f, outline.getAlpha(), 0f);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(0xFF336699);
        shape.setCornerRadius(8);
        shape.setBounds(4, 6, 104, 46);
        chip.chipDrawable = shape;
        provider.getOutline(chip, outline);
        Rect rect = new Rect();
        assertTrue(outline.getRect(rect));
        assertEquals(new Rect(4, 6, 104, 46), rect);
        assertEquals(8f, outline.getRadius(), 0f);
    }
}
