package cn.jiguang.reflect;

import java.lang.reflect.Constructor;

/**
 * Stand-in for JPush core's reflection helper: makes an object through the constructor with the
 * given parameter types.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    public static <T> T newInstance(Class<T> type, Object[] args, Class[] parameterTypes) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }
}
