package com.galsario.remote.utils.rolling;

import androidx.annotation.Nullable;

/**
 * The interface for all the configuration of {@link RollingFileConfig}.
 */
public interface RollingFileConfig {

    /**
     * @param counterPattern The pattern repeated to build the counter. When empty, a number is used.
     */
    RollingFileConfig setCounterPattern(String counterPattern);

    /**
     * @param directory The folder path.
     */
    RollingFileConfig setDirectory(String directory);

    RollingFileConfig setExtension(String extension);

    /**
     * @param name The prefix of the file name, followed by the separator.
     * @see #getActiveFile()
     */
    RollingFileConfig setName(String name);

    /**
     * The separator between "dateformate" and "{@link #setCounterPattern}".
     */
    RollingFileConfig setSeparator(String separator);

    /**
     * Strategy to calculate the proper file.
     *
     * @return Return null mean can't found the result of the strategy.
     */
    @Nullable
    RollingFileConfig.RollingFileInfo getActiveFile();

    /**
     * The result of strategy {@link #getActiveFile()}
     */
    class RollingFileInfo {
        /**
         * File name of {@link #fullPath}
         */
        public String filename;

        /**
         * Full file path.
         */
        public String fullPath;

        /**
         * Directory of the file.
         */
        public String relativePath;

        /**
         * relativePath holds the directory as configured, which may be empty.
         */
        public RollingFileInfo(String filename, String fullPath, String relativePath) {
            this.filename = filename;
            this.fullPath = fullPath;
            this.relativePath = relativePath;
        }

        /**
         * Used only for logging.
         */
        @Override
        public String toString() {
            return "RollingFileInfo" + '{' +
                    "filename='" + filename + '\'' +
                    ", fullPath='" + fullPath + '\'' +
                    ", relativePath='" + relativePath + '\'' +
                    '}';
        }
    }
}
