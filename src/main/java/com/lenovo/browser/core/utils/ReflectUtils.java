package com.lenovo.browser.core.utils;

import java.lang.reflect.Constructor;

/**
 * Builds objects of classes that are only known at run time.
 */
public class ReflectUtils {
    /**
     * A new instance through the constructor taking the given parameter types, or null when the
     * class has no such constructor or the constructor throws.
     */
    public static Object newInstance(Class<?> clazz, Class<?>[] types, Object[] args) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            return null;
        }
    }
}
