/*
 * Static UI helpers for exact measure specs, forcing a view's measured size through reflection,
 * centering a child, finding a centered text baseline, logging a view tree, building child views
 * from class names and posting work to the main thread. A small reflective runner also calls
 * prepare, each Test_ method and tearDown on an object.
 */
package com.lenovo.webkit.utils;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UIUtils {

	public final static int makeExactlySize(int size) {
		return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
	}

	public final static int getMeasureSize(final int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}

	public final static void setMeasureSize(final View v, final int width,
			final int height) {

		try {
			// setMeasuredDimension is protected on View, so it is looked up reflectively and made
			// accessible; if one of the caught exceptions occurs, the view keeps its earlier
			// measured size.
			java.lang.reflect.Method method = View.class
					.getDeclaredMethod("setMeasuredDimension", int.class,
							int.class);
			method.setAccessible(true);
			method.invoke(v, width, height);
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}

	}

	public final static void setMeasureSize(final View v, final int width,
			final int height, final float scale) {
		// Scaling truncates toward zero: width 101 at scale 0.5 gives 50.
		setMeasureSize(v, (int) (width * scale), (int) (height * scale));
	}

	/**
	 * call another thread
	 * 
	 * @param testObject
	 */
	public static void callAllTestsInAnotherThread(final Object testObject) {

		// The tests block only the new thread; an exception thrown there ends that thread, not the
		// caller.
		new Thread(new Runnable() {

			@Override
			public void run() {
				callAllTests(testObject);
			}
		}).start();

	}

	public static void callAllTests(final Object testObject) {
		// getDeclaredMethods returns only methods declared on the object's own class, in no set
		// order, so Test_ methods may run in any order.
		final Method[] methods = testObject.getClass().getDeclaredMethods();
		Method preMethod = null;
		Method tearMethod = null;
		for (Method method : methods) {

			// The first pass records the prepare and tearDown hooks, matched ignoring case; the
			// second pass wraps each test with them.
			if (method.getName().equalsIgnoreCase("prepare")) {
				System.out.println("find prepare");
				method.setAccessible(true);
				preMethod = method;
			} else if (method.getName().equalsIgnoreCase("tearDown")) {
				System.out.println("find tearDown");
				method.setAccessible(true);
				tearMethod = method;
			}
		}

		for (Method method : methods) {
			if (method.getName().startsWith("Test_")) {
				System.out.println(method.getName());
				try {
					method.setAccessible(true);
					preMethod.invoke(testObject);
					method.invoke(testObject);
					tearMethod.invoke(testObject);
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {

				} catch (InvocationTargetException e) {
					// An exception thrown inside prepare, a test or tearDown stops the remaining
					// tests.
					throw new RuntimeException("fail");
				}
			}
		}

	}

	public final static int centerSize(final int containerSize,
			final int chileSize) {
		// The arithmetic shift halves and rounds down: container 100 and child 41 give 29, and a
		// child wider than its container gives a negative offset.
		return (containerSize - chileSize) >> 1;
	}

	public final static void layoutChildAbsoluteCenter(final ViewGroup parent,
			final View child, final int parentWidth, final int parentHeight) {
		final int childW = child.getMeasuredWidth();
		final int childH = child.getMeasuredHeight();

		final int l = centerSize(parentWidth, childW);
		final int t = centerSize(parentHeight, childH);

		child.layout(l, t, childW + l, childH + t);

	}

	public final static void noimplement() {
		WVLog.etrack("method NOT Implement");
	}

	private static void printName(final int cengshu, final Object view,
			final Object focused) {

		WVLog.d(cengshu + (focused == view ? "focused " : " ")
				+ view.getClass().getName());

	}

	public static void showVisualTree(final View testThis,
			final int guiCengshu, final View focuedView) {
		// Pre-order depth-first walk: each view is logged before its children, and each child is
		// logged at depth plus one.
		printName(guiCengshu, testThis, focuedView);

		if (testThis instanceof ViewGroup) {
			final ViewGroup groupView = (ViewGroup) testThis;
			if (groupView.getChildCount() == 0) {
				return;
			}
			for (int i = 0; i < groupView.getChildCount(); i++) {
				showVisualTree(groupView.getChildAt(i), guiCengshu + 1,
						focuedView);
			}
		}

	}

	/**
	 * 计算文本baseLine的位置
	 * 
	 * @param containerHeight
	 *            文本所在容器的高度
	 * @param paint
	 *            文本画笔
	 * @return text's base line
	 */
	public static final int calcYWhenAlignCenter(int containerHeight,
			final Paint paint) {
		if (paint == null) {
			return 0;
		}
		// Subtracting top, which is negative, moves from the top of the glyph box down to the
		// baseline.
		return (int) ((containerHeight - (paint.getFontMetrics().bottom - paint
				.getFontMetrics().top)) / 2.0f - paint.getFontMetrics().top);
	}

	private static Object getClassInstance(final String className,
			ViewGroup parentView, Context context) {
		Object instance = null;
		try {
			// The class needs a public constructor taking (Context, ViewGroup) in that order.
			java.lang.reflect.Constructor<?> ctor = Class.forName(className)
					.getConstructor(Context.class, ViewGroup.class);
			Object newInstance = ctor.newInstance(context, parentView);
			instance = newInstance;

		} catch (InstantiationException ignore) {
		} catch (IllegalAccessException ignore) {
		} catch (ClassNotFoundException ignore) {
		} catch (IllegalArgumentException ignore) {
		} catch (InvocationTargetException ignore) {
		} catch (SecurityException ignore) {
		} catch (NoSuchMethodException ignore) {
		}
		// Any failure above leaves instance null, and the division by zero then throws
		// ArithmeticException to the caller.
		if (instance == null) {
			// 少包了，所以再次抛出异常
			instance = 1 / 0;
		}
		return instance;
	}

	/**
	 * 根据类名等拓扑结构生成View 注意：只是生成不 会显示出来
	 * 
	 * @param context
	 *            the context
	 * @param item
	 *            the parentView
	 * @param viewClassName
	 *            viewClassName
	 * @return rootView's children
	 */
	public static View[] buildChildrenAndAddView(Context context, ViewGroup item,
			String... viewClassName) {
		View[] result = new View[viewClassName.length];
		for (int i = 0; i < viewClassName.length; i++) {
			// The parent is passed to the constructor and also receives the new view through
			// addView, in name order.
			View v = (View) UIUtils.getClassInstance(viewClassName[i], item, context);
			item.addView(v);
			result[i] = v;

		}

		return result;
	}

	public static void postToUiThread(Runnable runnable, long delayMillis) {
		// Creates a new main-looper Handler on each call; the runnable runs on the UI thread after
		// delayMillis.
		new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
	}
}
