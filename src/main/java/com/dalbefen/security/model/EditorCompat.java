/*
 * Saves SharedPreferences edits with apply() where the platform has it and with commit()
 * otherwise.
 */
package com.dalbefen.security.model;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class EditorCompat {
    // apply() is looked up reflectively; commit() is used where it is missing
    private static final Method applyMethod = findApplyMethod();

    /**
     * Runs once, when the class is initialized. Null means apply() is not available.
     */
    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor, new Object[0]);
                return;
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e2) {
            }
        }
        // Also reached when invoking apply() throws, so the edit is still written synchronously.
        editor.commit();
    }
}
