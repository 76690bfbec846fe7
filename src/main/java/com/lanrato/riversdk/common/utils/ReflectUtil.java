/*
 * Wraps java.lang.reflect calls that load classes by name, build instances, read static fields and
 * open up non-public members. Apart from accessible, each method logs its arguments and, on the
 * reflective exceptions it catches, prints and logs them and returns null instead of throwing (one
 * case returns an empty string), so callers must check the result. Classes are loaded with
 * Class.forName, so class paths need the full package name. Fields are read with a null receiver,
 * so only static fields yield values.
 */
package com.lanrato.riversdk.common.utils;

import com.lanrato.riversdk.common.log.LogHelper;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 反射工具类
 *
 */
public class ReflectUtil {
    public static final String TAG = "ReflectUtil";

    /**
     * 通过类路径加载类 并创建类的实例
     *
     * @param classPath 类路径；注意类路径是否有包加上包路径
     * @return Object 如果创建成功拿到创建的类对象，如果创建失败返回null
     */
    public static Object getObject(String classPath) {
        LogHelper.i(TAG, "getObject classPath = " + classPath);
        Object result = null;
        if (StringVerifyUtil.isEmpty(classPath)) {
            return result;
        }
        try {
            Class<?> clazz = Class.forName(classPath);
            // newInstance needs an accessible no-argument constructor; when there is none, an
            // IllegalAccessException or InstantiationException is logged and null is returned.
            result = clazz.newInstance();
        } catch (ClassNotFoundException e) { // classPath 不能加载的异常
            e.printStackTrace();
            LogHelper.e(TAG, "getObject ClassNotFoundException:", e);
        } catch (IllegalAccessException e) {// newInstance 实例新化的异常
            e.printStackTrace();
            LogHelper.e(TAG, "getObject IllegalAccessException:", e);
        } catch (InstantiationException e) {// newInstance 实例新化的异常
            e.printStackTrace();
            LogHelper.e(TAG, "getObject InstantiationException:", e);
        }

        return result;
    }

    /**
     * 通过类路径加载类 并创建类的实例
     *
     * @param classPath 类路径；注意类路径是否有包加上包路径
     * @param type      类构造函数的参数类型的list
     * @param params    类构造函数的参数的list
     * @return Object
     */
    public static Object getObject(String classPath, Class<?>[] type, Object[] params) {
        // type and params must not be null here, since their lengths are logged before the class
        // path is checked.
        LogHelper.i(TAG, "getObject classPath = " + classPath + " type length = " + type.length + " params length = " + params.length);
        Object result = null;
        if (StringVerifyUtil.isEmpty(classPath)) {
            return result;
        }
        try {
            Class<?> clazz = Class.forName(classPath);
            // getConstructor matches only public constructors whose parameter types equal type
            // exactly, e.g. new Class[]{Context.class} finds a (Context) constructor but not an
            // (Object) one.
            Constructor<?> ctor = clazz.getConstructor(type);
            // A constructor that throws surfaces as InvocationTargetException, which is logged and
            // gives null.
            result = ctor.newInstance(params);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getObject ClassNotFoundException:" + e);
        } catch (NoSuchMethodException e) { // getConstructor函数参数不正确的异常
            e.printStackTrace();
            LogHelper.e(TAG, "getObject NoSuchMethodException:" + e);
        } catch (InstantiationException e) { // newInstance 实例化失败的异常
            e.printStackTrace();
            LogHelper.e(TAG, "getObject InstantiationException:" + e);
        } catch (IllegalAccessException e) { // newInstance 构造函数没有访问权限的异常
            e.printStackTrace();
            LogHelper.e(TAG, "getObject IllegalAccessException:" + e);
        } catch (InvocationTargetException e) { // newInstance 实例化对象抛出异常
            e.printStackTrace();
            LogHelper.e(TAG, "getObject InvocationTargetException:" + e);
        }

        return result;
    }

    /**
     * 通过反射获取类中的数据
     *
     * @param clazzPath 类的路径
     * @param fieldName 属性参数的名字 例如：ACTION_MANAGE_OVERLAY_PERMISSION
     * @return String 通过注释中的参数返回属性对应的值
     */
    public static String reflectGetValue(String clazzPath, String fieldName) {
        LogHelper.i(TAG, "reflectGetValue clazzPath = " + clazzPath + " fieldName=" + fieldName);
        // Starts as the empty string, which is what an IllegalArgumentException leaves behind; the
        // other caught failures return null.
        String result = "";
        if (StringVerifyUtil.isEmpty(clazzPath)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(clazzPath);
            Field f = clazz.getDeclaredField(fieldName);
            // f.get(null) reads a static field: a public one such as
            // Settings.ACTION_MANAGE_OVERLAY_PERMISSION works, while a private one raises
            // IllegalAccessException because accessibility is not changed. String.valueOf turns a
            // null value into the text "null".
            result = String.valueOf(f.get(null));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "reflectGetValue error", e);
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "reflectGetValue error", e);
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "reflectGetValue error", e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "reflectGetValue error", e);
            return null;
        }
        return result;
    }

    /**
     * 获取这个文件中对应的属性的对应的字段跟字段值
     *
     * @param clazzPath 类的路径
     * @return 字段名与字段值的Map，失败返回null
     */
    public static HashMap<String, Object> getAllFileldAndValue(String clazzPath) {
        LogHelper.e(TAG, "getAllFileldAndValue clazzPath = " + clazzPath);
        HashMap<String, Object> filedAndValueMap = new HashMap<String, Object>();
        if (StringVerifyUtil.isEmpty(clazzPath)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(clazzPath);
            // getDeclaredFields lists the class's own fields of every visibility but none it
            // inherits; a private field or any instance field makes field.get throw, and either
            // failure discards the whole map and returns null.
            Field[] fields = clazz.getDeclaredFields();

            for (Field field : fields) {
                String fieldName = field.getName();
                Object fieldValue = field.get(null);
                LogHelper.w(TAG, "fieldName = " + fieldName + " fieldValue = " + fieldValue);
                filedAndValueMap.put(fieldName, fieldValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getAllFileldAndValue error:", e);
            filedAndValueMap = null;
        }
        return filedAndValueMap;
    }

    /**
     * 获取可访问的成员 非public的成员会被设置为可访问
     *
     * @param accessibleObject accessibleObject
     * @return 可访问的成员
     */
    public static <T extends AccessibleObject> T accessible(T accessibleObject) {
        // A null argument is returned as null.
        if (accessibleObject == null) {
            return accessibleObject;
        }

        // Constructors, fields and methods are Members, so a public member of a public class is
        // returned untouched; other AccessibleObjects skip this shortcut.
        if (accessibleObject instanceof Member) {
            Member member = (Member) accessibleObject;

            // public 类的 public 成员直接返回
            if (Modifier.isPublic(member.getModifiers())
                    && Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                return accessibleObject;
            }
        }

        // 不可访问的成员
        if (!accessibleObject.isAccessible()) {
            accessibleObject.setAccessible(true);
        }
        return accessibleObject;
    }
}
