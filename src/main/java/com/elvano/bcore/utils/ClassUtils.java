/*
 * Creates objects and calls methods by reflection, from class and method names given as strings.
 * Three loaders turn a class name into an object, either through a public no-argument static
 * getInstance or through a public no-argument constructor. Each loader logs and returns null when
 * any reflective step fails. invoke then calls a public method that takes a single Map on such an
 * object. On failure it writes a code and message into one shared static JSON object and passes
 * that to the module listener registered with BCoreModuleManager.
 */
package com.elvano.bcore.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.OnModuleListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 反射工具类
 */
public class ClassUtils {
	/**
	 * Shared by every invoke call: each failure overwrites its code and msg keys, and the object
	 * is never cleared, so the listener always gets the latest failure.
	 */
	private static JSONObject mInvokeJson = new JSONObject();

	/**
	 * 通过getInstance加载BCoreModule类
	 */
	public static BCoreModule classLoading(String className) {
		BCoreLog.d("classLoading start");
		BCoreLog.v(className);

		if (TextUtils.isEmpty(className)) {
			BCoreLog.w("className is empty, failed");
			return null;
		}

		Class<?> clazz;
		Method method;
		BCoreModule module = null;

		try {
			// Class.forName resolves the name and initialises the class, so a static initialiser
			// runs here on first use.
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			BCoreLog.w(className + " ClassNotFoundException, failed");
			BCoreLog.v(Log.getStackTraceString(e));
			return null;
		}

		try {
			// getMethod finds only public methods with no parameters, including inherited ones.
			method = clazz.getMethod("getInstance");
			BCoreLog.d("classLoading success");
		} catch (NoSuchMethodException e) {
			BCoreLog.w(className + " getInstance NoSuchMethodException, failed");
			BCoreLog.v(Log.getStackTraceString(e));
			return null;
		}

		try {
			// invoke ignores its receiver for a static method, so passing the Class object works.
			// If getInstance is an instance method, the receiver is not an instance and the
			// IllegalArgumentException is caught below. A result that is not a BCoreModule throws
			// ClassCastException, which is not caught here.
			module = (BCoreModule) method.invoke(clazz);
		} catch (IllegalAccessException e) {
			BCoreLog.w(className + " getInstance IllegalAccessException, failed");
			BCoreLog.v(Log.getStackTraceString(e));
		} catch (IllegalArgumentException e) {
			BCoreLog.w(className + " getInstance IllegalArgumentException, failed");
			BCoreLog.v(Log.getStackTraceString(e));
		} catch (InvocationTargetException e) {
			BCoreLog.w(className + " getInstance InvocationTargetException, failed");
			BCoreLog.v(Log.getStackTraceString(e));
		}
		BCoreLog.d("classLoading end");

		// Null when getInstance threw or could not be called.
		return module;
	}

	/**
	 * 反射获取单例类
	 */
	public static <T> T getInstance(String className, Class<T> t) {

		BCoreLog.d("getInstance start: " + className + ", " + t);
		if (TextUtils.isEmpty(className)) {
			BCoreLog.w(className + " className is empty, failed");
			return null;
		}

		Class<?> clazz;
		Method method;
		T instance = null;

		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			BCoreLog.w(className + " ClassNotFoundException, failed");
			BCoreLog.v(Log.getStackTraceString(e));
			return null;
		}

		try {
			method = clazz.getMethod("getInstance");
		} catch (NoSuchMethodException e) {
			BCoreLog.w(className + " getInstance NoSuchMethodException, failed");
			BCoreLog.v(Log.getStackTraceString(e));
			return null;
		}

		try {
			// The cast to T is unchecked at runtime, so a result of the wrong type only fails
			// where the caller uses it; the Class argument serves only the log line.
			instance = (T) method.invoke(clazz);
			BCoreLog.d("getInstance success");
		} catch (IllegalAccessException e) {
			BCoreLog.w(className + " getInstance IllegalAccessException, failed");
			BCoreLog.v(Log.getStackTraceString(e));
		} catch (IllegalArgumentException e) {
			BCoreLog.w(className + " getInstance IllegalArgumentException, failed");
			BCoreLog.v(Log.getStackTraceString(e));
		} catch (InvocationTargetException e) {
			BCoreLog.w(className + " getInstance InvocationTargetException, failed");
			BCoreLog.v(Log.getStackTraceString(e));
		}

		return instance;
	}

	/**
	 * 通过类名来创建对象
	 */
	public static <T> T classLoading(String className, Class<T> t) {
        BCoreLog.d("classLoading: " + className + ", " + t);

		if (TextUtils.isEmpty(className)) {
			BCoreLog.w(className + " className is empty, failed");
			return null;
		}

		Class<?> clazz;
		Constructor<?> constructor;
		T instance = null;

		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			BCoreLog.w(className + " ClassNotFoundException, this module is failed");
			BCoreLog.v(Log.getStackTraceString(e));
			return null;
		}

		try {
			// Only a public constructor with no parameters is found; a class with only
			// parameterised or non-public constructors returns null.
			constructor = clazz.getConstructor();
		} catch (NoSuchMethodException e) {
			BCoreLog.w(className + " NoSuchMethodException, Failed to get the constructor");
			BCoreLog.v(Log.getStackTraceString(e));
			return null;
		}

		try {
			instance = (T) constructor.newInstance();
			BCoreLog.d("classLoading success");
		} catch (InstantiationException e) {
			BCoreLog.w(className + " InstantiationException, Failed to get the instance");
			BCoreLog.v(Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			BCoreLog.w(className + " IllegalAccessException, Failed to get the instance");
			BCoreLog.v(Log.getStackTraceString(e));
		} catch (IllegalArgumentException e) {
			BCoreLog.w(className + " IllegalArgumentException, Failed to get the instance");
			BCoreLog.v(Log.getStackTraceString(e));
		} catch (InvocationTargetException e) {
			BCoreLog.w(className + " InvocationTargetException, Failed to get the instance");
			BCoreLog.v(Log.getStackTraceString(e));
		}

		return instance;
	}

	/**
	 * 调用方法
	 *
	 * @param instance   实例
	 * @param moduleName 模块名称
	 * @param methodName 方法名称
	 * @param map        参数
	 */
	public static Object invoke(final Object instance, String moduleName, String methodName, final Map<String, Object> map) {
		BCoreLog.d("invoke: " + methodName);

		Object object = null;
		Method method;

		if (instance == null) {
			BCoreLog.w("clz is null, failed");
			return null;
		}

		try {
			// Looks up a public method by exact name whose single parameter is declared as Map,
			// for example handle(Map<String, Object>); overloads with other parameter types are
			// not matched.
			method = instance.getClass().getMethod(methodName, Map.class);
			if (method != null) {
				BCoreLog.d("invoke success");
				// On success the method's own return value is returned at once, and the listener
				// is not told.
				object = method.invoke(instance, map);
				return object;
			} else {
				mInvokeJson.put("code", -7);
				mInvokeJson.put("msg", "method is null");
				BCoreLog.w("method is null");
			}
		} catch (NoSuchMethodException e) {
			mInvokeJson.put("code", -7);
			mInvokeJson.put("msg", "该模块无法识别该方法，请核对");
			BCoreLog.w(methodName + "该模块无法识别该方法，请核对");
			BCoreLog.v(Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			mInvokeJson.put("code", -7);
			mInvokeJson.put("msg", "IllegalAccessException, Failed to invoke");
			BCoreLog.w(methodName + " IllegalAccessException, Failed to invoke, ignored");
			BCoreLog.v(Log.getStackTraceString(e));
		} catch (IllegalArgumentException e) {
			mInvokeJson.put("code", -7);
			mInvokeJson.put("msg", "IllegalArgumentException, Failed to invoke");
			BCoreLog.w(methodName + "该方法参数异常，请核对");
			BCoreLog.v(Log.getStackTraceString(e));
		} catch (InvocationTargetException e) {
			mInvokeJson.put("code", -7);
			// This message carries the full stack trace of the exception thrown by the called
			// method.
			mInvokeJson.put("msg", "InvocationTargetException, Failed to invoke: " + Log.getStackTraceString(e));
			BCoreLog.w(methodName + " InvocationTargetException, Failed to invoke, ignored");
			BCoreLog.v(Log.getStackTraceString(e));
		}
		// Reached only after a failure; every failure path sets code -7, and the method then
		// returns null.
		OnModuleListener moduleListener = BCoreModuleManager.getInstance().getModuleListener();
		if (moduleListener != null) {
			moduleListener.onModule(moduleName, methodName, mInvokeJson.toJSONString());
		}

		return object;
	}

	/**
	 * 检查类是否是某一个类的子类
	 */
	public static boolean checkClass(String className, Class t) {
		try {
			Class<?> clz = Class.forName(className);
			// True when clz is t itself or extends or implements it, for example an ArrayList
			// class name checked against List.class.
			return t.isAssignableFrom(clz);
		} catch (ClassNotFoundException e) {
			BCoreLog.w(className + " ClassNotFoundException, Failed to checkClass, ignored");
			BCoreLog.v(Log.getStackTraceString(e));
			return false;
		}
	}
}
