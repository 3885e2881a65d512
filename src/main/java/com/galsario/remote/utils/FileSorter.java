/*
 * Orders file list entries for display by name, modification time, size or extension, with the
 * criterion and direction held in two fields set at construction. compare unwraps each item's
 * descriptor and dispatches on the sort type. Each criterion first puts folders ahead of files,
 * whatever the direction, then compares its own key. Ties fall through to the name comparison,
 * which applies the direction. The nested enums turn stored integer indexes back into sort
 * settings.
 */
package com.galsario.remote.utils;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import androidx.annotation.Nullable;

import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;

import filelist.FileItem;

public class FileSorter implements Comparator<FileItem> {

    public enum SortType {
        SORT_BY_FILE_NAME,
        SORT_BY_FILE_DATE,
        SORT_BY_FILE_SIZE,
        SORT_BY_FILE_TYPE;

        private final static Logger logger = LoggerFactory.getLogger("ST-FileSortStrategy");

        /**
         * Maps a stored ordinal back to a sort type. An index outside 0..3, including a negative
         * one, makes the array access throw; the exception is caught and logged, so the caller
         * gets null instead.
         */
        @Nullable
        public static SortType fromIndex(int index) {
            SortType type = null;
            try {
                type = values()[index];
            } catch (Exception e) {
                logger.error("FileSortType unknown type:{}", index);
            }
            return type;
        }
    }

    public enum SortOrder {
        ASCENDING_ORDER,
        DESCENDING_ORDER;

        private final static Logger logger = LoggerFactory.getLogger("ST-FileSortStrategy");

        /**
         * Same lookup for the direction: 0 gives ascending and 1 descending; anything else is
         * logged and yields null.
         */
        @Nullable
        public static SortOrder fromIndex(int index) {
            SortOrder order = null;
            try {
                order = values()[index];
            } catch (Exception e) {
                logger.error("FileSortOrder unknown type:{}", index);
            }
            return order;
        }
    }

    /**
     * Defaults used by the no-argument constructor: name order, ascending.
     */
    private SortType sortType = SortType.SORT_BY_FILE_NAME;
    private SortOrder sortOrder = SortOrder.ASCENDING_ORDER;

    /**
     * Returns the text after the last dot, or an empty string for null, empty, dot-free or
     * dot-terminated paths. For example "a.tar.gz" gives "gz" and "notes." gives "", while
     * ".profile" gives "profile" because a leading dot still counts.
     */
    private String getFileExtension(String filePath) {
        String ext = "";

        if (filePath != null && filePath.length() > 0) {
            int i = filePath.lastIndexOf('.');

            if (i > -1 && i < filePath.length() - 1) {
                ext = filePath.substring(i + 1);
            }
        }
        return ext;
    }

    private int compareByDate(FileDescriptor f0, FileDescriptor f1) {
        // List folders first
        if (f0.isFolder != f1.isFolder)
            return f0.isFolder ? -1 : 1;

        // Compare modified date
        if (f0.modifiedTime != f1.modifiedTime) {
            // Only reached with differing times, so each branch returns strictly -1 or 1:
            // ascending puts the older entry first and descending the newer.
            switch (sortOrder) {
                case ASCENDING_ORDER:
                    return f0.modifiedTime > f1.modifiedTime ? 1 : -1;
                case DESCENDING_ORDER:
                    return f0.modifiedTime > f1.modifiedTime ? -1 : 1;
            }
        }

        // Since their modified time are the same or order wasn't specified then compare by name
        return compareByName(f0, f1);
    }

    private int compareByType(FileDescriptor f0, FileDescriptor f1) {
        // List folders first
        if (f0.isFolder != f1.isFolder)
            return f0.isFolder ? -1 : 1;

        String f0Ext = getFileExtension(f0.aliasName);
        String f1Ext = getFileExtension(f1.aliasName);

        // The result is computed before the equality check so that both direction branches can
        // reuse it.
        int res = StringUtils.compareStrings(f0Ext, f1Ext);

        // If we can identify the file type then compare by such
        if (!f0Ext.equalsIgnoreCase(f1Ext)) {
            switch (sortOrder) {
                case ASCENDING_ORDER:
                    return res;
                case DESCENDING_ORDER:
                    return res * -1;
            }
        }

        // Otherwise compare by name
        return compareByName(f0, f1);
    }

    private int compareByName(FileDescriptor f0, FileDescriptor f1) {
        // List folders first
        if (f0.isFolder != f1.isFolder)
            return f0.isFolder ? -1 : 1;

        // Compare names
        int res = StringUtils.compareStrings(f0.aliasName, f1.aliasName);
        // Descending negates the string comparison only. The folder-first rule above sits outside
        // this inversion, so folders stay on top in both directions.
        switch (sortOrder) {
            case ASCENDING_ORDER:
                return res;
            case DESCENDING_ORDER:
                return res * -1;
        }
        return res;
    }

    private int compareBySize(FileDescriptor f0, FileDescriptor f1) {
        // List folders first
        if (f0.isFolder != f1.isFolder)
            return f0.isFolder ? -1 : 1;

        // Compare size
        if (f0.size != f1.size) {
            // For example, sizes 10 and 20 give -1 in ascending order (10 first) and 1 in
            // descending order.
            switch (sortOrder) {
                case ASCENDING_ORDER:
                    return f0.size > f1.size ? 1 : -1;
                case DESCENDING_ORDER: // biggest on top
                    return f0.size > f1.size ? -1 : 1;
            }
        }

        // Since their sizes are the same or order wasn't specified then compare by name
        return compareByName(f0, f1);
    }

    @Override
    public int compare(FileItem f0, FileItem f1) {
        // Each item is unwrapped to its descriptor before comparing, and the default branch falls
        // back to name order.
        switch (sortType) {
            case SORT_BY_FILE_NAME:
                return compareByName(f0.getDescriptor(), f1.getDescriptor());
            case SORT_BY_FILE_DATE:
                return compareByDate(f0.getDescriptor(), f1.getDescriptor());
            case SORT_BY_FILE_SIZE:
                return compareBySize(f0.getDescriptor(), f1.getDescriptor());
            case SORT_BY_FILE_TYPE:
                return compareByType(f0.getDescriptor(), f1.getDescriptor());
            default:
                return compareByName(f0.getDescriptor(), f1.getDescriptor());
        }
    }

    public FileSorter() {}

    /**
     * Both arguments must be non-null, because the comparison methods switch on them and a switch
     * on a null enum throws NullPointerException. Note that fromIndex can return null.
     */
    public FileSorter(SortType aType, SortOrder aOrder) {
        this.sortType = aType;
        this.sortOrder = aOrder;
    }
}
