// Stand-in for the Xposed framework's API (not available here). The real framework patches the
// hooked method itself; here the stand-in host's hookable methods hand their body to invoke(),
// which runs the hooks registered for that method around it.
package de.robv.android.xposed;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XposedBridge {
    static final Map<Member, List<XC_MethodHook>> hooks = new ConcurrentHashMap<>();

    public static void log(String text) {
        System.out.println("[xposed] " + text);
    }

    public static void log(Throwable t) {
        System.out.println("[xposed] " + t);
        t.printStackTrace(System.out);
    }

    /** The stand-in host calls this when it starts: hooks belong to one host process. */
    public static void unhookAll() {
        hooks.clear();
    }

    static void hookMethod(Member method, XC_MethodHook callback) {
        hooks.computeIfAbsent(method, m -> new CopyOnWriteArrayList<>()).add(callback);
    }

    /** Runs the hooks of the method named so on thisObject's class around body. */
    public static Object invoke(Object thisObject, String methodName, Object[] args, Callable<Object> body) throws Throwable {
        List<XC_MethodHook> registered = new ArrayList<>();
        for (Map.Entry<Member, List<XC_MethodHook>> e : hooks.entrySet()) {
            Member m = e.getKey();
            if (m.getName().equals(methodName) && m.getDeclaringClass().isInstance(thisObject)
                    && ((Method) m).getParameterCount() == args.length) {
                registered.addAll(e.getValue());
            }
        }
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.thisObject = thisObject;
        param.args = args;
        for (XC_MethodHook hook : registered) {
            // An exception from a hook propagates out of invoke; Xposed logs it and goes on.
            hook.beforeHookedMethod(param);
        }
        if (!param.returnEarly) {
            // If body throws, no after hook runs; Xposed stores the throwable and still runs them.
            param.result = body.call();
        }
        // The after hooks run in registration order; Xposed runs them in reverse.
        for (XC_MethodHook hook : registered) {
            hook.afterHookedMethod(param);
        }
        return param.result;
    }
}
