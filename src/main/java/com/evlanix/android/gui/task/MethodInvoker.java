package com.evlanix.android.gui.task;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Calls a method by its name, the way tasks and listeners are named in this framework: the target
 * is a Class (static method) or an instance, and the overload is chosen from the runtime types of
 * the arguments. Boxed values match primitive parameters (with the usual widening), null matches
 * any reference parameter.
 */
final class MethodInvoker {

    private static final Map<Class<?>, Class<?>> BOXES = new HashMap<Class<?>, Class<?>>();
    /** Primitive widening: a value of the key type may be passed to a parameter of any listed type. */
    private static final Map<Class<?>, Set<Class<?>>> WIDENING = new HashMap<Class<?>, Set<Class<?>>>();

    static {
        BOXES.put(boolean.class, Boolean.class);
        BOXES.put(byte.class, Byte.class);
        BOXES.put(char.class, Character.class);
        BOXES.put(short.class, Short.class);
        BOXES.put(int.class, Integer.class);
        BOXES.put(long.class, Long.class);
        BOXES.put(float.class, Float.class);
        BOXES.put(double.class, Double.class);

        widen(byte.class, short.class, int.class, long.class, float.class, double.class);
        widen(short.class, int.class, long.class, float.class, double.class);
        widen(char.class, int.class, long.class, float.class, double.class);
        widen(int.class, long.class, float.class, double.class);
        widen(long.class, float.class, double.class);
        widen(float.class, double.class);
    }

    private static void widen(Class<?> from, Class<?>... to) {
        Set<Class<?>> set = new HashSet<Class<?>>();
        for (Class<?> c : to) {
            set.add(c);
        }
        WIDENING.put(from, set);
    }

    private MethodInvoker() {
    }

    /**
     * The call could not be made (no such method, no access); the cause says why.
     */
    static final class CallFailure extends Exception {
        private static final long serialVersionUID = 1L;

        CallFailure(Throwable cause) {
            super(cause.getMessage(), cause);
        }
    }

    /**
     * Runs target.method(args). Exceptions thrown by the method itself come out unwrapped; a call
     * that can't be made gives CallFailure.
     */
    static Object invoke(Object target, String methodName, Object[] args) throws Throwable {
        if (target == null || methodName == null) {
            throw new CallFailure(new NoSuchMethodException("No task target or method: " + target + "." + methodName));
        }
        Object[] params = args == null ? new Object[0] : args;
        boolean isStatic = target instanceof Class;
        Class<?> cls = isStatic ? (Class<?>) target : target.getClass();
        Method method = findMethod(cls, methodName, params, isStatic);
        if (method == null) {
            throw new CallFailure(new NoSuchMethodException(cls.getName() + "." + methodName + " for "
                    + params.length + " argument(s)"));
        }
        try {
            method.setAccessible(true);
        } catch (RuntimeException ignored) {
            // a public method of a public class runs without it
        }
        try {
            return method.invoke(isStatic ? null : target, params);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        } catch (IllegalAccessException e) {
            throw new CallFailure(e);
        } catch (IllegalArgumentException e) {
            throw new CallFailure(e);
        }
    }

    static Method findMethod(Class<?> cls, String name, Object[] args, boolean staticOnly) {
        List<Method> applicable = new ArrayList<Method>();
        Set<String> seen = new HashSet<String>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            collect(c.getDeclaredMethods(), name, args, staticOnly, applicable, seen);
        }
        // methods inherited from interfaces (default methods)
        collect(cls.getMethods(), name, args, staticOnly, applicable, seen);
        if (applicable.isEmpty()) {
            return null;
        }
        Method best = applicable.get(0);
        for (int i = 1; i < applicable.size(); ++i) {
            Method m = applicable.get(i);
            if (isMoreSpecific(m, best) && !isMoreSpecific(best, m)) {
                best = m;
            }
        }
        return best;
    }

    private static void collect(Method[] methods, String name, Object[] args, boolean staticOnly,
                                List<Method> out, Set<String> seen) {
        for (Method m : methods) {
            if (!m.getName().equals(name) || m.isBridge() || m.isSynthetic()) {
                continue;
            }
            if (staticOnly && !Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            // an override in a subclass hides the same signature further up
            String signature = signature(m);
            if (seen.contains(signature)) {
                continue;
            }
            if (accepts(types, args)) {
                seen.add(signature);
                out.add(m);
            }
        }
    }

    private static String signature(Method m) {
        StringBuilder sb = new StringBuilder(m.getName()).append('(');
        for (Class<?> t : m.getParameterTypes()) {
            sb.append(t.getName()).append(',');
        }
        return sb.append(')').toString();
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; ++i) {
            if (!accepts(types[i], args[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean accepts(Class<?> type, Object arg) {
        if (arg == null) {
            return !type.isPrimitive();
        }
        if (!type.isPrimitive()) {
            return type.isInstance(arg);
        }
        Class<?> argPrimitive = null;
        for (Map.Entry<Class<?>, Class<?>> e : BOXES.entrySet()) {
            if (e.getValue() == arg.getClass()) {
                argPrimitive = e.getKey();
                break;
            }
        }
        if (argPrimitive == null) {
            return false;
        }
        if (argPrimitive == type) {
            return true;
        }
        Set<Class<?>> wider = WIDENING.get(argPrimitive);
        return wider != null && wider.contains(type);
    }

    /** a is more specific than b when every parameter of a may be passed where b expects it. */
    private static boolean isMoreSpecific(Method a, Method b) {
        Class<?>[] ta = a.getParameterTypes();
        Class<?>[] tb = b.getParameterTypes();
        for (int i = 0; i < ta.length; ++i) {
            if (!isAssignable(tb[i], ta[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAssignable(Class<?> to, Class<?> from) {
        if (to.isAssignableFrom(from)) {
            return true;
        }
        if (to.isPrimitive() && from.isPrimitive()) {
            Set<Class<?>> wider = WIDENING.get(from);
            return wider != null && wider.contains(to);
        }
        return false;
    }
}
