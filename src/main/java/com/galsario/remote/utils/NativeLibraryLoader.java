package com.galsario.remote.utils;

public class NativeLibraryLoader {
    /**
     * Catching Throwable covers UnsatisfiedLinkError, so any load failure returns false instead of
     * throwing.
     */
    public static boolean tryLoadLibrary(String libName) {
        try{
            Runtime.getRuntime().loadLibrary(libName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
