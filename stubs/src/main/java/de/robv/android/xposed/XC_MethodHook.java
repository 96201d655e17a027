// Stand-in for the Xposed framework's API (not available here): only what the module calls.
package de.robv.android.xposed;

import java.lang.reflect.Member;

public abstract class XC_MethodHook {
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    public static class MethodHookParam {
        /**
         * This stub's XposedBridge.invoke never sets it, so hooks see null here; Xposed fills in
         * the hooked member.
         */
        public Member method;
        public Object thisObject;
        public Object[] args;
        Object result;
        boolean returnEarly;

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
            this.returnEarly = true;
        }
    }
}
