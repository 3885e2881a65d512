package com.galsario.remote.utils.rolling;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Define some common variables and utils function here.
 */
public class BaseRollingFileConfig implements RollingFileConfig {

    @NonNull
    protected String directory = "";

    @NonNull
    protected String name = "";

    @NonNull
    protected String extension = "";

    @NonNull
    protected String counterPattern = "";

    @NonNull
    protected String separator = ".";

    /**
     * Create  parent directories.
     *
     * @param file the file we want to check if its parents exist or not.
     * @return true if there is no parent or the parent directory exists.
     */
    public static boolean createParentDirs(File file) {
        // A path with no parent needs no directories, so it counts as success.
        File parent = file.getParentFile();
        if (parent == null) {
            return true;
        } else {
            // The mkdirs result is ignored. Checking exists() afterwards also returns true when
            // the directory already existed.
            parent.mkdirs();
            return parent.exists();
        }
    }

    @Override
    public RollingFileConfig setCounterPattern(String counterPattern) {
        // Each setter maps null to "", so the @NonNull fields never hold null.
        this.counterPattern = counterPattern == null ? "" : counterPattern;
        return this;
    }

    @Override
    final public RollingFileConfig setName(String name) {
        this.name = name == null ? "" : name;
        return this;
    }

    @Override
    public RollingFileConfig setSeparator(String separator) {
        this.separator = separator == null ? "" : separator;
        return this;
    }

    @Override
    public final RollingFileConfig setExtension(String extension) {
        this.extension = extension == null ? "" : extension;
        return this;
    }


    @Nullable
    @Override
    public RollingFileInfo getActiveFile() {
        // The base class has no strategy; subclasses override this.
        return null;
    }


    @Override
    final public RollingFileConfig setDirectory(String directory) {
        this.directory = directory == null ? "" : directory;
        return this;
    }

}
