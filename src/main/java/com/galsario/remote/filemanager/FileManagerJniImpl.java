/*
 * Implements FileClient.Client over native methods. Each command first checks nativePtr; Java code
 * in this class never assigns it, so it holds 0, the field default, unless written from outside
 * Java, and at 0 the command logs an error and returns with no native call and no callback. The
 * @Keep callback methods log a trace line and forward to the Sink set by setSink, dropping the
 * call when none is set. A static initializer runs nativeClassInitialize once when the class loads
 * and logs any failure rather than throwing it.
 */
package com.galsario.remote.filemanager;

import androidx.annotation.Keep;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileManagerJniImpl implements FileClient.Client {
    /**
     * Uses the same tag as the logger in the static initializer, which cannot reach this instance
     * field.
     */
    private final Logger log = LoggerFactory.getLogger("ST-FileManager");

    @Keep
    private long nativePtr;
    /**
     * Plain field written by setSink; each callback copies it into a local before use.
     */
    private FileClient.Sink sink;

    static {
        // A static block has no instance, so it creates its own logger with the same tag.
        Logger log = LoggerFactory.getLogger("ST-FileManager");
        // Catching Throwable also covers Errors such as UnsatisfiedLinkError, so a failed native
        // setup is logged and class loading still completes.
        try {
            nativeClassInitialize();
        } catch (Throwable t) {
            log.warn("Failed to initialize FileManagerJniImpl:\n", t);
        }
    }

    @Override
    public void connect() {
        // The caller gets neither an exception nor a result here, only the error log line.
        if (nativePtr == 0) {
            log.error("--> not initialized");
            return;
        }
        nativeFtcConnect();
    }

    @Override
    public void disconnect(long flag) {
        if (nativePtr == 0) {
            log.error("--> not initialized");
            return;
        }
        nativeFtcDisconnect(flag);
    }

    @Override
    public void startUpload(String localFilePath, String serverBaseDir, String fileName, String transferId) {
        if (nativePtr == 0) {
            log.error("--> not initialized");
            return;
        }
        nativeFtcStartUpload(localFilePath, serverBaseDir, fileName, transferId);
    }

    @Override
    public void startDownload(String string1, String string2, String string3, String transferId) {
        if (nativePtr == 0) {
            log.error("--> not initialized");
            return;
        }
        nativeFtcStartDownload(string1, string2, string3, transferId);
    }

    @Override
    public void cancelTransfer(String transferId) {
        if (nativePtr == 0) {
            log.error("--> not initialized");
            return;
        }
        nativeFtcCancelFileTransfer(transferId);
    }

    @Override
    public void cancelTransferList(String[] transferIds) {
        if (nativePtr == 0) {
            log.error("--> not initialized");
            return;
        }
        // The whole array is handed to native code in one call rather than cancelled one id at a
        // time.
        nativeFtcCancelFileTransferList(transferIds);
    }

    @Override
    public void getRootList() {
        if (nativePtr == 0) {
            log.error("--> not initialized");
            return;
        }
        nativeFMGetRootList();
    }

    @Override
    public void getFileList(String string1) {
        if (nativePtr == 0) {
            log.error("--> not initialized");
            return;
        }
        nativeFMGetFileList(string1);
    }

    @Override
    public void getLinkList(int rootLinkId, short startIdx, short maxCnt) {
        if (nativePtr == 0) {
            log.error("--> not initialized");
            return;
        }
        nativeFMGetLinkList(rootLinkId, startIdx, maxCnt);
    }

    @Override
    public void rename(String srcName, String dstFile, short sequence) {
        if (nativePtr == 0) {
            log.error("--> not initialized");
            return;
        }
        nativeFileOpRename(srcName, dstFile, sequence);
    }

    @Override
    public void copyOrMove(String dst, String src, short[] sequenceList, boolean isCopy) {
        if (nativePtr == 0) {
            log.error("--> not initialized");
            return;
        }
        nativeFileOpCopyMv(dst, src, sequenceList, isCopy);
    }

    @Override
    public void newFolder(String folder, String newName) {
        if (nativePtr == 0) {
            log.error("--> not initialized");
            return;
        }
        nativeFileOpNewFolder(folder, newName);
    }

    @Override
    public void deleteFiles(String oldPath, short[] list) {
        if (nativePtr == 0) {
            log.error("--> not initialized");
            return;
        }
        nativeFileOpDelete(oldPath, list);
    }

    @Override
    public void pathChanged(String pNewPath) {
        if (nativePtr == 0) {
            log.error("--> not initialized");
            return;
        }
        nativeFMPathChg(pNewPath);
    }

    /**
     * JNI --> start
     */

    @Keep
    @Override
    public void onFTCSessionStatusChanged(long tableId, int status) {
        // An empty trace message records only that the callback ran.
        log.trace("");
        // Reading the field once means a concurrent setSink(null) between the null check and the
        // call cannot cause a NullPointerException.
        FileClient.Sink sink = this.sink;
        if (sink != null) {
            sink.onFTCSessionStatusChanged(tableId, status);
        }
    }

    @Keep
    @Override
    public void onFileCmdStatusChanged(int opReq) {
        log.trace("");
        FileClient.Sink sink = this.sink;
        if (sink != null) {
            sink.onFileCmdStatusChanged(opReq);
        }
    }

    @Keep
    @Override
    public void onFileOpResult(long transferId, int opType, int error) {
        // Unlike the other callbacks, this one logs its arguments.
        log.trace("tid:{}, type:{}, error:{}", transferId, opType, error);
        FileClient.Sink sink = this.sink;
        if (sink != null) {
            sink.onFileOpResult(transferId, opType, error);
        }
    }

    @Keep
    @Override
    public void onFileTransStatusChanged(String msg, int status) {
        log.trace("");
        FileClient.Sink sink = this.sink;
        if (sink != null) {
            sink.onFileTransStatusChanged(msg, status);
        }
    }

    @Keep
    @Override
    public void onFileTransferDone(String transferId) {
        log.trace("");
        FileClient.Sink sink = this.sink;
        if (sink != null) {
            sink.onFileTransferDone(transferId);
        }
    }

    @Keep
    @Override
    public void onFileTransferFailed(String transferId, int error) {
        log.trace("");
        FileClient.Sink sink = this.sink;
        if (sink != null) {
            sink.onFileTransferFailed(transferId, error);
        }
    }

    @Keep
    @Override
    public void onFileTransferProgress(String id, long progress, long currentPos, long totalSize) {
        log.trace("");
        FileClient.Sink sink = this.sink;
        if (sink != null) {
            sink.onFileTransferProgress(id, progress, currentPos, totalSize);
        }
    }

    @Keep
    @Override
    public void onGetRootList(FileClient.RootHeader header, FileClient.RootLinkInfo[] links, FileClient.DriveInfo[] drives) {
        // header must be non-null: its computerName is read for the log line even when no sink is
        // set.
        log.trace("Remote FileServer's name:{}", header.computerName);
        FileClient.Sink sink = this.sink;
        if (sink != null) {
            sink.onGetRootList(header, links, drives);
        }
    }

    @Keep
    @Override
    public void onGetFileList(FileClient.FileInfoHeader info, FileClient.FileInfo[] list) {
        log.trace("");
        FileClient.Sink sink = this.sink;
        if (sink != null) {
            sink.onGetFileList(info, list);
        }
    }

    @Keep
    @Override
    public void onGetLinkList(FileClient.RootLinkHeader info, FileClient.FileInfo[] list) {
        log.trace("");
        FileClient.Sink sink = this.sink;
        if (sink != null) {
            sink.onGetLinkList(info, list);
        }
    }

    /**
     * JNI --> end
     */

    @Override
    public void setSink(FileClient.Sink delegate) {
        // Passing null detaches the sink, after which every callback is dropped.
        this.sink = delegate;
    }

    //native call
    private static native void nativeClassInitialize();

    /**
     * The native commands are private and reached only through the guarded public methods above.
     */
    private native void nativeFtcConnect();

    private native void nativeFtcDisconnect(long flag);

    private native void nativeFtcStartUpload(String localFilePath, String serverBaseDir, String fileName, String transferId);

    private native void nativeFtcStartDownload(String string1, String string2, String string3, String transferId);

    private native void nativeFMGetRootList();

    private native void nativeFMGetFileList(String string1);

    private native void nativeFileOpRename(String srcName, String dstFile, short sequence);

    private native void nativeFileOpCopyMv(String dst, String src, short[] sequenceList, boolean isCopy);

    private native void nativeFileOpNewFolder(String folder, String newName);

    private native void nativeFileOpDelete(String oldPath, short[] list);

    private native void nativeFMPathChg(String pNewPath);

    private native void nativeFtcCancelFileTransferList(String[] transferIds);

    private native void nativeFtcCancelFileTransfer(String transferId);

    private native void nativeFMGetLinkList(int rootLinkId, short startIdx, short maxCnt);


}
