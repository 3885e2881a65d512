/*
 * Builds the next recording file name from an optional prefix, a base name, a date string, an
 * optional suffix and tag, and a two-digit index, using the separator, name, date and counter that
 * DateRollingFileConfig supplies. The setters return this so they can be chained before the base
 * class asks for a name.
 */
package com.galsario.remote.video.recorder;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import com.galsario.remote.utils.StringUtils;
import com.galsario.remote.utils.rolling.DateRollingFileConfig;
import com.galsario.remote.utils.rolling.FileChecker;

/**
 * This is the implementation of Date Rolling File Naming
 * This naming format is like this
 * <p>
 * [prefix]_[name]_[date][_suffix][_tag]_[index][_counter]
 */
public class RollingFileNamer extends DateRollingFileConfig {
    private String prefix;
    private String suffix;
    private String tag;
    private int index;

    private final String timeFormat = "yyyymmdd_HHmmss";

    @VisibleForTesting
    public RollingFileNamer(@Nullable String baseDirPath,
                            @Nullable String suite,
                            @Nullable String ext,
                            FileChecker verifier) {
        super(baseDirPath, suite, ext, verifier);
    }

    public RollingFileNamer(@Nullable String baseDirPath) {
        super(baseDirPath);
    }

    @Override
    protected String nextFileName() {
        String fileName = "";

        if (!StringUtils.isEmpty(prefix)) {
            // fileName is still empty here, so a prefix is written without a leading separator.
            fileName += (StringUtils.isEmpty(fileName) ? "" : separator) + prefix;
        }

        if (!StringUtils.isEmpty(name)) {
            // A separator is placed before the name only when a prefix came first.
            fileName += (StringUtils.isEmpty(fileName) ? name : separator + name);
        }

        // The date part is added on every call, even when neither prefix nor name is set.
        fileName += separator + getDateString();

        if (!StringUtils.isEmpty(suffix)) {
            fileName += (StringUtils.isEmpty(fileName) ? suffix : separator + suffix);
        }

        if (!StringUtils.isEmpty(tag)) {
            fileName += (StringUtils.isEmpty(fileName) ? tag : separator + tag);
        }

        // The index is zero-padded to at least two digits: 3 gives "_03", 12 gives "_12" and 123
        // gives "_123".
        fileName += String.format("_%02d", index);

        String counter = nextCounter();
        if (!StringUtils.isEmpty(tag)) {
            fileName += (StringUtils.isEmpty(fileName)) ? counter : (separator + counter);
        }

        return fileName;
    }

    public RollingFileNamer setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public RollingFileNamer setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public RollingFileNamer setIndex(int index) {
        this.index = index;
        return this;
    }

    public RollingFileNamer setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }
}
