package com.dorritor.pharmacy.util;

import java.util.Collection;
import java.util.Map;

/**
 * Every caller reads true as "has data": true when the value is not null and, for a string,
 * collection or map, not empty.
 */
public class IsNull {
    public static boolean isNullOrEmpty(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() > 0;
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return !((Map<?, ?>) value).isEmpty();
        }
        return true;
    }
}
