package app.ui;

import android.content.Context;
import android.widget.Toast;

import app.codec.StringDecoder;

public final class ToastHelper {
    /** Shows the hidden text as a toast. */
    public static void show(byte[] text, byte[] key, Context context, int duration) {
        Toast.makeText(context, StringDecoder.decode(text, key), duration).show();
    }
}
