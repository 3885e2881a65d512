/*
 * Contract for picking a file name against names already taken, with integer modes that a factory
 * maps to a resolver.
 */
package com.galsario.remote.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public interface FileNameResolver {
    int MODE_NONE=0;
    int MODE_SUFFIX=1;

    String resolveName(String originalName, ArrayList<String> nameList);

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetentionMarker {}

    interface FileNameResolverFactory {
        FileNameResolver create(int mode);
    }
}
