/*
 * Calls methods by name through reflection, lifting access checks so private methods can be
 * reached, and returns null when the lookup or the call fails.
 */
package unnamed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * @param clazz 要执行方法的对象
     * @param methodName 要调用的目标方法名
     * */
    public static Object invokeMethod(Object clazz,String methodName,Class<?>[] parameters,Object... args) {
        // Only methods declared on the object's own runtime class are found, not inherited ones. A
        // void method also returns null, so the result cannot tell failure from success.
        try {
            Method method = clazz.getClass().getDeclaredMethod(methodName,parameters);
            method.setAccessible(true);
            return method.invoke(clazz,args);
        } catch (RuntimeException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.d("ReflectUtils", "e="+e);
        }

        return null;
    }

    public static Object invokeStaticMethod(String className,String methodName,Class<?>[] parameters,Object... args) {
        Object result = null;
        try {
            // className must be a fully qualified binary name; the method is invoked with a null
            // receiver, so it must be static.
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, parameters);
            method.setAccessible(true);
            result = method.invoke(null, args);
        } catch (RuntimeException | ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.d("ReflectUtils", "e="+e);
        }


        return result;
    }

}
