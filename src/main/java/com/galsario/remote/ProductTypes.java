/*
 * Constant string identifiers for product types; TP, CLASSROOM and SOS are marked deprecated.
 */
package com.galsario.remote;

public class ProductTypes {
    public static final String ANYWHERE_ACCESS = "anywhere_access";
    public static final String XPAD = "xpad";

    @Deprecated
    public static final String TP = "tp";
    @Deprecated
    public static final String CLASSROOM = "classroom";
    @Deprecated
    public static final String SOS = "sos";
}
