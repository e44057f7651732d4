/*
 * Reads and writes single values in the private share_data preferences, choosing the typed getter
 * or putter from the runtime class of the value passed in. Writes go through EditorCompat, which
 * looks up Editor.apply once and otherwise commits synchronously.
 */
package com.tutk.kalay;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Typed access to the "share_data" preferences file in private mode.
 */
public class PreferenceUtil {
    /**
     * The default's type picks the getter: 0 reads an int and 0L reads a long. A null or
     * unsupported default, such as a Double, returns null without reading. A stored value of a
     * different type makes the getter throw ClassCastException.
     */
    public static Object getSharedValue(Context context, String key, Object defValue) {
        SharedPreferences prefs = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        if (defValue instanceof String) {
            return prefs.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        } else {
            return null;
        }
    }

    public static void putSharedValue(Context context, String key, Object value) {
        SharedPreferences prefs = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value != null) {
            editor.putString(key, value.toString());
        }
        EditorCompat.applyEditor(editor);
    }

    // Uses Editor.apply() when available, otherwise falls back to commit().
    private static class EditorCompat {
        /**
         * This is resolved once, when EditorCompat is first used, and is null if Editor has no
         * apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
            } catch (NoSuchMethodException ignored) {
                return null;
            }
        }

        /**
         * apply writes asynchronously. If apply is missing or the reflective call throws, commit
         * writes synchronously instead.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
            }
            editor.commit();
        }
    }
}
