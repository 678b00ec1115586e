/*
 * Loads a native library and treats a missing library as fatal only when the VM name property is
 * Dalvik.
 */
package com.obsatro.online.sdk.common.util;

/**
 * Static library loader helper
 */
public class StaticLibraryLoader {
    private StaticLibraryLoader() {
    }

    public static boolean loadLibraryOnlyForDalvik(final String library) {
        boolean isLibraryLoaded = false;
        try {
            System.loadLibrary(library);
            isLibraryLoaded = true;
        } catch (UnsatisfiedLinkError error) {
            if (isDalvikVM()) {
                throw error;
            }
        }

        return isLibraryLoaded;
    }

    public static boolean isDalvikVM() {
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }

}
