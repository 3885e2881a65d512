package com.galsario.remote.utils;

/**
 * A thread subclass that allows subclasses to set
 * more user-friendly thread names.
 */
public abstract class NamedThread extends Thread {
    private static String logTag = "ST-Main";

    /**
     * Names each thread after its concrete class, e.g. an anonymous subclass declared in Outer is
     * named "1".
     */
    public NamedThread() {
        super();
        setName(getSimpleClassName(getClass()));
    }

    @Override
    public abstract void run();

    /**
     * @param clazz /
     * @return Returns simple class name (name isn't totally qualified).
     */
    public static String getSimpleClassName(Class clazz) {
        // "com.a.Outer$Inner" gives "Inner"; only the part after the last '$' is kept.
        String className = clazz.getName();
        int ind = className.lastIndexOf(".");
        String simpleName = className.substring(ind + 1);
        final int i = simpleName.lastIndexOf("$");
        if (i != -1) {
            simpleName = simpleName.substring(i + 1);
        }
        return simpleName;
    }

    protected void setLogTag(String tag) {
        // logTag is static, so this changes the tag for every instance.
        logTag = tag;
    }
}
