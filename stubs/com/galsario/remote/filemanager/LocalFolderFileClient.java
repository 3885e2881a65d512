package com.galsario.remote.filemanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the native file-transfer client behind {@link FileManagerJniImpl} (the session
 * library's file manager, which Robolectric cannot load). The "remote computer" is a folder of
 * this machine: lists, folder, rename, delete and copy requests work on files under that folder,
 * and transfers copy files between it and this device's paths in blocks, reporting progress,
 * completion or failure to the sink as the native client does. As the native client's callbacks
 * come later, over the network and from another thread, a transfer's come only once the caller's
 * looper has finished the step that started it: the start is posted to that looper, which then
 * hands it to a worker thread, where transfers run one after another, a block each 10 ms of the
 * caller's clock (a link's pace). rename(srcName, dstFile, sequence) renames the file at srcName
 * (its path) to the name dstFile in its folder, and refuses a name that exists.
 * startUpload sends a device file to the remote folder and startDownload a remote file to this
 * device, both as (from, to, name, transferId); "to" is the target file's path (the folder and
 * the name that its callers resolved), as the transfer screens hand it on.
 */
public class LocalFolderFileClient implements FileClient.Client {

    private static final int BLOCK = 64 * 1024;

    private final File root;
    private final String computerName;
    private FileClient.Sink sink;
    private final List<String> cancelled = new ArrayList<>();
    private final List<File> lastList = new ArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile Handler caller;

    public LocalFolderFileClient(File root, String computerName) {
        this.root = root;
        this.computerName = computerName;
    }

    @Override
    public void setSink(FileClient.Sink delegate) {
        this.sink = delegate;
    }

    /** The file under the folder at a path of the computer's (a Windows computer's paths join with backslashes). */
    private File remote(String path) {
        path = path == null ? null : path.replace('\\', '/');
        if (path == null || path.isEmpty() || "/".equals(path)) {
            return root;
        }
        return new File(root, path.startsWith("/") ? path.substring(1) : path);
    }

    @Override
    public void connect() {
        onFTCSessionStatusChanged(0, 1);
    }

    @Override
    public void disconnect(long flag) {
        onFTCSessionStatusChanged(0, 0);
    }

    @Override
    public void getRootList() {
        FileClient.RootHeader header = new FileClient.RootHeader();
        header.computerName = computerName;
        header.rootLinkCnt = 1;
        FileClient.RootLinkInfo link = new FileClient.RootLinkInfo();
        link.rootLinkId = 1;
        link.name = root.getName();
        link.path = "/";
        onGetRootList(header, new FileClient.RootLinkInfo[]{link}, null);
    }

    @Override
    public void getFileList(String path) {
        File dir = remote(path);
        File[] files = dir.listFiles();
        if (files == null) {
            onFileOpResult(0, 1, 7);
            return;
        }
        java.util.Arrays.sort(files);
        lastList.clear();
        FileClient.FileInfo[] infos = new FileClient.FileInfo[files.length];
        for (int i = 0; i < files.length; i++) {
            lastList.add(files[i]);
            FileClient.FileInfo info = new FileClient.FileInfo();
            info.sequence = (short) i;
            info.name = files[i].getName();
            info.size = files[i].isDirectory() ? 0 : files[i].length();
            info.accessTime = files[i].lastModified() / 1000L;
            info.attribute = files[i].isDirectory() ? FileClient.Attribute2.VALUE_16 : FileClient.Attribute2.VALUE_32;
            infos[i] = info;
        }
        FileClient.FileInfoHeader header = new FileClient.FileInfoHeader();
        header.path = path;
        header.fileNum = (short) infos.length;
        onGetFileList(header, infos);
    }

    @Override
    public void getLinkList(int rootLinkId, short startIdx, short maxCnt) {
        getFileList("/");
    }

    @Override
    public void pathChanged(String newPath) {
        onFileOpResult(0, 2, remote(newPath).isDirectory() ? 0 : 1);
    }

    @Override
    public void newFolder(String folder, String newName) {
        File dir = new File(remote(folder), newName);
        onFileOpResult(0, 3, dir.mkdirs() ? 0 : 1);
    }

    @Override
    public void deleteFiles(String path, short[] list) {
        int err = 0;
        for (short seq : list) {
            File f = seq >= 0 && seq < lastList.size() ? lastList.get(seq) : null;
            if (f == null || !deleteTree(f)) {
                err = 1;
            }
        }
        onFileOpResult(0, 4, err);
    }

    @Override
    public void rename(String srcName, String dstFile, short sequence) {
        File src = remote(srcName);
        File dst = new File(src.getParentFile(), dstFile);
        onFileOpResult(0, 5, !dst.exists() && src.renameTo(dst) ? 0 : 1);
    }

    @Override
    public void copyOrMove(String dst, String src, short[] sequenceList, boolean isCopy) {
        int err = 0;
        File to = remote(dst);
        for (short seq : sequenceList) {
            File f = seq >= 0 && seq < lastList.size() ? lastList.get(seq) : null;
            try {
                if (f == null) {
                    throw new IOException("no file " + seq);
                }
                File target = new File(to, f.getName());
                if (isCopy) {
                    copy(f, target, null, 0);
                } else if (!f.renameTo(target)) {
                    throw new IOException("move failed");
                }
            } catch (IOException e) {
                err = 1;
            }
        }
        onFileOpResult(0, isCopy ? 6 : 7, err);
    }

    @Override
    public void startUpload(String from, String to, String name, String transferId) {
        afterCallersStep(() -> transfer(transferId, new File(from), remote(to)));
    }

    @Override
    public void startDownload(String from, String to, String name, String transferId) {
        afterCallersStep(() -> transfer(transferId, remote(from), new File(to)));
    }

    /** Hands a transfer to the worker once the caller's looper (else the main one) is past this step. */
    private void afterCallersStep(Runnable transfer) {
        Looper looper = Looper.myLooper();
        caller = new Handler(looper != null ? looper : Looper.getMainLooper());
        caller.post(() -> worker.execute(transfer));
    }

    @Override
    public void cancelTransfer(String transferId) {
        synchronized (cancelled) {
            cancelled.add(transferId);
        }
    }

    @Override
    public void cancelTransferList(String[] transferIds) {
        for (String id : transferIds) {
            cancelTransfer(id);
        }
    }

    private void transfer(String id, File from, File to) {
        try {
            // As over the link, the computer answers the request before the file moves.
            onFileTransStatusChanged(id, 1);
            copy(from, to, id, from.length());
            onFileTransferDone(id);
        } catch (IOException e) {
            onFileTransferFailed(id, 1);
        }
    }

    private void copy(File from, File to, String id, long total) throws IOException {
        if (!from.isFile()) {
            throw new IOException("not a file: " + from);
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        byte[] buf = new byte[BLOCK];
        long done = 0;
        try (RandomAccessFile in = new RandomAccessFile(from, "r");
             RandomAccessFile out = new RandomAccessFile(to, "rw")) {
            out.setLength(0);
            int n;
            while ((n = in.read(buf)) > 0) {
                boolean stop;
                synchronized (cancelled) {
                    stop = id != null && cancelled.contains(id);
                }
                if (stop) {
                    throw new IOException("cancelled");
                }
                out.write(buf, 0, n);
                done += n;
                if (id != null) {
                    onFileTransferProgress(id, total > 0 ? done * 100 / total : 100, done, total);
                    // As over a link (6.4 MB/s), the next block goes 10 ms later on the caller's clock.
                    CountDownLatch taken = new CountDownLatch(1);
                    caller.postDelayed(taken::countDown, 10);
                    try {
                        taken.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
        }
    }

    private static boolean deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        return f.delete();
    }

    @Override
    public void onFTCSessionStatusChanged(long tableId, int status) {
        if (sink != null) sink.onFTCSessionStatusChanged(tableId, status);
    }

    @Override
    public void onFileCmdStatusChanged(int opReq) {
        if (sink != null) sink.onFileCmdStatusChanged(opReq);
    }

    @Override
    public void onFileTransStatusChanged(String transferId, int status) {
        if (sink != null) sink.onFileTransStatusChanged(transferId, status);
    }

    @Override
    public void onFileOpResult(long transferId, int opType, int error) {
        if (sink != null) sink.onFileOpResult(transferId, opType, error);
    }

    @Override
    public void onFileTransferDone(String transferId) {
        if (sink != null) sink.onFileTransferDone(transferId);
    }

    @Override
    public void onFileTransferFailed(String transferId, int errCode) {
        if (sink != null) sink.onFileTransferFailed(transferId, errCode);
    }

    @Override
    public void onFileTransferProgress(String id, long progress, long currentPos, long totalSize) {
        if (sink != null) sink.onFileTransferProgress(id, progress, currentPos, totalSize);
    }

    @Override
    public void onGetRootList(FileClient.RootHeader header, FileClient.RootLinkInfo[] links, FileClient.DriveInfo[] driveList) {
        if (sink != null) sink.onGetRootList(header, links, driveList);
    }

    @Override
    public void onGetFileList(FileClient.FileInfoHeader info, FileClient.FileInfo[] list) {
        if (sink != null) sink.onGetFileList(info, list);
    }

    @Override
    public void onGetLinkList(FileClient.RootLinkHeader info, FileClient.FileInfo[] list) {
        if (sink != null) sink.onGetLinkList(info, list);
    }
}
