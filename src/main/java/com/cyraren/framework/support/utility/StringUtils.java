/*
 * Adds Object overloads where null or Spring's emptiness check decides, and the blank forms reuse
 * them, so " " counts as non-empty; String arguments still resolve to inherited CharSequence
 * versions.
 */
package com.cyraren.framework.support.utility;

public class StringUtils extends org.apache.commons.lang3.StringUtils {

    public static boolean isEmpty(Object value) {
        return (value == null || org.springframework.util.StringUtils.isEmpty(value));
    }

    public static boolean isBlank(Object value) {
        return isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean isNotBlank(Object value) {
       return isNotEmpty(value);
    }

}
