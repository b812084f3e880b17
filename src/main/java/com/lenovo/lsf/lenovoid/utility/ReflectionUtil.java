package com.lenovo.lsf.lenovoid.utility;

import java.lang.reflect.Method;

/**
 * 
 * 反射工具类
 * 
 * 
 */
public final class ReflectionUtil
{

    /**
     * 反射调用对象方法
     * 
     * @param object  被调用的方法所在对象
     * @param methodName 方法名称
     * @param params 参数类型
     * @param args 参数
     * @return 方法返回值
     */
    public static Object invokeMethod(Object object, String methodName,
            Class[] params, Object ... args){
        // Returns null both when the call fails and when the method itself returns null, so
        // callers cannot tell the two apart.
        Object result = null;
        try {
            // Only methods declared directly on the runtime class pass this check. Inherited
            // public methods are treated as absent even though getMethod could find them.
            if (hasMethod(object.getClass(), methodName)) {
                Method method = object.getClass().getMethod(methodName, params);
                result = method.invoke(object, args);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 反射调用类的静态方法
     * 
     * @param className 被调用的方法所在类目
     * @param methodName 方法名称
     * @param params 参数类型
     * @param args 参数
     * @return 方法返回值
     */
    public static Object invokeStaticMethod(String className, String methodName,
            Class[] params, Object ... args){
        Object result = null;
        try {
            Class<?> forName = Class.forName(className);
            if (hasMethod(forName, methodName)) {
                Method method = forName.getMethod(methodName, params);
                // The receiver is ignored for static methods, so passing the Class object is
                // harmless.
                result = method.invoke(forName, args);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 判断对象中是否有该方法
     * 
     * @param cls 对象所属类
     * @param methodName 方法名称
     * @return true ：有这样的方法, false没有
     */
    private static boolean hasMethod(Class cls, String methodName) {
        boolean hasMethod = false;

        try {
            for (Method method : cls.getDeclaredMethods()) {
                // Matches by name only. An overload with other parameter types still passes, and
                // getMethod then throws, which is caught and yields null.
                if (methodName.equals(method.getName())) {
                    hasMethod = true;
                    break;
                }
            }
        } catch (Exception e) {
        }

        return hasMethod;
    }

}
