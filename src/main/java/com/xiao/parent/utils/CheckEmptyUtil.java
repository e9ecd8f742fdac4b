/*
 * Null-or-empty checks for character sequences, object and double arrays, collections and maps.
 * Each overload asks isNull first, so a null argument returns true before length or isEmpty is
 * read.
 */
package com.xiao.parent.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Description:工具类*
 */

public class CheckEmptyUtil {

    public static boolean isEmpty(CharSequence str) {
        return isNull(str) || str.length() == 0;
    }

    public static boolean isEmpty(Object[] object) {
        return isNull(object) || object.length == 0;
    }

    public static boolean isEmpty(double[] object) {
        return isNull(object) || object.length == 0;
    }

    public static boolean isEmpty(Collection<?> object) {
        return isNull(object) || object.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> object) {
        return isNull(object) || object.isEmpty();
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
