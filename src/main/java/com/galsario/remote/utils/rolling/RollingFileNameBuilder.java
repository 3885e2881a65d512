/*
 * Joins a directory, a name and an optional extension into one path string, with File.separator
 * between the directory and the name. build requires a non-empty name and appends the extension
 * directly, with no separator added.
 */
package com.galsario.remote.utils.rolling;

import androidx.annotation.NonNull;

import com.galsario.remote.utils.StringUtils;

import java.io.File;

public class RollingFileNameBuilder {

    private String name;

    private String directory;

    private String extension;

    @NonNull
    public String build() {
        if (StringUtils.isEmpty(name)) {
            // DateRollingFileConfig.getActiveFile catches this IllegalArgumentException and
            // returns null.
            throw new IllegalArgumentException("missing filename");
        } else {
            // An empty directory becomes File.separator, so with "/" as separator, directory ""
            // and name "log" give "//log", while directory "/data", name "log" and extension
            // ".txt" give "/data/log.txt".
            String dir = StringUtils.isEmpty(directory) ? File.separator : directory;
            String fileFullName = dir + File.separator + name;
            fileFullName = StringUtils.isEmpty(extension) ? fileFullName : fileFullName + extension;
            return fileFullName;
        }
    }

    public RollingFileNameBuilder setExtension(String extension) {
        this.extension = extension;
        return this;
    }

    public RollingFileNameBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public RollingFileNameBuilder setDirectory(String directory) {
        this.directory = directory;
        return this;
    }
}
