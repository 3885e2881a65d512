/*
 * Defines how app code talks to a remote file server. FileCommands holds the requests, Sink holds
 * the callbacks that report session and transfer status, progress and listings, and Client joins
 * both with setSink so a single object issues requests, receives the callbacks and can hand them
 * on to another Sink. SinkDelegate is a Sink that passes each call to a wrapped Sink and drops it
 * when that Sink is null. The @Keep classes are plain public-field holders for the root, drive,
 * link and file listings passed to Sink. The nested int groups pair their constants with
 * source-only @IntDef annotations so lint can check values wherever those annotations are applied.
 */
package com.galsario.remote.filemanager;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface FileClient {

    /**
     * Commands sent to the remote file server.
     */
    interface FileCommands {
        /**
         * Connects the file transfer client.
         */
        void connect();

        /**
         * Disconnects the file transfer client.
         */
        void disconnect(long flag);

        /**
         * @param transferId transfer string id
         */
        void startUpload(String localFilePath, String serverBaseDir, String fileName, String transferId);

        /**
         * Start to download remote files
         *
         * @param transferId transfer string id
         */
        void startDownload(String string1, String string2, String string3, String transferId);

        /**
         * Cancelation file transfer.
         *
         * @param transferId Transfer id which want to cancel.
         */
        void cancelTransfer(String transferId);

        /**
         * Batch form of cancelTransfer that takes several transfer ids in one call.
         */
        void cancelTransferList(String[] transferIds);

        /**
         * Getting list of root-links, drives, and the remote computer name.
         */
        void getRootList();

        /**
         * Getting file list of a remote folder.
         */
        void getFileList(String string1);

        /**
         * Getting file list of links in RootLink
         */
        void getLinkList(int rootLinkId, short startIdx, short maxCnt);

        void rename(String srcName, String dstFile, short sequence);

        void copyOrMove(String dst, String src, short[] sequenceList, boolean isCopy);

        /**
         * Creates a new folder on the remote side.
         */
        void newFolder(String folder, String newName);

        /**
         * list holds short values, the same type as FileInfo.sequence and as the sequence
         * arguments of rename and copyOrMove.
         */
        void deleteFiles(String oldPath, short[] list);

        void pathChanged(String pNewPath);
    }

    /**
     * callback interface
     */
    interface Sink {
        /**
         * Callback for session connect status
         */
        void onFTCSessionStatusChanged(long tableId, int status);

        /**
         * Callback for file command status.
         */
        void onFileCmdStatusChanged(int opReq);

        /**
         * Callback for transfer status.
         */
        void onFileTransStatusChanged(String transferId, int status);

        /**
         * Callback for file operation results.
         */
        void onFileOpResult(long transferId, int opType, int error);


        /**
         * Callback for a finished transfer.
         */
        void onFileTransferDone(String transferId);

        /**
         * Callback for error in upload/download task.
         */
        void onFileTransferFailed(String transferId, int errCode);

        /**
         * Callback for upload/download task progress update.
         */
        void onFileTransferProgress(String id, long progress, long currentPos, long totalSize);

        /**
         * Callback for remote Link/DiskDrive/RootPath list.
         */
        void onGetRootList(RootHeader header, RootLinkInfo[] links, DriveInfo[] driveList);

        /**
         * Callback for remote file list.
         */
        void onGetFileList(FileInfoHeader info, FileInfo[] list);

        /**
         * Callback for the file list of a root link.
         */
        void onGetLinkList(RootLinkHeader info, FileInfo[] list);
    }

    @Keep
    interface Client extends Sink, FileCommands {
        void setSink(Sink delegate);
    }

    /**
     * The wrapped Sink is fixed at construction and may be null, in which case every callback here
     * is silently dropped and nothing is returned to the caller.
     */
    class SinkDelegate implements Sink {

        private final Sink delegate;

        public SinkDelegate(Sink sink) {
            this.delegate = sink;
        }

        @Override
        public void onFTCSessionStatusChanged(long tableId, int status) {
            // Each forwarding method repeats this null check because the constructor accepts a
            // null Sink.
            if (delegate != null) {
                delegate.onFTCSessionStatusChanged(tableId, status);
            }
        }

        @Override
        public void onFileCmdStatusChanged(int opReq) {
            if (delegate != null) {
                delegate.onFileCmdStatusChanged(opReq);
            }

        }

        @Override
        public void onFileOpResult(long transferId, int opType, int error) {
            if (delegate != null) {
                delegate.onFileOpResult(transferId, opType, error);
            }

        }

        @Override
        public void onFileTransStatusChanged(String transferId, int status) {
            if (delegate != null) {
                delegate.onFileTransStatusChanged(transferId, status);
            }

        }

        @Override
        public void onFileTransferDone(String transferId) {
            if (delegate != null) {
                delegate.onFileTransferDone(transferId);
            }

        }

        @Override
        public void onFileTransferFailed(String transferId, int errCode) {
            if (delegate != null) {
                delegate.onFileTransferFailed(transferId, errCode);
            }

        }

        @Override
        public void onFileTransferProgress(String id, long progress, long currentPos, long totalSize) {
            if (delegate != null) {
                delegate.onFileTransferProgress(id, progress, currentPos, totalSize);
            }

        }

        @Override
        public void onGetRootList(RootHeader header, RootLinkInfo[] links, DriveInfo[] driveList) {
            if (delegate != null) {
                delegate.onGetRootList(header, links, driveList);
            }

        }

        @Override
        public void onGetFileList(FileInfoHeader info, FileInfo[] list) {
            if (delegate != null) {
                delegate.onGetFileList(info, list);
            }

        }

        @Override
        public void onGetLinkList(RootLinkHeader info, FileInfo[] list) {
            if (delegate != null) {
                delegate.onGetLinkList(info, list);
            }
        }
    }

    /**
     * Holds a path together with a flag that says whether it names a directory.
     */
    @Keep
    class FileItem {
        public String path;
        public boolean isDirectory;
    }

    @Keep
    class RootHeader {
        /**
         * Java bytes are signed, so these counts read from -128 to 127; a raw value of 200 would
         * read as -56 unless masked with 0xFF.
         */
        public byte rootLinkCnt;
        public byte driveCnt;

        public String computerName;

        public RootHeader() {
        }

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
    class DriveInfo {
        /**
         * A char holds one UTF-16 code unit.
         */
        public char drive;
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
    class RootLinkInfo {
        public int rootLinkId;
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
    class RootLinkHeader {
        public int rootLinkId;

        /**
         * A short, so this count ranges from -32768 to 32767.
         */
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
    class FileInfoHeader {
        public short fileNum;
        public String path;

        @Override
        public String toString() {
            return "FileInfoHeader{" +
                    "fileNum=" + fileNum +
                    ", path='" + path + '\'' +
                    '}';
        }
    }

    @Keep
    class FileInfo {
        /**
         * Same short type as the sequence arguments taken by rename, copyOrMove and deleteFiles.
         */
        public short sequence;
        /**
         * A bit set read against the Attribute2 flags; isFolder tests one of them.
         */
        public int attribute;
        public long size;
        public long accessTime;
        public short iconId;

        public String name;

        public FileInfo() {
        }

        /**
         * True when bit 0x10 is set. For attribute 0x11, 0x11 & 0x10 = 0x10, which is greater than
         * 0, so true; for 0x01 the AND gives 0, so false. The result can only be 0 or 0x10, so the
         * > 0 test behaves like != 0 even when higher bits are set.
         */
        public final boolean isFolder() {
            return (attribute & Attribute2.VALUE_16) > 0;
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

    interface ErrorCode {
        int VALUE_0 = 0x00;
        int VALUE_1 = 0x01;
        int VALUE_2 = 0x02;
        int VALUE_3 = 0x03;
        int VALUE_4 = 0x04;
        int VALUE_5 = 0x05;
        int VALUE_6 = 0x06;
        int VALUE_7 = 0x07;

        @IntDef({VALUE_0, VALUE_1, VALUE_2, VALUE_3, VALUE_4, VALUE_5, VALUE_6, VALUE_7})
        @Retention(RetentionPolicy.SOURCE)
        @interface ErrorCodeDef {
        }
    }

    /**
     * Same pattern as ErrorCode, with thirteen constants from 0 to 12 checked through OpTypeDef.
     */
    interface OpType {
        int VALUE_0 = 0x00;
        int VALUE_1 = 0x01;
        int VALUE_2 = 0x02;
        int VALUE_3 = 0x03;
        int VALUE_4 = 0x04;
        int VALUE_5 = 0x05;
        int VALUE_6 = 0x06;
        int VALUE_7 = 0x07;
        int VALUE_8 = 0x08;
        int VALUE_9 = 0x09;
        int VALUE_10 = 0x0A;
        int VALUE_11 = 0x0B;
        int VALUE_12 = 0x0C;

        @IntDef({VALUE_0, VALUE_1, VALUE_2, VALUE_3, VALUE_4, VALUE_5, VALUE_6, VALUE_7, VALUE_8, VALUE_9,
                VALUE_10, VALUE_11, VALUE_12})
        @Retention(RetentionPolicy.SOURCE)
        @interface OpTypeDef {
        }
    }

    /**
     * Only two constants, 0 and 1, checked through DirectionDef.
     */
    interface Direction {
        int VALUE_0 = 0x00;
        int VALUE_1 = 0x01;

        @IntDef({VALUE_0, VALUE_1})
        @Retention(RetentionPolicy.SOURCE)
        @interface DirectionDef {
        }
    }

    /**
     * Same pattern as ErrorCode, with eight constants from 0 to 7 checked through
     * TransferStateDef.
     */
    interface TransferState {
        int VALUE_0 = 0x00;
        int VALUE_1 = 0x01;
        int VALUE_2 = 0x02;
        int VALUE_3 = 0x03;
        int VALUE_4 = 0x04;
        int VALUE_5 = 0x05;
        int VALUE_6 = 0x06;
        int VALUE_7 = 0x07;

        @IntDef({VALUE_0, VALUE_1, VALUE_2, VALUE_3, VALUE_4, VALUE_5, VALUE_6, VALUE_7})
        @Retention(RetentionPolicy.SOURCE)
        @interface TransferStateDef {
        }
    }

    /**
     * File attribute bit flags.
     */
    interface Attribute2 {
        /**
         * Each constant is a single bit, so values combine with | and are tested with &, as
         * isFolder does with VALUE_16.
         */
        int VALUE_1 = 0x01;
        int VALUE_2 = 0x02;
        int VALUE_4 = 0x04;
        /**
         * Set for folders.
         */
        int VALUE_16 = 0x10;
        int VALUE_32 = 0x20;
        int VALUE_64 = 0x40;
        int VALUE_128 = 0x80;
        int VALUE_256 = 0x100;
        int VALUE_512 = 0x200;
        int VALUE_1024 = 0x400;
        int VALUE_2048 = 0x800;
        int VALUE_4096 = 0x1000;
        int VALUE_8192 = 0x2000;
        int VALUE_16384 = 0x4000;
        int VALUE_65536 = 0x10000;

        /**
         * flag keeps its default of false, so lint accepts each constant alone where AttributeDef
         * is used, not an OR of several.
         */
        @IntDef({VALUE_1, VALUE_2, VALUE_4, VALUE_16, VALUE_32, VALUE_64, VALUE_128, VALUE_256, VALUE_512,
                VALUE_1024, VALUE_2048, VALUE_4096, VALUE_8192, VALUE_16384, VALUE_65536})
        @Retention(RetentionPolicy.SOURCE)
        @interface AttributeDef {
        }
    }
}
