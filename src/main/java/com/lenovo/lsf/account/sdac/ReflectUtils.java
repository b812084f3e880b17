/*
 * Calls methods by name through reflection and turns every failure into a null return, so callers
 * never see an exception.
 */
package com.lenovo.lsf.account.sdac;

import java.lang.reflect.Method;

public class ReflectUtils {
	/**
	 * Only methods declared on clazz itself are checked, and only by name; inherited methods and
	 * parameter types are not considered.
	 */
	public static boolean hasMethod(Class clazz, String methodName) {
		try {
			Method[] methods = clazz.getDeclaredMethods();
			for (Method method : methods) {
				if (methodName.equals(method.getName())) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static Object invoke(Object object, String methodName,
			Class[] parameterTypes, Object... args) {
		try {
			// The name check looks at declared methods, but getMethod needs a public method with
			// matching parameter types, so both must hold or null comes back.
			if (hasMethod(object.getClass(), methodName)) {
				Method method = object.getClass().getMethod(methodName,
						parameterTypes);
				return method.invoke(object, args);
			}
		} catch (Exception e) {

		}
		return null;
	}

	public static Object invokeClass(String className, String methodName,
			Class[] parameterTypes, Object... args) {
		try {
			Class clazz = Class.forName(className);
			if (hasMethod(clazz, methodName)) {
				Method method = clazz.getMethod(methodName, parameterTypes);
				// Passing the Class as the receiver works for static methods, whose receiver is
				// ignored.
				return method.invoke(clazz, args);
			}
		} catch (Exception e) {

		}
		return null;
	}
}
