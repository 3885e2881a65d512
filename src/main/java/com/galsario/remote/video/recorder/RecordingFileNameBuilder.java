package com.galsario.remote.video.recorder;

import com.galsario.remote.utils.StringUtils;
import com.galsario.remote.utils.rolling.RollingFileConfig;

/**
 * Builds the rolling file name of a session recording on a {@link RollingFileNamer}:
 * [user]_[name]_[date][_target][_sosId][_quality]_[copyPrefix]_[copyIndex][_counter][extension],
 * where "_" is the separator given. Empty parts are left out with their separator.
 */
public class RecordingFileNameBuilder {
    private final String datePattern;
    private String user;
    private String target;
    private String sosId;
    private Integer quality;
    private String separator;
    private String copyPrefix;
    private int copyIndex;
    private String name;
    private String directory;

    /**
     * @param datePattern the SimpleDateFormat pattern of the date part.
     */
    public RecordingFileNameBuilder(String datePattern) {
        this.datePattern = datePattern;
    }

    public RecordingFileNameBuilder setUser(String user) {
        this.user = user;
        return this;
    }

    public RecordingFileNameBuilder setTarget(String target) {
        this.target = target;
        return this;
    }

    public RecordingFileNameBuilder setSosId(String sosId) {
        this.sosId = sosId;
        return this;
    }

    public RecordingFileNameBuilder setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public RecordingFileNameBuilder setSeparator(String separator) {
        this.separator = separator;
        return this;
    }

    public RecordingFileNameBuilder setCopyPrefix(String copyPrefix) {
        this.copyPrefix = copyPrefix;
        return this;
    }

    public RecordingFileNameBuilder setCopyIndex(int copyIndex) {
        this.copyIndex = copyIndex;
        return this;
    }

    public RecordingFileNameBuilder setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * The folder the file goes in; left unset, the name is rooted at the file system's root.
     */
    public RecordingFileNameBuilder setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    /**
     * @param extension the file extension with its dot, e.g. ".mp4".
     */
    public RollingFileConfig build(String extension) {
        RollingFileNamer namer = new RollingFileNamer(datePattern);
        namer.setPrefix(user)
                .setSuffix(join(target, sosId, quality != null ? String.valueOf(quality) : null))
                .setTag(copyPrefix)
                .setIndex(copyIndex);
        namer.setSeparator(separator);
        namer.setName(name);
        namer.setExtension(extension);
        namer.setDirectory(directory);
        return namer;
    }

    private String join(String... parts) {
        String joined = "";
        for (String part : parts) {
            if (!StringUtils.isEmpty(part)) {
                joined += (joined.isEmpty() ? "" : (separator != null ? separator : "")) + part;
            }
        }
        return joined;
    }
}
