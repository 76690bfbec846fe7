package com.lanrato.riversdk.core.util;

import com.lanrato.riversdk.common.utils.ReflectUtil;

/**对象创建类
 *
 */

public class ObjectUtil {

    /**获取某个对象
     * @param className 类全路径
     * @return 对应的对象
     */
    public static Object getObject(String className){
        return ReflectUtil.getObject(className);
    }

    /**通过构造方法获取某个对象
     * @param className 类全路径
     * @param paramsType 参数类型数组
     * @param params  参数数组
     * @return 对应的对象
     */
    public static Object getObject(String className, Class<?>[] paramsType,Object[] params){
        // Delegates to ReflectUtil; paramsType and params pair up by position to select the
        // constructor.
        return ReflectUtil.getObject(className,paramsType,params);
    }

}
