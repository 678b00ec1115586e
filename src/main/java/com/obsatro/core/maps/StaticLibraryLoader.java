package com.obsatro.core.maps;

/**
 * Utility class for library loading
 */
public class StaticLibraryLoader {

    /**
     * Reads the standard system property that names the running virtual machine.
     */
    private static final String VM_NAME_KEY = "java.vm.name";
    private static final String ANDROID_VM_NAME = "Dalvik";

    private StaticLibraryLoader() {
    }

    /**
     * @param libraryName Library name.
     * @return true if library was loaded successfully otherwise false.
     * @throws UnsatisfiedLinkError is thrown on Dalvik JVM (means that we on Android device)
     */
    public static boolean loadLibraryOnlyForDalvik(final String libraryName)
    {
        try {
            System.loadLibrary(libraryName);
            return true;
        } catch (final UnsatisfiedLinkError error) {
            // On Android a missing native library is fatal, so the error is rethrown. Any other VM
            // gets false and must then avoid native calls.
            if (isDalvikVM()) {
                throw error;
            }
            return false;
        }
    }

    public static boolean isDalvikVM() {
        // The comparison is exact and case-sensitive; a null property simply gives false.
        return ANDROID_VM_NAME.equals(System.getProperty(VM_NAME_KEY));
    }
}
