package galdevio;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflective access to a class, given or named, and optionally one instance of it. A named class is loaded when first
 * used.
 */
final class Reflect {
    private final String className;
    private Class<?> targetClass;
    private final Object target;

    public Reflect(String className) {
        this(className, null);
    }

    public Reflect(String className, Object target) {
        this.className = className;
        this.target = target;
    }

    public Reflect(Class<?> cls) {
        this(cls, null);
    }

    public Reflect(Class<?> cls, Object target) {
        this.className = cls.getName();
        this.targetClass = cls;
        this.target = target;
    }

    public Class<?> getTargetClass() throws ClassNotFoundException {
        if (targetClass == null) {
            targetClass = Class.forName(className);
        }
        return targetClass;
    }

    public boolean hasField(String name) throws ClassNotFoundException {
        try {
            findField(name);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    public Object getField(String name) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        return findField(name).get(target);
    }

    public int getInt(String name) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        return findField(name).getInt(target);
    }

    public Object newInstance() throws ClassNotFoundException, NoSuchMethodException, InstantiationException,
            IllegalAccessException, InvocationTargetException {
        Constructor<?> constructor = getTargetClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * A class or method that cannot be found comes back as an InvocationTargetException holding the cause.
     */
    public Object invoke(String name, Class<?>[] params, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        Method method;
        try {
            method = findMethod(getTargetClass(), name, params);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            throw new InvocationTargetException(e, name);
        }
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    private Field findField(String name) throws ClassNotFoundException, NoSuchFieldException {
        for (Class<?> c = getTargetClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>[] params) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, params);
            } catch (NoSuchMethodException e) {
                // look in the super class
            }
        }
        return cls.getMethod(name, params);
    }
}
