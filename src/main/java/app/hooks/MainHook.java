/*
 * Wires the module into the host. Once the host package loads, it keeps the host runtime for
 * ReflectiveCallHelper, reads the version, builds every handler once and hooks four host methods.
 * Group messages go through MessageHook to the whole handler list in order. Join, quit and mute
 * events go straight to the few handlers kept in locals, so those handlers get both messages and
 * events on the same instance and share whatever state they hold. Handler failures are logged and
 * do not reach the host.
 */
package app.hooks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.brivonex.BrivoNexHandler;
import app.command.AchievementCommandHandler;
import app.command.AutoReplyCommand;
import app.command.BanWordHandler;
import app.command.EncodeDecodeHandler;
import app.command.GameProfileCommand;
import app.command.GroupCommandHandler;
import app.command.GroupQuitHandler;
import app.command.GroupVerifier;
import app.command.ImageCommands;
import app.command.LinkParseHandler;
import app.command.MenuHandler;
import app.command.PetCommandHandler;
import app.command.QueryCommands;
import app.command.QuoteHandler;
import app.command.RepeatPrefixHandler;
import app.command.SettingsCommandHandler;
import app.command.ShutUpCommand;
import app.command.VideoCommandHandler;
import app.command.WelcomeCommand;
import app.handler.CommandHandler;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/** The module's entry, named in assets/xposed_init: hooks the host's group messages and member events (joins, quits, mutes). */
public class MainHook implements IXposedHookLoadPackage {
    public static final String HOST_PACKAGE = "stubs.host";
    public static final String HOST_CLASS = HOST_PACKAGE + ".ChatHost";

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
        // Other packages that load the module get no hooks at all.
        if (!lpparam.packageName.equals(HOST_PACKAGE)) {
            return;
        }
        ClassLoader loader = lpparam.classLoader;
        // The runtime must be stored before anything below, since the version read on the next
        // line and every ReflectiveCallHelper call go through it.
        ReflectiveCallHelper.runtime = XposedHelpers.callStaticMethod(XposedHelpers.findClass(HOST_CLASS, loader), "getRuntime");
        AppState.versionCode = (Integer) XposedHelpers.callMethod(ReflectiveCallHelper.runtime, "getVersionCode");

        final WelcomeCommand welcome = new WelcomeCommand();
        final GroupVerifier verifier = new GroupVerifier();
        final GroupCommandHandler groupAdmin = new GroupCommandHandler();
        final GroupQuitHandler quit = new GroupQuitHandler();
        final ShutUpCommand shutUp = new ShutUpCommand();
        // List order is dispatch order; app.command.CommandHandler is written out in full because
        // its simple name clashes with the imported interface.
        List<CommandHandler> handlers = new ArrayList<>(Arrays.asList(
                new MenuHandler(), new EncodeDecodeHandler(), new QuoteHandler(), new ImageCommands(),
                new QueryCommands(), new LinkParseHandler(), new VideoCommandHandler(),
                new app.command.CommandHandler(), new BrivoNexHandler(), groupAdmin, welcome, quit, verifier,
                shutUp, new AutoReplyCommand(), new BanWordHandler(), new SettingsCommandHandler(),
                new RepeatPrefixHandler(), new GameProfileCommand(), new AchievementCommandHandler(),
                new PetCommandHandler()));

        XposedHelpers.findAndHookMethod(HOST_CLASS, loader, "receiveGroupMessage", HOST_CLASS + "$ChatMessage", new MessageHook(handlers));
        // Runs after the host has handled the join; each reaction is wrapped separately, so a
        // failing welcome does not skip the verification or the blacklist check.
        XposedHelpers.findAndHookMethod(HOST_CLASS, loader, "memberJoined", String.class, String.class, new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) {
                String group = (String) param.args[0];
                String user = (String) param.args[1];
                run(() -> welcome.onMemberJoin(group, user));
                run(() -> verifier.onMemberJoin(group, user));
                run(() -> groupAdmin.checkBlacklistOnJoin(group, user));
            }
        });
        XposedHelpers.findAndHookMethod(HOST_CLASS, loader, "memberQuit", String.class, String.class, new XC_MethodHook() {
            // before the host drops the member, while its nickname is still known
            @Override
            protected void beforeHookedMethod(MethodHookParam param) {
                run(() -> quit.onMemberQuit((String) param.args[0], (String) param.args[1]));
            }
        });
        XposedHelpers.findAndHookMethod(HOST_CLASS, loader, "memberMuted", String.class, String.class, String.class, long.class, new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) {
                Object[] a = param.args;
                // The mute length arrives boxed in args, hence the Long cast.
                run(() -> shutUp.onMemberMuted((String) a[0], (String) a[1], (String) a[2], (Long) a[3]));
            }
        });
    }

    /**
     * Logs any Throwable through XposedBridge instead of letting it out into the host's code.
     */
    private static void run(Runnable handler) {
        try {
            handler.run();
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
    }
}
