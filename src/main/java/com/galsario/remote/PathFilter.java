/*
 * Accepts a path only when it is non-empty and differs from both root paths. A root that is unset
 * is null, so it excludes nothing.
 */
package com.galsario.remote;

import com.galsario.remote.utils.StringUtils;

import java.io.Serializable;

public class PathFilter implements Serializable, StringMatcher {
    private String externalPath;
    private String internalPath;

    @Override
    public boolean matches(String path) {
        return !StringUtils.isEmpty(path)
                && !path.equals(externalPath)
                && !path.equals(internalPath);
    }

    public void setExternalPath(String externalPath) {
        this.externalPath = externalPath;
    }

    public void setInternalPath(String internalPath) {
        this.internalPath = internalPath;
    }
}
