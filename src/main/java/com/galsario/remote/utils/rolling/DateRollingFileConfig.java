package com.galsario.remote.utils.rolling;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.galsario.remote.utils.StringUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Names files as "{{@link #name}}{{@link #separator}}{date}{{@link #separator}}{counter}{{@link #extension}}",
 * picking the first name that does not exist yet.
 * <p>
 * The date pattern must be compatible with {@link SimpleDateFormat}.
 */
public class DateRollingFileConfig extends BaseRollingFileConfig {
    private final Logger logger = LoggerFactory.getLogger("ST-Main");

    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";
    private final FileChecker fileUtils;
    private final DateFormat parseFormat;
    private final String dateString;

    @NonNull
    private final SimpleDateFormat dateFormat;
    /**
     * Shared between getActiveFile and nextCounter; reset at the start of each search.
     */
    private int counter;

    /**
     * Create the instance
     *
     * @param datePattern       The Date pattern to be used for rolling file must be compatible with {@link SimpleDateFormat}, fallback to {yyyy-MM-dd} when using null or empty.
     * @param dateString        The given date time. Input "" or null to indicate current datetime.
     * @param parsePattern      the format for parsing {@code dateString}.
     *                          It must compatible with {@link SimpleDateFormat}.
     * @param existChecker      Use to check the file's existence.
     */
    @VisibleForTesting
    public DateRollingFileConfig(@Nullable String datePattern, @Nullable String dateString, @Nullable String parsePattern,
                                 FileChecker existChecker) {
        this.dateFormat = new SimpleDateFormat(StringUtils.isEmpty(datePattern) ? DEFAULT_DATE_PATTERN : datePattern);
        this.dateString = dateString;
        this.parseFormat = parsePattern == null ? null : new SimpleDateFormat(parsePattern);
        this.fileUtils = existChecker;

        // existChecker must be non-null, otherwise construction fails.
        if (existChecker == null) {
            throw new IllegalArgumentException("Argument fileUtils should not null");
        }
    }

    public DateRollingFileConfig(@Nullable String datePattern) {
        this.dateFormat = new SimpleDateFormat(StringUtils.isEmpty(datePattern) ? DEFAULT_DATE_PATTERN : datePattern);
        // With no dateString or parseFormat, getDateString always uses the current time.
        this.dateString = null;
        this.parseFormat = null;
        this.fileUtils = new DefaultFileChecker();
    }

    /**
     * Returns the first file under directory with rolling file {@link #name}+"date-counter"+ {@link #extension} that does not exist yet.
     *
     * @return The info of that file. null mean invalid.
     */
    @Nullable
    @Override
    public RollingFileInfo getActiveFile() {
        // Restarting the counter on every call makes each search begin at the name without a
        // counter, so a freed name is reused.
        counter = 0;
        try {
            String fileName;
            File file;
            String fullPath; // The path of full file. (include folder and file name.)
            // Example with name "app", separator ".", extension ".log" and an empty
            // counterPattern: tries app.{date}.log, then app.{date}.1.log, app.{date}.2.log and so
            // on. It stops at the first name that does not exist.
            do {
                fileName = nextFileName();
                fullPath = new RollingFileNameBuilder()
                        .setDirectory(directory)
                        .setName(fileName)
                        .setExtension(extension)
                        .build();
                file = new File(fullPath);
            } while (fileUtils.exists(file)); // try to avoiding occupy

            // The setters never let extension be null, so this always appends it.
            String filename = extension != null ? (fileName + extension) : fileName; // The file name w/o parent.
            return new RollingFileInfo(filename, fullPath, directory);
        } catch (IllegalArgumentException e) {
            logger.warn("getActiveFile exception:\n", e);
            return null;
        }
    }

    /**
     * @return date string generate from gvien datetime {@link #dateString} with strategy: using {@link #dateFormat}.
     * fallback to "today" when given {@link #dateString} is invalid or not find.
     */
    protected String getDateString() {
        Date date = null;
        if (!StringUtils.isEmpty(dateString)) {
            if (parseFormat != null) {
                try {
                    date = parseFormat.parse(dateString);
                } catch (ParseException e) {
                    logger.warn("getDateString ParseException:\n", e);
                }
            }
        }
        // Uses the current time when no dateString is given, no parse format exists or parsing
        // failed.
        Date useDate = date == null ? new Date() : date;
        return dateFormat.format(useDate);
    }

    /**
     * Call this method to generate the next counter according to current state.
     *
     * @return The counter by strategy which will add {@link #counterPattern} and {@link #counter}.
     */
    @NonNull
    protected String nextCounter() {
        // The first call yields no counter. With an empty counterPattern, later calls give 1, 2,
        // 3.
        if (counter++ == 0) {
            return "";
        } else {
            if (StringUtils.isEmpty(counterPattern)) {
                return String.valueOf(counter - 1);
            } else {
                // With counterPattern "x" and separator ".", the second call gives "x", the third
                // "x.x" and the fourth "x.x.x".
                String postfix = counterPattern;
                for (int i = 1; i < counter - 1; i++) {
                    postfix += separator + counterPattern; // concat pattern.
                }
                return postfix;
            }
        }
    }

    /**
     * Call this method to generate the next file name from {@link #name}, the date string and {@link #nextCounter()}.
     *
     * @return filename.
     */
    protected String nextFileName() {
        String counter = nextCounter();
        // An empty name drops the leading separator, so the file name starts with the date.
        return (StringUtils.isEmpty(name) ? "" : name + separator) + getDateString()
                + (StringUtils.isEmpty(counter) ? "" : (separator + counter));
    }


}
