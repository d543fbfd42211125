package com.fenlenex.android.multitouchkeyboardlib.utils;

import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * Reads of styled attributes that the framework's TypedArray lacks.
 */
public final class TypedUtils {

    private TypedUtils() {
    }

    /**
     * A float or a fraction attribute as a float: "0.5" and "50%" both give 0.5. A missing
     * attribute gives the default.
     */
    public static float getFloatOrFraction(TypedArray a, int index, float defaultValue) {
        TypedValue value = a.peekValue(index);
        if (value == null || value.type == TypedValue.TYPE_NULL) {
            return defaultValue;
        }
        if (value.type == TypedValue.TYPE_FRACTION) {
            return value.getFraction(1, 1);
        }
        return a.getFloat(index, defaultValue);
    }
}
