/*
 * Implements the file model against a remote machine. Each request sends a START resource to the
 * callback, records a session event where it applies, and issues the command through
 * FileClient.FileCommands without waiting. Replies come back through the FileClient.Sink callbacks
 * on this same object, which turn operation codes, file lists and root lists into FileResource
 * results for the callback. The transfer and status sink callbacks are left empty here.
 */
package com.galsario.remote.session.filemanger.mvvm.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.filemanager.FileClient;
import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;
import com.galsario.remote.session.filemanger.fileutils.FileDescriptorFactory;
import com.galsario.remote.session.sessionevent.SessionEvent;
import com.galsario.remote.session.sessionevent.SessionEventManager;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteFileModel implements FileModel<FileDescriptor>, FileClient.Sink {

    @NonNull
    private final FileClient.FileCommands client;
    private FileModelCallback callback;
    private final int fileType;
    private final String sessionId;

    private final Logger log = LoggerFactory.getLogger("ST-File");

    public RemoteFileModel(@NonNull FileClient.FileCommands client, String sessionId, int fileType, FileModelCallback callback) {
        this.callback = callback;
        this.client = client;
        this.sessionId = sessionId;
        this.fileType = fileType;
    }

    @Override
    public void deleteFile(FileDescriptor descriptor) {
        List<FileDescriptor> files = new ArrayList<>();
        files.add(descriptor);
        deleteFiles(files);
    }

    @Override
    public void createFile(FileDescriptor descriptor) {
        if (descriptor == null) {
            log.warn("createFile IllegalArgument");
            return;
        }
        callback.onFileOpResult(FileResource.ofStart(FileOpResult.ofStart(OP_CREATE)));
        SessionEventManager.getInstance().onFileOperation(sessionId, 3, 3, SessionEvent.SessionEventState.START, descriptor.path, "");
        // The outcome arrives later through onFileOpResult with op type 3.
        client.newFolder(descriptor.getDisplayPath(), descriptor.getDisplayName());
    }

    @Override
    public void renameFile(FileDescriptor descriptor, String name) {
        if (descriptor == null || TextUtils.isEmpty(name)) {
            log.warn("renameFile IllegalArgument");
            return;
        }
        // 5 is the rename op type here, matching the case handled in onFileOpResult.
        callback.onFileOpResult(FileResource.ofStart(FileOpResult.ofStart(5)));
        SessionEventManager.getInstance().onFileOperation(sessionId, 3, 5, SessionEvent.SessionEventState.START, descriptor.path, name);
        // The source is the file itself (its path, as the session event above records it), not its folder.
        client.rename(descriptor.path, name, descriptor.sequence);
    }

    @Override
    public void listFiles(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            log.warn("getFileList IllegalArgument");
            return;
        }
        callback.onFileListResult(FileResource.ofStart(FileListResult.ofRoot(false)));
        client.getFileList(path);
    }

    @Override
    public void deleteFiles(List<FileDescriptor> files) {
        if (files == null || files.size() == 0) {
            log.warn("deleteFile IllegalArgument");
            return;
        }
        callback.onFileOpResult(FileResource.ofStart(FileOpResult.ofStart(OP_DELETE)));

        // Files are named to the remote side by their sequence numbers; seqs keeps list order, and
        // one session event is recorded per file.
        short[] seqs = new short[files.size()];
        int i = 0;
        for (FileDescriptor f : files) {
            seqs[i] = f.sequence;
            SessionEventManager.getInstance().onFileOperation(sessionId, 3, 4, SessionEvent.SessionEventState.START, f.path, "");
            i++;
        }

        // Only the first descriptor's display path is sent, so every file in the batch is taken to
        // sit in that one folder.
        FileDescriptor validPath = files.get(0);
        client.deleteFiles(validPath.getDisplayPath(), seqs);
    }

    @Override
    public void listRoots(String[] paths) {
        callback.onFileListResult(FileResource.ofStart(FileListResult.ofRoot(true)));
        // The paths argument is not used; roots come from the remote side through onGetRootList.
        client.getRootList();
    }

    @Override
    public void setCallback(FileModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancelTask(int opType) {

    }

    @Override
    public void onFTCSessionStatusChanged(long sessionId, int status) {

    }

    @Override
    public void onFileCmdStatusChanged(int status) {

    }

    @Override
    public void onFileOpResult(long cmdId, int opType, int err) {
        // Op type 1 carries only listing failures, since a successful listing arrives through
        // onGetFileList; types 3 to 7 become op results with their own op type and error; type 2
        // and unknown types send nothing. For example opType 4 with err 0 yields SUCCESS of
        // FileOpResult(4, 0), the same number as OP_DELETE.
        switch (opType) {
            case 1:
                if (err != 0) {
                    switch (err) {
                        // Error 7 on a listing is shown as an empty folder, as a SUCCESS with an
                        // empty list, rather than as an error.
                        case 7:
                            callback.onFileListResult(FileResource.ofSuccess(FileListResult.ofFiles(new ArrayList<FileDescriptor>(), false)));
                            break;
                        default:
                            callback.onFileListResult(FileResource.ofError(FileListResult.ofError(err)));
                            break;
                    }
                }
                break;
            case 2:
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                if (err == 0) {
                    callback.onFileOpResult(FileResource.ofSuccess(FileOpResult.ofSuccess(opType)));
                } else {
                    callback.onFileOpResult(FileResource.ofError(FileOpResult.ofError(opType, err)));
                }
                // Returning here keeps op results away from the path log below, which only types 1
                // and 2 reach.
                return;
            }
            default:
                return;
        }
        if (err == 0) {
            log.trace("change path succ");
        } else {
            log.trace("change path failed");
        }
    }

    @Override
    public void onGetFileList(FileClient.FileInfoHeader header, FileClient.FileInfo[] list) {
        // header.path is passed as the parent path of every entry; this is a folder listing, so
        // root is false.
        List<FileDescriptor> files = FileDescriptorFactory.fromFileInfos(list, header.path, false, fileType);
        callback.onFileListResult(FileResource.ofSuccess(FileListResult.ofFiles(files, false)));
    }

    @Override
    public void onGetLinkList(FileClient.RootLinkHeader header, FileClient.FileInfo[] list) {
        // A link list is reported just like an ordinary folder listing.
        List<FileDescriptor> files = FileDescriptorFactory.fromFileInfos(list, header.path, false, fileType);
        callback.onFileListResult(FileResource.ofSuccess(FileListResult.ofFiles(files, false)));
    }

    @Override
    public void onGetRootList(FileClient.RootHeader header, FileClient.RootLinkInfo[] rootLinks, FileClient.DriveInfo[] drives) {
        log.trace("");
        // The computer name is sent before the root list, and only when a header came with it.
        if (header != null) {
            callback.onComputerName(header.computerName);
        }
        List<FileDescriptor> rootDesciptors = FileDescriptorFactory.fromRootLinks(rootLinks, true, fileType);
        List<FileDescriptor> driveDescriptors = FileDescriptorFactory.fromDrives(drives, true, fileType);
        // Either factory result may be null; links come first, then drives, in one root listing.
        if (rootDesciptors == null) {
            rootDesciptors = new ArrayList<>();
        }
        if (driveDescriptors != null) {
            rootDesciptors.addAll(driveDescriptors);
        }
        callback.onFileListResult(FileResource.ofSuccess(FileListResult.ofFiles(rootDesciptors, true)));
    }


    @Override
    public void onFileTransStatusChanged(String taskId, int status) {

    }

    @Override
    public void onFileTransferDone(String taskId) {

    }

    @Override
    public void onFileTransferFailed(String taskId, int err) {

    }

    @Override
    public void onFileTransferProgress(String taskId, long progress, long speed, long procSize) {

    }
}
