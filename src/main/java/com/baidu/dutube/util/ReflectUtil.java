package com.baidu.dutube.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射方法类
 */
public class ReflectUtil {

    /**
     * 执行实例方法
     * @param owner 实例对象
     * @param methodName 要执行的方法名
     * @param parameterTypes 方法参数类型列表
     * @param arguments 方法参数实例列表
     * @return 执行类方法返回的结果
     */
    public static Object invokeInstanceMethod(Object owner, String methodName,
                                              Class[] parameterTypes,//参数类型
                                              Object[] arguments//参数
    ) throws Exception {
        Class ownerClass = owner.getClass();

        // getDeclaredMethod finds only methods declared on the runtime class itself, not inherited
        // ones; setAccessible allows private methods to be called.
        Method method = ownerClass.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);

        return method.invoke(owner, arguments);
    }

    /**
     * 执行类方法
     * @param ownerClass 类
     * @param methodName 方法名
     * @param parameterTypes 方法参数类型列表
     * @param arguments 方法参数实例列表
     * @return 执行类方法返回的结果
     */
    public static Object invokeClassMethod(Class ownerClass, String methodName,
                                           Class[] parameterTypes,//参数类型
                                           Object[] arguments//参数
    ) throws Exception {

        Method method = ownerClass.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);

        // The receiver is ignored for static methods, so only static methods of ownerClass can be
        // called here.
        return method.invoke(ownerClass, arguments);
    }

    /**
     * 执行静态方法
     * @param targetClassName 类名
     * @param methodName 方法名
     * @param parameterTypes 方法参数类型列表
     * @param arguments 方法参数实例列表
     * @return 执行静态方法返回的结果
     */
    public static Object invokeStaticMethodByName(String targetClassName,
                                                  String methodName,
                                                  Class[] parameterTypes,//参数类型
                                                  Object[] arguments//参数
    ) throws Exception {
        // An unknown class name throws ClassNotFoundException, which propagates to the caller.
        Class targetClass = Class.forName(targetClassName);

        Method method = targetClass.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);

        // The null receiver limits this to static methods.
        return method.invoke(null, arguments);
    }

    /**
     * 设置Int字段
     * @param ownerClass 类
     * @param owner 类实例
     * @param name 字段名
     * @param value 字段值
     */
    public static void setIntField(Class ownerClass,
                                   Object owner,
                                   String name,
                                   int value) {
        // No failure reaches the caller; IllegalAccessException is dropped silently and the other
        // listed exceptions are only printed.
        try {
            Field field = ownerClass.getDeclaredField(name);
            field.setAccessible(true);

            field.set(owner, value);
        } catch (IllegalAccessException ex) {

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取字段Int值
     * @param ownerClass 类
     * @param owner 类实例
     * @param fieldName 字段名
     * @return 对应名字字段的Int值
     */
    public static int getIntField(Class ownerClass,
                                  Object owner,
                                  String fieldName) {
        try {
            Field field = ownerClass.getDeclaredField(fieldName);
            field.setAccessible(true);

            return field.getInt(owner);
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        // A failed lookup or read also returns 0, so it cannot be told apart from a field that
        // holds 0.
        return 0;
    }
}
