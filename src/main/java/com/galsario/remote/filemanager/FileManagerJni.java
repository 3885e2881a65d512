/*
 * Holds the plain data types of a file manager (file entries with their listing header, drives,
 * root links with their header, a root header and a path item), plus bit masks for file attributes
 * and enums for command types, transfer errors, transfer statuses and command availability. Each
 * enum's fromIndex turns an integer into a constant by ordinal and logs an out-of-range index. All
 * of them but FileCmdStatus then fall back to a default constant, while FileCmdStatus returns
 * null, so the enum order fixes which integer maps to which constant.
 */
package com.galsario.remote.filemanager;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileManagerJni {
    private static final Logger log = LoggerFactory.getLogger("ST-FileManager");

    /**
     * The Keep annotation stops code shrinking from removing or renaming this class and its
     * fields, so code that reaches them by name keeps finding them; the same holds for each
     * Keep-annotated holder below.
     */
    @Keep
    public static class FileInfo {
        public short sequence;
        public int attribute; //!< attributes - ATTR_...
        public long size; //!< size of the file
        public long accessTime; //!< last access time
        public short iconId; //!< the iconId
        public String name;   //!< the filename

        /**
         * Tests the ATTR_FOLDER bit of attribute: for attribute 0x11, 0x11 & 0x10 is 0x10, which
         * is greater than zero, so the result is true; for 0x20 the AND is 0 and the result is
         * false.
         */
        public final boolean isFolder() {
            return (this.attribute & ATTR_FOLDER) > 0;
        }

        @Override
        public String toString() {
            return "FileInfo{" +
                    "sequence=" + sequence +
                    ", attribute=" + attribute +
                    ", size=" + size +
                    ", accessTime=" + accessTime +
                    ", iconId=" + iconId +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    @Keep
    public static class FileInfoHeader {
        public short fileNum;     //!< file amount
        public String path;      //!< current path

        @Override
        public String toString() {
            return "FileInfoHeader{" +
                    "fileNum=" + fileNum +
                    ", path='" + path + '\'' +
                    '}';
        }
    }

    @Keep
    public static class DriveInfo {
        public char drive = '\0';
        public byte type;
        public short iconId;
        public String name;

        @Override
        public String toString() {
            return "DriveInfo{" +
                    "drive=" + drive +
                    ", type=" + type +
                    ", iconId=" + iconId +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    @Keep
    public static class RootLinkInfo {
        public int rootLinkId;    //!< root ID
        public short iconId;
        public String name;
        public String path;

        @Override
        public String toString() {
            return "RootLinkInfo{" +
                    "rootLinkId=" + rootLinkId +
                    ", iconId=" + iconId +
                    ", name='" + name + '\'' +
                    ", path='" + path + '\'' +
                    '}';
        }
    }

    @Keep
    public static class RootLinkHeader {
        public int rootLinkId;    //!< root ID
        public short fileNum;
        public String path;

        @Override
        public String toString() {
            return "RootLinkHeader{" +
                    "rootLinkId=" + rootLinkId +
                    ", fileNum=" + fileNum +
                    ", path='" + path + '\'' +
                    '}';
        }
    }

    @Keep
    public static class RootHeader {
        public byte rootLinkCnt;
        public byte driveCnt;
        public String computerName;

        @Override
        public String toString() {
            return "RootHeader{" +
                    "rootLinkCnt=" + rootLinkCnt +
                    ", driveCnt=" + driveCnt +
                    ", computerName='" + computerName + '\'' +
                    '}';
        }
    }

    @Keep
    public static class FileItem {
        public boolean isDirectory;
        public String path;

    }

    /**
     * Bit masks for FileInfo.attribute. Several can be set at once, so test one with attribute &
     * mask, as isFolder does for ATTR_FOLDER.
     */
    public static final int ATTR_READ_ONLY = 1;
    public static final int ATTR_HIDDEN = 0x02;
    public static final int ATTR_SYSTEM = 0x04;
    public static final int ATTR_FOLDER = 0x10;
    public static final int ATTR_ARCHIVE = 0x20;
    public static final int ATTR_DEVICE = 0x40;
    public static final int ATTR_NORMAL = 0x80;
    public static final int ATTR_TEMPORARY = 0x100;
    public static final int ATTR_SPARSE = 0x200;
    public static final int ATTR_REPARSE_POINT = 0x400;
    public static final int ATTR_COMPRESSED = 0x800;
    public static final int ATTR_OFFLINE = 0x1000;
    public static final int ATTR_NOT_INDEXED = 0x2000;
    public static final int ATTR_ENCRYPTED = 0x4000;
    public static final int ATTR_VIRTUAL = 0x10000;

    /**
     * Constants are matched to integers by ordinal, so their order fixes the mapping: 0 is
     * UNKNOWN, 1 DOWNLOAD, 2 UPLOAD.
     */
    public enum FileOpType {
        UNKNOWN, DOWNLOAD, UPLOAD;

        /**
         * Looks the index up in values(). A negative index or one past the last constant throws
         * ArrayIndexOutOfBoundsException, which is caught and logged, leaving UNKNOWN: 2 gives
         * UPLOAD and 3 gives UNKNOWN.
         */
        public static FileOpType fromIndex(int index) {
            FileOpType value = UNKNOWN;
            try {
                value = FileOpType.values()[index];
            } catch (Exception ignored) {
                log.error("FileOpType unknown type:{}", index);
            }
            return value;
        }
    }

    public enum FileCommandType {
        NONE, GET_FILE_LIST, CHG_PATH, FILE_OP, NEW, DELETE, RENAME, COPY, MV;

        /**
         * Same ordinal lookup as FileOpType.fromIndex, falling back to NONE: 5 gives DELETE, while
         * -1 or 9 gives NONE.
         */
        public static FileCommandType fromIndex(int index) {
            FileCommandType value = NONE;
            try {
                value = FileCommandType.values()[index];
            } catch (Exception ignored) {
                log.error("FileOpType unknown type:{}", index);
            }
            return value;
        }
    }

    public enum FileTransferError {
        FM_ERR_NONE, FM_ERR_CANCEL, FM_ERR_NOT_EXIST, FM_ERR_NOT_ENOUGH_SPACE,
        FM_ERR_IO_PERMISSION, FM_ERR_OVERSIZE, FM_ERR_CHECKSUM, FM_ERR_EMPTY, FM_ERR_FAILED, FM_ERR_ACK,
        FM_ERR_NULLPATH, FM_ERR_CONNECT_FAILED, FM_ERR_CONNECT_LOST;

        /**
         * An out-of-range index falls back to FM_ERR_NONE, so a caller can't tell it apart from a
         * real 0; 8 gives FM_ERR_FAILED.
         */
        public static FileTransferError fromIndex(int index) {
            FileTransferError value = FM_ERR_NONE;
            try {
                value = FileTransferError.values()[index];
            } catch (Exception ignored) {
                log.error("FileTransferError unknown type:{}", index);
            }
            return value;
        }
    }

    public enum FileTransferStatus {
        FTC_TX_UNINIT,
        FTC_TX_INIT,
        FTC_TX_START,
        FTC_TX_CHECKSUM,
        FTC_TX_MOVING,
        FTC_TX_FINISH,
        FTC_TX_FAILED,
        FTC_TX_CANCEL;

        /**
         * An out-of-range index falls back to FTC_TX_UNINIT; 5 gives FTC_TX_FINISH.
         */
        public static FileTransferStatus fromIndex(int index) {
            FileTransferStatus value = FTC_TX_UNINIT;
            try {
                value = FileTransferStatus.values()[index];
            } catch (Exception ignored) {
                log.error("FileTransferStatus unknown type:{}", index);
            }
            return value;
        }
    }

    public enum FileCmdStatus {
        FILE_NOTSUPPORT,
        FILE_ENABLE,
        FILE_DISABLE,
        FILE_DISABLE_MEETING,
        FILE_WAIT_HB,
        FILE_PRELOGIN;

        /**
         * Unlike the other fromIndex methods, this one returns null rather than a default constant
         * when the index is out of range, so callers must check for null; 1 gives FILE_ENABLE.
         */
        @Nullable
        public static FileCmdStatus fromIndex(int index) {
            FileCmdStatus value = null;
            try {
                value = FileCmdStatus.values()[index];
            } catch (Exception ignored) {
                log.error("FILE_CMD_STATUS unknown type:{}", index);
            }
            return value;
        }
    }
}
