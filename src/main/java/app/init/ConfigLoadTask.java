package app.init;

import com.demo.tl_ing.main.MainActivity;

import app.codec.StringDecoder;
import app.ui.ErrorLogger;

public class ConfigLoadTask implements Runnable {
    public final MainActivity activity;

    public ConfigLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            MainActivity.latestVersion = activity.buffer.read(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            ErrorLogger.logError(e, "", StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
