/*
 * Calls a static method, public or not, found by class name, name and exact parameter types, and
 * returns its result. Any failure, or a void method, yields null.
 */
package com.daltabex.plugin.webview.reflect;

import java.lang.reflect.Method;

public class ReflectionHelper {

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] argsTypes, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);
            if (clazz != null) {
                Method method = clazz.getDeclaredMethod(methodName, argsTypes);
                if (method != null) {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

}
