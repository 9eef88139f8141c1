package com.elvano.pushUtils.utils;

/**
 * Calls by name.
 */
public class ReflectUtil {

    /**
     * Calls the public method without arguments on the target; a null target calls it statically.
     */
    public static Object invoke(Class<?> type, Object target, String methodName) throws ReflectiveOperationException {
        return type.getMethod(methodName).invoke(target);
    }
}
