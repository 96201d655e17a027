// Stand-in for the Xposed framework's API (not available here): only what the module calls,
// doing real reflection.
package de.robv.android.xposed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XposedHelpers {
    public static Class<?> findClass(String className, ClassLoader classLoader) {
        try {
            return Class.forName(className, false, classLoader);
        } catch (ClassNotFoundException e) {
            // The error is wrapped in a RuntimeException; Xposed throws its own
            // XposedHelpers.ClassNotFoundError.
            throw new RuntimeException(e);
        }
    }

    /** The last argument is the callback; the others are parameter types (classes or class names). */
    public static void findAndHookMethod(String className, ClassLoader classLoader, String methodName, Object... typesAndCallback) {
        Class<?> clazz = findClass(className, classLoader);
        Class<?>[] types = new Class<?>[typesAndCallback.length - 1];
        for (int i = 0; i < types.length; i++) {
            Object t = typesAndCallback[i];
            types[i] = t instanceof Class ? (Class<?>) t : findClass((String) t, classLoader);
        }
        try {
            Method method = clazz.getDeclaredMethod(methodName, types);
            // A last argument that is not an XC_MethodHook fails here with a ClassCastException,
            // and nothing is returned. Xposed throws an IllegalArgumentException in that case and
            // returns an Unhook.
            XposedBridge.hookMethod(method, (XC_MethodHook) typesAndCallback[types.length]);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object callMethod(Object obj, String methodName, Object... args) {
        return invoke(obj.getClass(), obj, methodName, args);
    }

    public static Object callStaticMethod(Class<?> clazz, String methodName, Object... args) {
        return invoke(clazz, null, methodName, args);
    }

    public static Object getObjectField(Object obj, String fieldName) {
        try {
            Field field = findField(obj.getClass(), fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(clazz.getName() + "#" + fieldName);
    }

    private static Object invoke(Class<?> clazz, Object obj, String methodName, Object[] args) {
        List<Method> candidates = new ArrayList<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            candidates.addAll(Arrays.asList(c.getDeclaredMethods()));
        }
        // Takes the first fitting method in getDeclaredMethods order, which the JVM leaves
        // unspecified; Xposed picks the most specific match.
        for (Method m : candidates) {
            if (m.getName().equals(methodName) && fits(m.getParameterTypes(), args)) {
                try {
                    m.setAccessible(true);
                    return m.invoke(obj, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    // Rethrows the target's own RuntimeException; Xposed wraps every cause in
                    // InvocationTargetError.
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(clazz.getName() + "#" + methodName + Arrays.toString(args)));
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i].isPrimitive() ? boxed(types[i]) : types[i];
            if (args[i] != null && !t.isInstance(args[i])) {
                return false;
            }
            if (args[i] == null && types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == long.class) return Long.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == double.class) return Double.class;
        if (primitive == float.class) return Float.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        return Character.class;
    }
}
