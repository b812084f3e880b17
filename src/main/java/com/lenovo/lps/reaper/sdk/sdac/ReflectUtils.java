/*
 * Calls methods by name through reflection, logging the exception message and returning null
 * instead of throwing when the method is not found or the call fails.
 */
package com.lenovo.lps.reaper.sdk.sdac;

import com.lenovo.lps.reaper.sdk.util.Logger;

import java.lang.reflect.Method;

public final class ReflectUtils {
	public static Object invoke2(Object target, String methodName) {
		try {
			// The name check only sees methods declared directly on the runtime class and ignores
			// parameter types and inherited methods. getMethod then needs a public match, and a
			// mismatch throws into the catch.
			if (hasDeclaredMethod(target.getClass(), methodName)) {
				return target.getClass().getMethod(methodName, new Class[0]).invoke(target);
			}
		} catch (Exception e) {
			Logger.error("ReflectUtils", e.getMessage());
		}
		return null;
	}

	public static Object invokeWithArgs(Object target, String methodName, Class[] parameterTypes, Object... args) {
		try {
			if (hasDeclaredMethod(target.getClass(), methodName)) {
				return target.getClass().getMethod(methodName, parameterTypes).invoke(target, args);
			}
		} catch (Exception e) {
			Logger.error("ReflectUtils", e.getMessage());
		}
		return null;
	}

	public static Object invokeStatic(String className, String methodName, Class[] parameterTypes, Object... args) {
		try {
			Class clazz = Class.forName(className);
			if (hasDeclaredMethod(clazz, methodName)) {
				// The class object is passed as the receiver; for a static method, reflection
				// ignores it.
				return clazz.getMethod(methodName, parameterTypes).invoke(clazz, args);
			}
		} catch (Exception e) {
			Logger.error("ReflectUtils", e.getMessage());
		}
		return null;
	}

	public static boolean hasDeclaredMethod(Class clazz, String methodName) {
		try {
			Method[] declaredMethods = clazz.getDeclaredMethods();

			for (Method method : declaredMethods) {
				if (methodName.equals(method.getName())) {
					return true;
				}
			}
		} catch (Exception e) {
			Logger.error("ReflectUtils", e.getMessage());
		}

		return false;
	}
}
