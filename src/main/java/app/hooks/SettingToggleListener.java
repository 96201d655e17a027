/*
 * Handles a switch toggle by showing a short toast, setting the static FeatureFlags.active to the
 * checked state, then storing the setting through owner.helper.save with three decoded strings and
 * the same boolean. Both branches run these steps in the same order, so the shared flag changes
 * before anything is saved.
 */
package app.hooks;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.codec.StringDecoder;

public class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Context context;
    public final FeatureFlags owner;

    public SettingToggleListener(FeatureFlags owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String p_k, p_k_desc, p_k_code;
        Boolean p_v;
        if (isChecked) {
            app.ui.ToastHelper.show(new byte[] {}, new byte[] {}, this.context, Toast.LENGTH_SHORT);
            FeatureFlags.active = true;
            p_k = StringDecoder.decode (new byte[] {}, new byte[] {});
            p_k_desc = StringDecoder.decode (new byte[] {}, new byte[] {});
            p_k_code = StringDecoder.decode (new byte[] {}, new byte[] {});
            p_v = true;
        } else {
            app.ui.ToastHelper.show(new byte[] {}, new byte[] {}, this.context, Toast.LENGTH_SHORT);
            FeatureFlags.active = false;
            p_k = StringDecoder.decode (new byte[] {}, new byte[] {});
            p_k_desc = StringDecoder.decode (new byte[] {}, new byte[] {});
            p_k_code = StringDecoder.decode (new byte[] {}, new byte[] {});
            p_v = false;
        }
        // The single save call sits after the if/else so it serves both branches, and each branch
        // assigns all four values before it runs.
        this.owner.helper.save(p_k, p_k_desc, p_k_code, p_v);
    }
}
