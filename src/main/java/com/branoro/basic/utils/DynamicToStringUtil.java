/*
 * Builds a debug string by reflection from an object's simple fields, walking its class and each
 * superclass up to Object.
 */
package com.branoro.basic.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DynamicToStringUtil {

    /**
     * @return the class name and every field of a primitive, boxed or String type with its value
     */
    public static String basicTypeToString(Object object) {
        StringBuilder sb = new StringBuilder(object.getClass().getSimpleName()).append('{');
        // The object's own class fields come first, then each superclass's fields in turn.
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (Modifier.isStatic(field.getModifiers())
                        || !(type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class)) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    // Every entry ends with ", ", so output looks like
                    // B1Status{enableRangeControl=true, rangeControlDownLimit=34, }.
                    sb.append(field.getName()).append('=').append(field.get(object)).append(", ");
                } catch (IllegalAccessException ignored) {
                    // setAccessible made it readable
                }
            }
        }
        return sb.append('}').toString();
    }
}
