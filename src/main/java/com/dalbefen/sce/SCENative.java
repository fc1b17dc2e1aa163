/*
 * JNI bindings into the native library, loaded once when the class initializes; SceEngine creates,
 * inits, runs and releases one instance.
 */
package com.dalbefen.sce;

public class SCENative {

    static {
        System.loadLibrary("sce");
    }

    public static native int sceVerifyDef(String defPath);

    public static native int sceGetDefVersion(String defPath);

    public native int sceInit(String defPath, String cachePath);

    public native String[] sceExec(String apkPath);

    public native void sceRelease();
}
