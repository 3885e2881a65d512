/*
 * Ignores the existing names and returns the original name unchanged.
 */
package com.galsario.remote.utils;

import java.util.ArrayList;

public class OriginalNameResolver implements FileNameResolver{
    @Override
    public String resolveName(String originalName, ArrayList<String> nameList) {
        return originalName;
    }
}
