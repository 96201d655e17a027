// Stand-in for Material Components' Chip (not available here): a view with the chip drawable
// field that the module's outline provider reads.
package com.google.android.material.chip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class Chip extends View {
    /**
     * Public and never assigned in this stub, so it stays null unless set; Material keeps
     * chipDrawable private behind getChipDrawable().
     */
    public Drawable chipDrawable;

    public Chip(Context context) {
        super(context);
    }
}
