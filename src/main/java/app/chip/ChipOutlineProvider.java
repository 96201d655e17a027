/*
 * Gives the view the outline of the chip's drawable, ignoring the view argument; without a
 * drawable, the outline gets zero alpha instead.
 */
package app.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

public class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(final Chip chip) {
        this.chip = chip;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void getOutline(View view, Outline outline) {
        if (this.chip.chipDrawable != null) {
            this.chip.chipDrawable.getOutline(outline);
        } else {
            // Zero alpha means the outline casts no shadow.
            outline.setAlpha(0.0f);
        }
    }
}
