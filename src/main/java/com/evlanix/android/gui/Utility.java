package com.evlanix.android.gui;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Utility {

    /**
     * dp to pixels, rounded; e.g. 10 dp on a density 3 screen gives 30.
     */
    public static int dip2Px(int dip, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * The first method named name declared by cls or a superclass, made accessible; null if none.
     */
    public static Method getAccessibleMethodByName(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * The field named name declared by cls or a superclass, made accessible; null if none.
     */
    public static Field getAccessibleFieldByName(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
